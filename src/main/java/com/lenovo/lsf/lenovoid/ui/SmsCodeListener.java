package com.lenovo.lsf.lenovoid.ui;

/**
 * 短信监听回调.
 */
public abstract interface SmsCodeListener {

    /**
     * 拦截到有效的短信验证码.
     *
     * @param code 短信验证码
     */
    void onCodeReceived(String code);
}
