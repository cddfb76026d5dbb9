/*
 * Called at once by LenovoIDApi.init, on the calling thread, when a listener is given.
 */
package com.lenovo.lsf.lenovoid;

public interface OnInitFinishListener {
    void onInitFinish();
}
