package com.lenovo.linkapp.interfaces;

import com.lenovo.linkapp.views.CommonPopupWindow;

/**
 * Told about the plugin-download popup as soon as it is shown, so the owner can check it (e.g.
 * on back) or dismiss it.
 */
public interface CommonPopupWindowCallback {

    void popupState(CommonPopupWindow popupWindow);
}
