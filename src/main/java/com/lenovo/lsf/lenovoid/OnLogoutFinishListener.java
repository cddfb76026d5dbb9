/*
 * Called by LenovoIDApi.logoutFinished, on the main thread, after a sign-out.
 */
package com.lenovo.lsf.lenovoid;

public interface OnLogoutFinishListener {
    void onLogoutFinish();
}
