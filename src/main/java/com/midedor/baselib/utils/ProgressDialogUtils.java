package com.midedor.baselib.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time. A show while it is up for the same activity only changes its
 * text. A dialog of another activity is left to that activity's window.
 */
public class ProgressDialogUtils {

    private static ProgressDialog dialog;

    public static void show(Activity activity, String message, boolean cancelable) {
        if (dialog != null && dialog.getOwnerActivity() == activity && dialog.isShowing()) {
            dialog.setMessage(message);
            return;
        }
        dismiss(activity);
        dialog = new ProgressDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss(Activity activity) {
        if (dialog != null && dialog.getOwnerActivity() == activity && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
