/*
 * Forwards every message it receives to FindPasswordConfirmActivity.updateResendView. It holds the
 * activity only through a weak reference, so pending messages do not keep the page alive.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 找回密码页面的Handler.
 */
final class FindPasswordHandler extends Handler {
    /**
     * 页面弱引用.
     */
    private final WeakReference activityRef;

    /**
     * 带参数构造方法.
     *
     * @param activity 页面引用
     */
    FindPasswordHandler(FindPasswordConfirmActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(Message message) {
        //页面弱引用.
        final FindPasswordConfirmActivity activity = (FindPasswordConfirmActivity) activityRef.get();
        // Once the activity has been collected, the message is dropped with no other effect.
        if (activity == null) {
            return;
        } else {
            activity.updateResendView(message);
        }
    }
}
