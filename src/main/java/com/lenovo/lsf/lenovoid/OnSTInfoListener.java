/*
 * Receives the ST result that LenovoIDApi.getStData hands to NormalUserAuth.startAuth.
 */
package com.lenovo.lsf.lenovoid;

public interface OnSTInfoListener {
    void onFinished(STInfo info);
}
