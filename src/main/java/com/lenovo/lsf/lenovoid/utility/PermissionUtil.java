/*
 * Looks up whether this app's own package defines a given custom permission, by scanning the
 * permissions its manifest declares.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

public final class PermissionUtil {
    /**
     * True when this app declares the sms_callback permission, so SMS-sent broadcasts can be
     * limited to senders holding it.
     */
    public static boolean shouldUseBroadcastPermission(Context context) {
        try {
            // With GET_PERMISSIONS, PackageInfo.permissions lists the permissions this package
            // defines, not those it requests.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // The array is null when the package defines none.
            if (info.permissions != null) {
                for (PermissionInfo permission : info.permissions) {
                    if ("com.lenovo.lsf.permission.sms_callback".equals(permission.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Lookup failures are logged and answered as false.
            Logger2.logDebug("PermissionUtil", e.toString());
        }
        return false;
    }
}
