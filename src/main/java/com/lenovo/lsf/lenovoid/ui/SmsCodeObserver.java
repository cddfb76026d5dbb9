/*
 * Watches the SMS content provider from the moment of construction. On each change it schedules
 * SmsObserverHandler to scan for a verification code one second later. startTime, taken in the
 * constructor, lets the handler ignore messages older than the observer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * 短信数据监听者，监听内容提供者数据变化，拦截短信验证码
 */
public final class SmsCodeObserver extends ContentObserver {
    private SmsObserverHandler handler;
    Context context;
    ContentResolver resolver;
    Uri smsUri;
    Long startTime;
    SmsCodeListener listener;

    /**
     * 构造函数.
     *
     * @param activity 页面引用
     * @param listener 监听回调
     */
    public SmsCodeObserver(Activity activity, SmsCodeListener listener) {
        // The parent Handler runs on the activity's main looper, so onChange is delivered there.
        super(new Handler(activity.getMainLooper()));
        smsUri = Uri.parse("content://sms/");
        context = activity;
        handler = new SmsObserverHandler(this);
        resolver = activity.getContentResolver();
        resolver.registerContentObserver(smsUri, true, this);
        this.listener = listener;
        startTime = Long.valueOf(System.currentTimeMillis());
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Every change posts a separate delayed message 1, and the first one handled unregisters
        // the observer.
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    public final void unregisterObserver() {
        resolver.unregisterContentObserver(this);
    }

    public final void registerObserver() {
        resolver.registerContentObserver(smsUri, true, this);
    }
}
