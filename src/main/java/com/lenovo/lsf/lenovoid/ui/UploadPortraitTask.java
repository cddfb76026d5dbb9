/*
 * Uploads a new portrait in the background and handles the result on the UI thread. The bitmap
 * passed to execute is written to a file, and that file is uploaded with the ST from getStData. A
 * null response or an error shows a message and calls onPortraitUploadFailed. Success starts
 * SavePortraitCacheRunnable on a new thread to update the local cache.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResponse;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * 异步上传图片.
 */
final class UploadPortraitTask extends AsyncTask {
    /**
     * 我的信息页面.
     */
    final MyselfInformationActivity activity;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object[] objects) {
        Bitmap[] bitmap = (Bitmap[]) objects;
        String domain = "realm.example";
        STInfo stInfo = NormalUserAuth.getStData(activity, domain, true);
        // If the bitmap cannot be written, path is null, no upload is made and null is returned.
        final String path = MyselfInformationActivity.savePortraitFile(bitmap[0]);
        ApiResponse response = null;
        if (path != null) {
            response = AccountApi.uploadPortrait(activity, domain, stInfo.getSt(), path);
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Object o) {
        ApiResponse apiResponse = (ApiResponse) o;
        // The task reference is cleared on every outcome. When the page is finishing, the method
        // returns with the loading dialog still shown.
        activity.uploadTask = null;
        if (activity.isFinishing()) {
            return;
        } else {
            activity.portraitField.setVisible(true);
        }
        LoadingDialog2.dismissLoading();
        // A null response includes the case where the portrait file could not be saved.
        if (apiResponse == null) {
            this.activity.showErrorMessage(this.activity.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_error8")));
            activity.onPortraitUploadFailed();
            return;
        }
        if (!TextUtils.isEmpty(apiResponse.getError())) {
            String errorCode = apiResponse.getError();
            Logger2.logError("MyselfInformationActivity", "" + "photoError" + "=" + errorCode);
            // The first five characters are dropped before lookup, so a nine-character code passes
            // its last four characters to ErrorManager.
            errorCode = errorCode.substring(5);
            if (errorCode != null) {
                String tip = ErrorManager.getInstance().lookupErrorMessage(this.activity, errorCode);
                this.activity.showErrorMessage(tip);
            }
            activity.onPortraitUploadFailed();
        } else {
            // The cache is written off the UI thread, from the drawable currently in portraitView.
            Thread th = new Thread(new SavePortraitCacheRunnable(this, apiResponse));
            th.start();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
        //更新我的信息编辑样式
        activity.portraitField.setVisible(false);
        //设置等待加载框
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_setting_uki_info"));
        // The field's hint shows a progress text while the upload runs.
        this.activity.portraitField.setHint(this.activity.getString(ResourceUtil.getResourceIdByName(this.activity, "string", "com_lenovo_lsf_string_getting")));
    }

    /**
     * 带参数构造方法.
     *
     * @param activity 页面引用
     */
    private UploadPortraitTask(MyselfInformationActivity activity) {
        this.activity = activity;
    }

    UploadPortraitTask(MyselfInformationActivity activity, byte unused) {
        this(activity);
    }
}
