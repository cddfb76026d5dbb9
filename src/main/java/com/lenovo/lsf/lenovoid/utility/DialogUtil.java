package com.lenovo.lsf.lenovoid.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The SDK's one open message dialog, and helpers for progress dialogs. Texts come as string ids
 * (-1 = none) or, for titles, short string names (null = none).
 */
public final class DialogUtil {
    private static AlertDialog dialog;
    /** True once the current dialog has been dismissed through dismissDialog. */
    static boolean dismissed = true;

    /**
     * Shows a dialog with optional title, message, content view and up to two buttons. The
     * positive button calls callback.onConfirm, the negative one onCancel, the back key onBack;
     * each closes the dialog. With guardConfirm the positive button closes it only if it is still
     * open.
     */
    public static void showDialog(Context context, String titleName, int messageId, View view, int positiveId, int negativeId,
                                  boolean cancelable, ActionCallback callback, boolean guardConfirm) {
        showDialog(context, titleName == null ? null : context.getString(ResourceUtil.getResourceId(context, "string", titleName)),
                messageId > 0 ? context.getString(messageId) : null, view,
                positiveId > 0 ? context.getString(positiveId) : null,
                negativeId > 0 ? context.getString(negativeId) : null, cancelable, callback, guardConfirm);
    }

    public static void showConfirmDialog(Context context, String titleName, String message, View view, String positive, String negative,
                                         boolean cancelable, ActionCallback callback, boolean guardConfirm) {
        showDialog(context, titleName == null ? null : context.getString(ResourceUtil.getResourceId(context, "string", titleName)),
                message, view, positive, negative, cancelable, callback, guardConfirm);
    }

    private static synchronized void showDialog(Context context, String title, String message, View view, String positive, String negative,
                                                boolean cancelable, ActionCallback callback, boolean guardConfirm) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, null);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new CancelListener(callback));
        builder.setOnKeyListener(new BackKeyListener(callback));
        dialog = builder.create();
        dismissed = false;
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setOnClickListener(guardConfirm ? new GuardedDismissClickListener(callback) : new ConfirmDismissClickListener(callback));
        }
        button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setOnClickListener(new DismissClickListener(callback));
        }
    }

    public static synchronized void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.logDebug("DialogUtil", e.toString());
            }
            dialog = null;
        }
        dismissed = true;
    }

    /**
     * Shows a progress (or any) dialog with the message.
     */
    public static void showDialog(Context context, Dialog progress, String message) {
        if (progress == null) {
            return;
        }
        setMessage(progress, message);
        try {
            progress.show();
        } catch (Exception e) {
            Logger2.logDebug("DialogUtil", e.toString());
        }
    }

    public static void setMessage(Dialog progress, String message) {
        if (progress instanceof ProgressDialog) {
            ((ProgressDialog) progress).setMessage(message);
        } else if (progress instanceof AlertDialog) {
            ((AlertDialog) progress).setMessage(message);
        }
    }
}
