/*
 * Sends a new address to the server in the background and saves it in PayPrefs when the server
 * accepts it. An empty result string means success. Any other string is treated as an error code
 * and shown as a looked-up message after the loading dialog closes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * 更新地址信息任务.
 */
final class UpdateAddressTask extends AsyncTask {
    /**
     * 我的信息页面.
     */
    final MyselfInformationActivity activity;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        String[] values = (String[]) params;
        String domain = "realm.example";
        // The stored ST is tried first. A new one is requested with true only when the stored one
        // is not valid.
        STInfo st1 = NormalUserAuth.getStData(activity, domain, false);
        if (!st1.isStinfo()) {
            st1 = NormalUserAuth.getStData(activity, domain, true);
        }
        final String address = values[0];
        String str = AccountApi.updateAddress(activity, domain, st1.getSt(), address);
        // ST失效时强制刷新后重试一次
        if ("USS-0540".equalsIgnoreCase(str)) {
            STInfo st2 = NormalUserAuth.getStData(activity, domain, true);
            str = AccountApi.updateAddress(activity, domain, st2.getSt(), address);
        }
        // The address is saved locally only on success, and the save happens on the background
        // thread.
        if (TextUtils.isEmpty(str)) {
            PayPrefs payPrefs = activity.payPrefs;
            payPrefs.putEncryptedString(activity, "address", address);
        }
        return str;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Object result) {
        String str = (String) result;
        activity.addressTask = null;
        // When the page is finishing, the method returns before regionView's flag is restored and
        // before the loading dialog is dismissed.
        if (activity.isFinishing()) {
            return;
        }
        activity.regionView.setVisible(true);
        LoadingDialog2.dismissLoading();
        if (!TextUtils.isEmpty(str)) {
            String message = ErrorManager.getInstance().lookupErrorMessage(activity, str);
            activity.showErrorMessage(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
        activity.regionView.setVisible(false);
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_setting_uki_info"));
    }

    /**
     * 带参数构造方法.
     *
     * @param activity 我的信息页面引用
     */
    private UpdateAddressTask(MyselfInformationActivity activity) {
        this.activity = activity;
    }

    UpdateAddressTask(MyselfInformationActivity activity, byte unused) {
        this(activity);
    }
}
