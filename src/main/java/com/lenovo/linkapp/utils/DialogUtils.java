/*
 * Shows and dismisses app dialogs from static helpers: one shared loading dialog, two permission
 * prompts and a camera turn-off confirmation. The loading dialog is kept in a map keyed by dialog
 * class, and every access locks that map. This lets showLoadingDialog, which runs on the main
 * thread, and dismiss, which closes and forgets every stored dialog, see one consistent entry.
 * checkPermission drives the permission flow. On denial it picks showPermissionTip, whose apply
 * button calls checkPermission again, or showPermissionRequestDialog, whose buttons run listeners
 * that open settings or finish the activity.
 */
package com.lenovo.linkapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import ccr.achengdialoglibrary.dialog.listerner.OnButtonClickListener;
import ccr.achengdialoglibrary.dialog.widget.dialog.MaterialDialog;
import ccr.achengdialoglibrary.dialog.widget.dialog.NormalDialog;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.views.LoadingDialog;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.message.MultiGadgetControlRequest;
import com.alratec.communication.utils.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtils {
    /**
     * Bound to the main looper, so delayed dismissals run on the UI thread whichever thread
     * schedules them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds dialogs by class, and only the loading dialog is ever stored. Every read and write
     * happens inside synchronized(sDailogs), and dismiss() empties the map.
     */
    private static final Map<Class<? extends Dialog>, Dialog> sDailogs = new HashMap<>();

    private static void _showLoadingDialog(final Activity activity) {

        // Requests for an activity that is missing, finishing or destroyed are dropped, so no
        // dialog is attached to a window that is going away.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        synchronized (sDailogs) {
            Dialog isShow = sDailogs.get(LoadingDialog.class);
            // The loading dialog is reused until dismiss() clears the map or another activity asks for it.
            if (isShow != null && isShow.getOwnerActivity() != activity) {
                Activity owner = isShow.getOwnerActivity();
                // The old dialog is dismissed only while its owner is still alive. In either case
                // the reference is dropped, so a new dialog bound to this activity replaces it in
                // the map.
                if (isShow.isShowing() && owner != null && !owner.isDestroyed()) {
                    isShow.dismiss();
                }
                isShow = null;
            }
            if (isShow == null) {
                isShow = new LoadingDialog(activity);
                isShow.setOwnerActivity(activity);
                sDailogs.put(LoadingDialog.class, isShow);
            }
            // Repeated calls with the same activity leave an already visible dialog alone, so the
            // loading indicator is shown once and not stacked.
            if (isShow.isShowing() == false) {
                isShow.show();
            }
        }
    }

    /**
     * Hands the work to UIUtility.runInMainThread instead of touching the dialog directly from the
     * caller's thread.
     */
    public static void showLoadingDialog(final Activity activity) {
        UIUtility.runInMainThread(new Runnable() {
            @Override
            public void run() {
                _showLoadingDialog(activity);
            }
        });
    }

    /**
     * Schedules dismiss() after millis milliseconds on the main handler. At that moment it closes
     * every stored dialog, including a loading dialog shown after this call was made.
     */
    public static void dismissLoadingDialogDelay(int millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, millis);
    }

    /**
     * Dismisses visible dialogs and clears the map, so the next showLoadingDialog builds a new
     * LoadingDialog instead of reusing the old one.
     */
    public static void dismiss() {
        synchronized (sDailogs) {
            for (Dialog dialog : sDailogs.values()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            sDailogs.clear();
        }
    }

    /**
     * Requests storage read/write and coarse-location permissions. When they are granted, it
     * initialises the crash handler with the application. On denial it shows the settings dialog
     * if some permission is permanently denied, and otherwise the retry tip.
     */
    public static void checkPermission(final Activity activity) {
        // These two listeners are used only by the permanently-denied dialog, and cancel just
        // closes the activity.
        OnButtonClickListener onCancelClick = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                activity.finish();
            }
        };
        // OK opens the runtime-permission settings screen and then finishes the activity.
        OnButtonClickListener onOkClick = new OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                AndPermission.with(activity).runtime().setting().start();
                activity.finish();
            }
        };
        AndPermission.with(activity)
                .runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Logger.d("onAction-->" + permissions.toString());
                        CrashHandler.getInstance().init(BaseApplication.getApplication());
                    }
                })
                .onDenied(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> permissions) {
                        // A permanently denied permission can no longer be asked for from the app,
                        // so the user is sent toward settings; otherwise a tip lets them retry the
                        // request.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            showPermissionRequestDialog(activity, permissions, onCancelClick, onOkClick);
                        } else {
                            showPermissionTip(activity, permissions);
                        }
                    }
                }).start();
    }

    /**
     * 在知道权限被禁用之前的提示开启权限
     *
     * @param activity
     */
    public static void showPermissionTip(Activity activity, List<String> permissions) {
        // Builds a readable list from permission constants by keeping the text after the last dot
        // and turning underscores into spaces. For example,
        // android.permission.READ_EXTERNAL_STORAGE becomes READ EXTERNAL STORAGE, and names are
        // joined by a comma and a space.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            String per = permissions.get(i);
            int index = per.lastIndexOf(".");
            String perName = per.substring(index + 1, per.length());
            Logger.d("perName=" + perName);
            if (perName != null && perName.contains("_")) {
                perName = perName.replace("_", " ");
            }
            builder.append(perName);

            if (i != permissions.size() - 1) {
                builder.append(", ");
            }
        }
        Logger.d("perName=" + builder.toString());
        String contentString = String.format(activity.getString(R.string.apply_for_permission_content), builder.toString());
        MaterialDialog dialog = new MaterialDialog(activity).title(activity.getString(R.string.apply_for_permission_title)).titleTextColor(Color.parseColor("#FF000000")).titleTextSize(20);
        dialog.content(contentString).contentTextColor(Color.parseColor("#FF000000"));
        dialog.btnText(activity.getString(R.string.cancel), activity.getString(R.string.apply));
        // Cancel finishes the activity. Apply dismisses the dialog and calls checkPermission
        // again, which brings this tip back if the user denies once more.
        dialog.setOnButtonClickListener(() -> {
            dialog.dismiss();
            activity.finish();
        }, () -> {
            dialog.dismiss();
            checkPermission(activity);
        });
        // Outside taps and the back key are disabled, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Formats names as showPermissionTip does, but joins them with ",&#160;", an HTML
     * non-breaking-space entity, inside the permission_prohabited string. Each button dismisses
     * the dialog before running the caller's listener.
     */
    public static void showPermissionRequestDialog(final Activity activity, List<String> permissions, OnButtonClickListener cancel, OnButtonClickListener ok) {
        final OnButtonClickListener onCancelClick = cancel;
        final OnButtonClickListener onOkClick = ok;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            String per = permissions.get(i);
            int index = per.lastIndexOf(".");
            String perName = per.substring(index + 1, per.length());
            Logger.d("perName=" + perName);
            if (perName != null && perName.contains("_")) {
                perName = perName.replace("_", " ");
            }
            builder.append(perName);

            if (i != permissions.size() - 1) {
                builder.append(",&#160;");
            }
        }
        Logger.d("perName=" + builder.toString());
        String permissionPermissionsName = builder.toString();
        String PERMISSION_PROHABITED = activity.getString(R.string.permission_prohabited);
        String contentString = String.format(PERMISSION_PROHABITED, permissionPermissionsName);
        final MaterialDialog dialog = new MaterialDialog(activity).title(activity.getString(R.string.tips)).content(contentString)
                .titleTextSize(16).titleTextColor(Color.parseColor("#FF000000"));
        dialog.contentTextColor(Color.parseColor("#FF000000"));
        dialog.btnText(activity.getString(R.string.cancel), activity.getString(R.string.ok_large));
        dialog.setOnButtonClickListener(() -> {
            dialog.dismiss();
            onCancelClick.onButtonClick();
        }, () -> {
            dialog.dismiss();
            onOkClick.onButtonClick();
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks before turning off a camera. Cancel only dismisses the dialog, while the turn-off
     * button sends all prepared control requests in one Commander.multiGadgetControl call and then
     * dismisses it. Button labels are upper-cased.
     */
    public static void showCameraTurnOffTipDialog(List<MultiGadgetControlRequest> multiGadgetControlRequest, Activity activity){
        NormalDialog dialog = new NormalDialog(activity).style(1);
        dialog.title(activity.getString(R.string.turn_off_smart_camera_title)).titleTextSize(20).
                titleTextColor(Color.parseColor("#000000")).
                content(activity.getString(R.string.turn_off_smart_camera_content)).
                btnText(activity.getString(R.string.cancel).toUpperCase(), activity.getString(R.string.turn_off).toUpperCase())
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#007AFF"));
        dialog.setOnButtonClickListener(() ->{
            dialog.dismiss();
        }, () ->{
            Commander.multiGadgetControl(multiGadgetControlRequest);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
