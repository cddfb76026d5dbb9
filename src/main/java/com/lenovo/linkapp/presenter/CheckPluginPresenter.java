/*
 * Asks the server whether a device's web plugin has an update, downloads and verifies the package
 * while a progress popup is shown, then opens the device's add-device or detail screen.
 * pluginDownLoad sends the check. When an update exists, it deletes the old plugin folder, shows
 * the popup, stores the new version and calls downloadPlugin. downloadPlugin reports progress
 * through mHandler and unzips the archive into the plugin root once the MD5 matches. Each failure
 * sets downLoadFailed, removes the zip through deleteUpdateFile, and closes the popup with a
 * toast; any dismissal of the popup cancels the HTTP job for updateGadgetUrl.
 */
package com.lenovo.linkapp.presenter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.DeviceAddReminderActivity;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.interfaces.CommonPopupWindowCallback;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.FileUtils;
import com.lenovo.linkapp.utils.H5PageUtil;
import com.lenovo.linkapp.utils.MD5;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.linkapp.utils.UrlUtils;
import com.lenovo.linkapp.views.CommonPopupWindow;
import com.lenovo.linkapp.views.CustomProgress;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsByteCmdCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.ZipUtil;
import com.alratec.communication.sdk.message.CheckUpdatePlug;
import com.alratec.communication.sdk.message.CheckUpdatePlugRequest;
import com.alratec.communication.service.AsyncWorker;
import com.alratec.communication.utils.HttpsRequestManager;
import com.alratec.communication.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckPluginPresenter implements CommonPopupWindow.ViewInterface {

    private Activity activity;
    private View hookView;
    private CommonPopupWindow popupWindow;
    private TextView gadget_name;
    private TextView tv_process;
    private CustomProgress pb_main;
    private TextView h5_cancel;
    /**
     * Values for tagFunction that choose which web page opens once the plugin is ready; a true
     * isAddDevice takes precedence over both.
     */
    public static final String DETAIL = "detail";
    public static final String ADD_DEVICE = "addDevice";
    private String tagFunction;
    /**
     * When true, the popup is focusable and closes on an outside touch, and that dismissal also
     * cancels the running download through the dismiss listener.
     */
    private boolean isCanPopDismiss;
    /**
     * Receives each popup that showUpPop creates, so the caller can hold or close it.
     */
    private CommonPopupWindowCallback commonPopupwindowCallback;
    /**
     * Download URL of the current update, assigned after the popup is shown and before
     * downloadPlugin runs. The dismiss listener uses it as the key to find and cancel the HTTP
     * client; it is empty until an update is found.
     */
    private String updateGadgetUrl = "";

    private CheckPluginPresenter(Builder builder) {
        this.activity = builder.activity;
        this.hookView = builder.hookView;
        this.tagFunction = builder.tagFunction;
        this.isCanPopDismiss = builder.isCanPopDismiss;
        this.commonPopupwindowCallback = builder.commonPopupwindowCallback;
        this.isAddDevice = builder.isAddDevice;
    }

    /**
     * Set true on the first progress callback. Together with downLoadFailed it decides whether
     * deleteUpdateFile removes the zip.
     */
    private boolean beginDown = false;
    private boolean downLoadFailed = false;

    /**
     * Copied from Builder; when true, a finished or up-to-date plugin leads to
     * DeviceAddReminderActivity instead of a web page.
     */
    private boolean isAddDevice;

    /**
     * 下载插件
     *
     * @param gadgetClassId
     * @param device
     * @param version
     */
    public void pluginDownLoad(final String gadgetClassId, final GadgetInfo device, String version) {
        // With an empty plugin root path the call returns at once: no request, no dialog and no
        // callback.
        String rootPath = ConfigInfo.H5_PLUG_FILEPATH;
        if (!TextUtils.isEmpty(rootPath)) {
            rootPath.replace("\\", "").replace("..", "");
        } else {
            return;
        }

        // The root folder is created up front so the plugin folder and its zip have a parent.
        // Errors here are only logged, and the check still runs.
        final File rootFile = new File(rootPath);
        File file = null;
        try {
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            // Each gadget type has its own folder under the root, named by its type ID. If that
            // folder is missing, the version sent becomes "0", so a plugin that was never unpacked
            // is reported as absent rather than at the caller's version.
            file = new File(rootFile, device.getGadgetTypeID());
            if (!file.exists()) {
                version = "0";
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        List<CheckUpdatePlugRequest> checkUpgradeInfos = new ArrayList<>();
        // The request holds one entry, for this device's type only.
        checkUpgradeInfos.add(new CheckUpdatePlugRequest(device.getGadgetTypeID(), version));
        DialogUtils.showLoadingDialog(activity);
        // Final copy so the callbacks can use it; it is the type folder and also the base name of
        // the downloaded zip.
        final File finalFile = file;
        Commander.checkPluginUpdate(checkUpgradeInfos,
                UIUtility.getVersion(BaseApplication.getApplication()),
                new HttpsCmdCallback<List<CheckUpdatePlug>>() {
                    @Override
                    public void onResponse(final List<CheckUpdatePlug> plugs, int code) {
                        DialogUtils.dismiss();
                        // A non-zero code opens nothing. A null list means no reply arrived
                        // (network toast); otherwise the server reported a failure (update-failed
                        // toast).
                        if (code != 0) {
                            // error handle
                            if (plugs == null) {
                                UIUtility.showToast(R.string.network_is_not_available);
                            } else {
                                UIUtility.showToast(R.string.update_failed);

                            }
                            return;
                        }
                        // The callback may arrive off the UI thread, so the views and navigation
                        // below are posted to it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty list means an update is available, and only its
                                // first entry is used. An empty list means the plugin is current,
                                // and the target screen opens at once.
                                if (plugs.size() > 0) {
                                    //if plugin exists, start download the plugin file
                                    AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The old unpacked folder is removed on a background
                                            // thread. The new zip is stored beside the folder as
                                            // "<folder>.zip", not inside it.
                                            UrlUtils.deleteDirWihtFile(finalFile);
                                        }
                                    });
                                    showUpPop(hookView);
                                    // gadget_name is set only after getChildView has inflated the
                                    // popup, so it can still be null when showUpPop returned
                                    // early.
                                    if (gadget_name != null) {
                                        gadget_name.setText(device.getName());
                                    }
                                    // The new version is saved under "<classId>_<typeId>", so
                                    // class "C1" and type "T9" give key "C1_T9". It is saved
                                    // before the download has finished.
                                    SharedPreferencesUtils.setParam(BaseApplication.getApplication(), gadgetClassId + "_" + device.getGadgetTypeID(), plugs.get(0).getUpdatePlugVersion());

                                    updateGadgetUrl = plugs.get(0).getDownloadUrl();
                                    downloadPlugin(updateGadgetUrl, finalFile, gadgetClassId, device, plugs.get(0).getPlugCheckSum());
                                } else {
                                    // Same screen choice as after a successful download. If
                                    // isAddDevice is false and tagFunction is neither DETAIL nor
                                    // ADD_DEVICE, nothing opens.
                                    if (isAddDevice) {
                                        UIUtils utils = new UIUtils();
                                        Bundle bundle = new Bundle();
                                        bundle.putString(ConfigInfo.GADGET_TYPE_ID, device.getGadgetTypeID());
                                        bundle.putString(ConfigInfo.GADGET_CLASS_ID, gadgetClassId);
                                        bundle.putString(ConfigInfo.GADGET_NAME, device.getName());
                                        utils.gotoActivity(activity, bundle, DeviceAddReminderActivity.class);
                                    } else if (TextUtils.equals(tagFunction, CheckPluginPresenter.DETAIL)) {
                                        H5PageUtil.showDetailPageByH5(activity, gadgetClassId, device);
                                    } else if (TextUtils.equals(tagFunction, CheckPluginPresenter.ADD_DEVICE)) {
                                        H5PageUtil.showH5Page4AddDevice(activity,
                                                gadgetClassId, device.getGadgetTypeID());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    private void downloadPlugin(String url, final File file, final String gadgetClassId, final GadgetInfo device, final String checkCode) {
        Logger.e("downloadPlugin url------>" + url + "\n gadgetTypeId = " + gadgetClassId);
        // The zip path is the folder path plus ".zip"; for example, folder "<root>/T9" downloads
        // to "<root>/T9.zip".
        final String storePath = file + ".zip";
        Commander.downloadPlugin(url, storePath, new HttpsByteCmdCallback() {

            @Override
            public void onResponse(Object cookie, String response, final int code, IOException e) {
                Logger.e("downloadPlugin onResponse code------>" + code + "\n response-->" + response);

                // Only a failure is handled here; success is handled in onByteResponse.
                if (code != 0) {
                    downLoadFailed = true;
                    deleteUpdateFile(device.getGadgetTypeID());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            UIUtility.showToast(R.string.update_failed);
                            Logger.e2file("downloadPlugin  error info --> onResponse :" + code);
                        }
                    });

                }
            }

            @Override
            public void onByteResponse(Object cookie, byte[] response, final int code, IOException e) {
                Logger.e("downloadPlugin onByteResponse code------>" + code);
                if (code == 0) {
                    // The checksum is computed on a path rebuilt from the plugin root and type ID,
                    // which is the same location as storePath.
                    String filePath = ConfigInfo.H5_PLUG_FILEPATH + File.separator + device.getGadgetTypeID() + ".zip";
                    String downLoadFileMd5 = MD5.getFileMd5(filePath);
                    Logger.d("update--md5->" + downLoadFileMd5 + "\n" + checkCode);
                    // A missing expected checksum, an unreadable file or a mismatch all count as a
                    // failure: the zip is deleted, the popup closes with a toast, and nothing is
                    // unzipped.
                    if (TextUtils.isEmpty(checkCode) || TextUtils.isEmpty(downLoadFileMd5) || !TextUtils.equals(downLoadFileMd5, checkCode)) {
                        downLoadFailed = true;
                        deleteUpdateFile(device.getGadgetTypeID());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                UIUtility.showToast(R.string.update_failed);
                                Logger.e2file("downloadPlugin  error info --> onByteResponse :" + code);
                            }
                        });
                        return;
                    }
                    downLoadFailed = false;

                    // Sending 100 sets the label to 100% before unzipping starts.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = 100;
                    mHandler.sendMessage(message);
                    try {
                        // The archive is extracted into the plugin root, not into the type folder.
                        ZipUtil.unZipFolder(storePath, ConfigInfo.H5_PLUG_FILEPATH);
                    } catch (Exception e1) {
                        Logger.d2file("downloadPlugin  error info --> update--zip--fail" + e1.getMessage());
                        // If unzipping throws, the partly extracted type folder is removed in the
                        // background, the zip is deleted and a toast is shown.
                        AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                UrlUtils.deleteDirWihtFile(file);
                            }
                        });
                        downLoadFailed = true;
                        deleteUpdateFile(device.getGadgetTypeID());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                UIUtility.showToast(R.string.update_failed);
                                Logger.e2file("downloadPlugin  error info --> onByteResponse exception :");
                            }
                        });
                        return;
                    }

                    try {
                        // On success the popup is closed, which also fires its dismiss listener
                        // and removes the request from the request map. The target screen is then
                        // chosen as in pluginDownLoad.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                //H5 اضافة جهاز
                                if (isAddDevice) {
                                    UIUtils utils = new UIUtils();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ConfigInfo.GADGET_TYPE_ID, device.getGadgetTypeID());
                                    bundle.putString(ConfigInfo.GADGET_CLASS_ID, gadgetClassId);
                                    bundle.putString(ConfigInfo.GADGET_NAME, device.getName());
                                    utils.gotoActivity(activity, bundle, DeviceAddReminderActivity.class);
                                } else if (TextUtils.equals(tagFunction, CheckPluginPresenter.DETAIL)) {
                                    H5PageUtil.showDetailPageByH5(activity, gadgetClassId, device);
                                } else if (TextUtils.equals(tagFunction, CheckPluginPresenter.ADD_DEVICE)) {
                                    H5PageUtil.showH5Page4AddDevice(activity,
                                            gadgetClassId, device.getGadgetTypeID());
                                }
                            }
                        });
                    } catch (Exception e1) {
                        Logger.d("start exception-->" + e1.getMessage());
                    }

                } else {
                    // A non-zero code takes the same failure path without unzipping.
                    downLoadFailed = true;
                    deleteUpdateFile(device.getGadgetTypeID());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            UIUtility.showToast(R.string.update_failed);
                        }
                    });
                }
            }

            @Override
            public void onProcessing(Object cookie, int progress, long totalSize, long currentSize) {
                // Marks the download as started, which lets deleteUpdateFile remove a failed zip.
                if (!beginDown) {
                    //开始下载
                    beginDown = true;
                }
                if (pb_main != null) {
                    // currentSize, cast to int, goes to both the bar and mHandler. The handler
                    // prints values up to 100 as a percentage and shows anything larger as 100%.
                    pb_main.setProgress((int) currentSize);
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = (int) currentSize;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Bound to the main looper so the label updates on the UI thread even when progress arrives on
     * other threads. It reads messages with what == 1 and an Integer in obj, and ignores them
     * until the popup's label exists.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && tv_process != null) {
                int currentSize = (int) msg.obj;
                if (currentSize <= 100) {
                    tv_process.setText(UIUtility.getString(R.string.devices_is_updating) + currentSize + "%");
                } else {
                    tv_process.setText(UIUtility.getString(R.string.devices_is_updating) + "100%");
                }
            }
        }
    };

    /**
     * Deletes "<root>/<name>.zip" only when a download has begun and the current attempt failed.
     * Callers set downLoadFailed first, so in practice beginDown decides; deletion errors are
     * ignored.
     */
    private void deleteUpdateFile(String name) {
        String filePath = ConfigInfo.H5_PLUG_FILEPATH + File.separator
                + name + ".zip";
        if (beginDown && downLoadFailed) {
            try {
                FileUtils.deleteDirFile(filePath);
            } catch (Exception e) {

            }
        }
    }

    public CommonPopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void showUpPop(View view) {
        // No popup is shown for a destroyed or finishing activity or a null anchor. If a popup is
        // already showing, it is reused along with its bound views.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || view == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new CommonPopupWindow.Builder(activity)
                .setView(R.layout.popupwindow_process_footview)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(this)
                .create();
        popupWindow.setFocusable(isCanPopDismiss);
        popupWindow.setOutsideTouchable(isCanPopDismiss);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view, 0, -popupWindow.getHeight());
        // Every dismissal (cancel button, outside touch, success or failure) runs this. In the
        // background it cancels the HTTP job for updateGadgetUrl if one exists and removes the URL
        // from the request map.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AsyncWorker.getInstance().postInSingleThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        HttpsClientImpl client = HttpsRequestManager
                                .getInstance().getRequestHttpClient(updateGadgetUrl);
                        if (client != null) {
                            client.cancelCurUpdateJob();
                        }
                        HttpsRequestManager.getInstance().removeFromRequestMap(updateGadgetUrl);
                    }
                });
            }
        });
        // The callback receives the popup only after it is shown.
        if (commonPopupwindowCallback != null) {
            commonPopupwindowCallback.popupState(popupWindow);
        }
    }


    @Override
    public void getChildView(View view, int layoutResId) {
        // Called with the inflated layout; binds the views that the download callbacks and
        // mHandler update.
        switch (layoutResId) {
            case R.layout.popupwindow_process_footview:
                gadget_name = (TextView) view.findViewById(R.id.gadget_name);
                tv_process = (TextView) view.findViewById(R.id.tv_process);
                h5_cancel = (TextView) view.findViewById(R.id.h5_cancel);
                pb_main = (CustomProgress) view.findViewById(R.id.pb_main);
                // Cancel only dismisses the popup; the dismiss listener does the actual
                // cancelling.
                h5_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Collects the presenter settings; unset fields stay null or false. build does no checks:
     * pluginDownLoad uses activity directly, and without hookView showUpPop shows nothing.
     */
    public static class Builder {
        private Activity activity;
        private View hookView;
        private String tagFunction;
        private boolean isCanPopDismiss;
        private CommonPopupWindowCallback commonPopupwindowCallback;
        private boolean isAddDevice;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHookView(View view) {
            this.hookView = view;
            return this;
        }

        public Builder setTagFunction(String tagFunction) {
            this.tagFunction = tagFunction;
            return this;
        }

        public Builder setIsCanPopDismiss(boolean isCan) {
            this.isCanPopDismiss = isCan;
            return this;
        }

        public Builder setCommonPopupWindowCallback(CommonPopupWindowCallback callback) {
            this.commonPopupwindowCallback = callback;
            return this;
        }

        public Builder setIsAddDevice(boolean isAddDevice) {
            this.isAddDevice = isAddDevice;
            return this;
        }

        /**
         * Each build returns a new presenter with its own popup and download state.
         */
        public CheckPluginPresenter build() {
            return new CheckPluginPresenter(this);
        }
    }
}
