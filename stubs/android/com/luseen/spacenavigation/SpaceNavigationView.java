// Stand-in for the SpaceNavigationView library: a horizontal bar of item icons with a centre
// button between the first and second half of the items; one of them is current. The centre button
// carries no icon here: it shows the word of what it opens in the app, the quiz.
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpaceNavigationView extends LinearLayout {
    private static final int CENTRE = -1;
    private final List<SpaceItem> items = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private TextView centre;
    private boolean iconOnly, centreSelectable;
    private int centreColor = Color.DKGRAY, activeCentreColor = Color.DKGRAY, activeItemColor = Color.BLACK;
    private int current;
    private SpaceOnClickListener listener;

    /**
     * Only the superclass sees attrs: no colours or centre icon are read from XML here, while the
     * library takes them from its own attributes.
     */
    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rebuild();
    }

    public void showIconOnly() {
        iconOnly = true;
        rebuild();
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        rebuild();
    }

    public void setCentreButtonColor(int color) {
        centreColor = color;
        update();
    }

    public void setActiveCentreButtonBackgroundColor(int color) {
        activeCentreColor = color;
        update();
    }

    public void setActiveSpaceItemColor(int color) {
        activeItemColor = color;
        update();
    }

    public void changeCurrentItem(int index) {
        current = index;
        update();
    }

    public void setCentreButtonSelectable(boolean selectable) {
        centreSelectable = selectable;
    }

    public void setCentreButtonSelected() {
        changeCurrentItem(CENTRE);
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        removeAllViews();
        icons.clear();
        centre = new TextView(getContext());
        centre.setText("QUIZ");
        centre.setTextColor(Color.WHITE);
        centre.setTypeface(Typeface.DEFAULT_BOLD);
        centre.setGravity(Gravity.CENTER);
        centre.setContentDescription("centre");
        centre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centreSelectable) changeCurrentItem(CENTRE);
                if (listener != null) listener.onCentreButtonClick();
            }
        });
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i <= items.size(); i++) {
            if (i == items.size() / 2) addView(centre, new LayoutParams(0, height, 1));
            if (i < items.size()) addView(item(i), new LayoutParams(0, height, 1));
        }
        update();
    }

    private View item(final int index) {
        final SpaceItem item = items.get(index);
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setContentDescription(item.name);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.iconRes);
        icons.add(icon);
        view.addView(icon);
        if (!iconOnly) {
            TextView label = new TextView(getContext());
            label.setText(item.name);
            view.addView(label);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current == index) {
                    if (listener != null) listener.onItemReselected(index, item.name);
                } else {
                    changeCurrentItem(index);
                    if (listener != null) listener.onItemClick(index, item.name);
                }
            }
        });
        return view;
    }

    private void update() {
        for (int i = 0; i < icons.size(); i++) {
            // Inactive icons are always grey here, while the library lets
            // setInActiveSpaceItemColor choose that colour.
            icons.get(i).setColorFilter(i == current ? activeItemColor : Color.GRAY);
        }
        if (centre != null) centre.setBackgroundColor(current == CENTRE ? activeCentreColor : centreColor);
    }
}
