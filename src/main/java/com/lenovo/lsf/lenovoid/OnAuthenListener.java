package com.lenovo.lsf.lenovoid;

/**
 * Result of LenovoIDApi.getStData: on success response is the ST, otherwise the error code.
 */
public interface OnAuthenListener {
    void onFinished(boolean resultStatus, String response);
}
