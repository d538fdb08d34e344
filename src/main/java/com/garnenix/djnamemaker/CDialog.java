/*
 * Keeps at most one untitled, non-cancellable progress dialog in a static field. showLoading
 * dismisses any dialog already shown before making a new one, and hideLoading clears the field, so
 * a repeated hide does nothing.
 */
package com.garnenix.djnamemaker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while ffmpeg works. Only one is shown at a time.
 */
public class CDialog {
    private static Dialog loadingDialog;

    public static void showLoading(Activity activity) {
        hideLoading();
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
