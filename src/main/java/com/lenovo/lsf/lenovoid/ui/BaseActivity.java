package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import java.util.Locale;

/**
 * Base of the account screens: resource lookups by name, toasts, the captcha answer in hand, and
 * closing together with the other SDK screens on "CLOSE_SDK_ALL_ACTIVITIES".
 */
public abstract class BaseActivity extends Activity {
    /** Key and code of the image captcha last answered, sent with the next code request. */
    String captchaKey;
    String captchaCode;
    private CloseSdkReceiver closeSdkReceiver;

    /**
     * Field error kinds of the registration screens.
     */
    enum ErrorType {
        VERIFY_CODE, PASSWORD
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeSdkReceiver = new CloseSdkReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver, new IntentFilter("CLOSE_SDK_ALL_ACTIVITIES"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView(getWindow().getDecorView());
    }

    /**
     * Puts the screen's title, if it has one, into the layout's "title_text" view.
     */
    public void setupView(View view) {
        View title = view.findViewById(getViewId("title_text"));
        String text = getTitleText();
        if (title instanceof TextView && text != null) {
            ((TextView) title).setText(text);
        }
    }

    /**
     * Title shown by the screen; null when it has none of its own.
     */
    public String getTitleText() {
        return null;
    }

    /**
     * True when the screen was started without the extras it needs.
     */
    boolean shouldFinish() {
        return getIntent() == null || getIntent().getExtras() == null;
    }

    /**
     * Clicks passed on by ActivityClickListener go to the screen's own click handler.
     */
    void onViewClicked(View view) {
        if (this instanceof View.OnClickListener) {
            ((View.OnClickListener) this).onClick(view);
        }
    }

    int getViewId(String name) {
        return ResourceUtil.getResourceId(this, "id", name);
    }

    /**
     * String id by short name (without the "com_lenovo_lsf_" prefix).
     */
    int getStringId(String name) {
        return ResourceUtil.getResourceId(this, "string", name);
    }

    String getStringByName(String name) {
        return getString(getStringId(name));
    }

    /**
     * Layout id by full name.
     */
    int getLayoutId(String name) {
        return ResourceUtil.getResourceIdByName(this, "layout", name);
    }

    void showMessage(int stringId) {
        ToastUtil.showToast(this, stringId);
    }

    void showMessage(String name) {
        ToastUtil.showToast(this, name);
    }

    /**
     * Shows the message of a server error code such as "USS-0140" (string
     * "com_lenovo_lsf_error_uss_0140"), or the network error when there is none.
     */
    void showErrorCode(String code) {
        int resId = ResourceUtil.getResourceIdByName(this, "string",
                "com_lenovo_lsf_error_" + code.toLowerCase(Locale.US).replace("-", "_"));
        if (resId <= 0) {
            resId = ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_error_net_exception");
        }
        showMessage(resId);
    }
}
