/*
 * Shows a non-cancelable loading dialog with a message taken from a string resource, and hides it
 * again.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * One dialog is shared across all calls. It is rebuilt when a different context is passed and
 * otherwise reused until dismissLoading clears it.
 */
public final class LoadingDialog2 {

    private static Dialog dialog;
    private static Context dialogContext;

    public static void showLoading(Context context, int messageId) {
        // dismissLoading clears the fields only while the dialog is showing, so the dialog is
        // nulled here as well. Otherwise a hidden dialog of the old context would be reused.
        if (dialog != null && dialogContext != context) {
            dismissLoading();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(context, ResourceUtil.getResourceIdByName(context,"style",
                    "CustomProgressDialog"));
            dialogContext = context;
        }

        // The content view and message are set on every call, so a dialog that is already showing
        // just changes its text.
        dialog.setContentView(ResourceUtil.getResourceIdByName(context,"layout", "com_lenovo_lsf_loading_dialog"));
        Window window = dialog.getWindow();
        // Failures while filling or showing the dialog are printed and swallowed, and the dialog
        // stays cached.
        try {
            window.setBackgroundDrawableResource(ResourceUtil.getResourceIdByName(context,"color",
                    "com_lenovo_lsf_transparent_color"));

            TextView msgTextview = (TextView) window.findViewById(ResourceUtil.getResourceIdByName(context,"id",
                    "loading_bar_msg"));
            msgTextview.setText(messageId);
            if (!dialog.isShowing()) {
                dialog.show();
            }
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
            return ;
        }
    }

    public static void dismissLoading() {
        try {
            // A dialog that exists but is not showing is kept, along with its context, for the
            // next showLoading to reuse.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                dialogContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
