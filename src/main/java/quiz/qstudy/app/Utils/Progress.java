package quiz.qstudy.app.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal, non-cancellable progress dialog. Each request makes its own instance, shows it while
 * the request runs and hides it when the answer arrives.
 */
public class Progress {

    private ProgressDialog dialog;

    public void showProgress(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
