package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK's strings, by resource id or by short name (without the
 * "com_lenovo_lsf_" prefix). A name without a string resource is shown as it is.
 */
public final class ToastUtil {
    public static void showToast(Context context, int resId) {
        if (resId > 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String name) {
        int resId = ResourceUtil.getResourceId(context, "string", name);
        if (resId > 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else if (name != null) {
            Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        }
    }
}
