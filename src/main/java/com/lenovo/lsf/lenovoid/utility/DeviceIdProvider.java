/*
 * Reads the device id through a multi-SIM helper that is found by reflection. The helper is looked
 * up once, when the first caller builds the shared instance. Every later getDeviceId call asks it
 * for the id, passing the int argument 0.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class DeviceIdProvider {

    private static DeviceIdProvider instance = null;
    private Object multiSimUtils;

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    private DeviceIdProvider(Context context) {
        multiSimUtils = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils",
                "getDefault", new Class[]{Context.class}, new Object[]{context});
    }

    public final String getDeviceId() {
        String deviceId = null;
        Object obj = invokeMultiSimMethod("getDeviceId");
        if (obj != null) {
            deviceId = (String) obj;
        }
        return deviceId;
    }

    private Object invokeMultiSimMethod(String methodName) {
        if (multiSimUtils != null) {
            try {
                // Any failure of the reflective call is swallowed, so callers get null, just as
                // they do when the helper was not found.
                return ReflectUtil.invokeMethod(multiSimUtils, methodName,
                        new Class[]{int.class}, new Object[]{0});
            } catch (Exception e) {
            }
        }
        return null;
    }

}
