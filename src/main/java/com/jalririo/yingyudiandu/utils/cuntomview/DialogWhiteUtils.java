/*
 * Shows a plain dialog that holds only a spinner and closes it again; callers keep the returned
 * Dialog and pass it back to closeDialog.
 */
package com.jalririo.yingyudiandu.utils.cuntomview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** 等待框 */
public class DialogWhiteUtils {
    public static Dialog showWaitDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Null and already-closed dialogs are ignored, so this pairs safely with showWaitDialog2,
        // which may return null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The wait dialog over an activity, none once it is finishing. */
    public static Dialog showWaitDialog2(Activity activity, boolean cancelable, boolean canceledOnTouchOutside) {
        // Showing a dialog over a finishing activity can fail with a window token error, so null
        // is returned instead.
        if (activity.isFinishing()) return null;
        return showWaitDialog(activity, cancelable, canceledOnTouchOutside);
    }
}
