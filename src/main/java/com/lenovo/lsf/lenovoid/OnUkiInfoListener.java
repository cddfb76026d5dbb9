/*
 * Gets the name and avatar from LenovoIDApi.getUkiInfo, called on its worker thread.
 */
package com.lenovo.lsf.lenovoid;

public interface OnUkiInfoListener {
    void onResult(UkiInfo ukiInfo);
}
