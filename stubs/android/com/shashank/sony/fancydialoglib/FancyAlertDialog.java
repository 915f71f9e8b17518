// Stand-in for the FancyAlertDialog library: a plain Dialog with a coloured header (icon, title),
// a message and a negative/positive button row. Builder.build() shows it at once.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog extends Dialog {

    private FancyAlertDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int backgroundColor, positiveColor, negativeColor, iconRes;
        private Icon icon;
        private boolean cancellable = true;
        private FancyAlertDialogListener positive, negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setIcon(int drawableRes, Icon icon) {
            iconRes = drawableRes;
            this.icon = icon;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            negativeColor = color;
            return this;
        }

        /**
         * The animation is ignored, so the dialog opens without one; the library plays the chosen
         * animation when the dialog appears.
         */
        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            positive = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            negative = listener;
            return this;
        }

        public FancyAlertDialog build() {
            FancyAlertDialog dialog = new FancyAlertDialog(activity);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setBackgroundColor(backgroundColor);
            if (icon == Icon.Visible) {
                ImageView image = new ImageView(activity);
                image.setImageResource(iconRes);
                header.addView(image);
            }
            header.addView(text(title));
            root.addView(header);
            root.addView(text(message));
            LinearLayout row = new LinearLayout(activity);
            row.addView(button(dialog, negativeText, negativeColor, negative));
            row.addView(button(dialog, positiveText, positiveColor, positive));
            root.addView(row);
            dialog.setContentView(root);
            dialog.setCancelable(cancellable);
            dialog.show();
            return dialog;
        }

        private TextView text(String s) {
            TextView view = new TextView(activity);
            view.setText(s);
            view.setPadding(24, 24, 24, 24);
            return view;
        }

        private Button button(final Dialog dialog, String text, int color,
                              final FancyAlertDialogListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.OnClick();
                }
            });
            return button;
        }
    }
}
