/*
 * Sends the sign-in SMS and checks whether the phone can send it. sendSms uses the default
 * SmsManager, while sendSmsDualSim reaches a multi-SIM manager class looked up by name. Both take
 * the body and first number from a OneKeyInfo and ask for an SMS_SEND_ACTION broadcast to the
 * app's own package once the message is sent. isSimReady and getSubscriberId try several method
 * variants by name, and each failure falls through to the next attempt.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class SmsUtil {
    public static boolean isAirplaneModeOn(Context context) {
        int mode = 0;
        try {
            // airplane_mode_on is nonzero while airplane mode is on; a failed read leaves 0, which
            // is reported as off.
            mode = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode != 0;
    }

    public static void sendSms(Context context, OneKeyInfo oneKeyInfo) {
        String msgBody = oneKeyInfo.getSendBody();
        // get(0) throws IndexOutOfBoundsException on an empty list, so callers check canSend
        // first; only the first number is ever used.
        String phoneNumber = (String) oneKeyInfo.getNumberSendList().get(0);
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(msgBody)) {
            Logger2.logDebug("SMSUtility", "number or message is empty");
            return;
        }
        Logger2.logDebug("SMSUtility", "send message");
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent("SMS_SEND_ACTION");
        sentIntent.setPackage(context.getPackageName());
        // The sent PendingIntent uses request code 1 and FLAG_IMMUTABLE, since API 31 requires a
        // stated mutability. No delivery intent is passed, so only the sent step is reported.
        smsManager.sendTextMessage(phoneNumber, null, msgBody, PendingIntent.getBroadcast(context, 1, sentIntent, PendingIntent.FLAG_IMMUTABLE), null);
    }

    public static void sendSmsDualSim(Context context, OneKeyInfo oneKeyInfo) {
        // Unlike sendSms, a null info object returns quietly here.
        if (oneKeyInfo == null) {
            return;
        }
        String msgBody = oneKeyInfo.getSendBody();
        String phoneNumber = (String) oneKeyInfo.getNumberSendList().get(0);
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(msgBody)) {
            Logger2.logDebug("SMSUtility", "number or message is empty");
            return;
        }
        Logger2.logDebug("SMSUtility", "send message");
        try {
            Class<?> msim_clazz = Class.forName("android.telephony.MSimSmsManager");
            Object msiminstance = msim_clazz.getMethod("getDefault", new Class[0]).invoke(msim_clazz, new Object[0]);
            // Passes the same arguments as sendSms plus a trailing int of 1. If the class or
            // method is absent, the failure is logged and no message is sent; there is no fallback
            // to sendSms.
            msim_clazz.getMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE}).invoke(msiminstance, new Object[]{phoneNumber, null, msgBody, PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTION").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE), null, Integer.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug("SMSUtility", e.toString());
        }
    }

    /**
     * Tries four lookups in order and keeps the first non-empty result: getSubscriberId(int),
     * getSubscriberIdGemini(int), getSubscriberId(long), then the no-argument getSubscriberId.
     * That last one ignores simId, so both slots can return the same value. Gives null when all
     * fail.
     */
    public static String getSubscriberId(Context context, int simId) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
        String value = null;
        try {
            value = (String) invokeIntMethod(tm, "getSubscriberId", simId);
        } catch (Exception e) {
        }
        if (value == null || value.length() == 0) {
            try {
                value = (String) invokeIntMethod(tm, "getSubscriberIdGemini", simId);
            } catch (Exception e2) {
            }
        }
        if (value == null || value.length() == 0) {
            try {
                value = (String) invokeLongMethod(tm, "getSubscriberId", (long) simId);
            } catch (Exception e3) {
            }
        }
        if (value == null || value.length() == 0) {
            try {
                value = tm.getSubscriberId();
            } catch (Exception e4) {
            }
        }
        return value;
    }

    public static boolean isSimReady(final Context context) {
        boolean ready = true;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // A ready SIM needs no further checks.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        // When the default SIM is not ready, both slots are probed; any non-empty subscriber id
        // means ready.
        String subId0Str = getSubscriberId(context, 0);
        String subId1Str = getSubscriberId(context, 1);
        if (TextUtils.isEmpty(subId0Str) && TextUtils.isEmpty(subId1Str)) {
            try {
                // Last resort through MultiSIMUtils: a slot counts when its state is 5, the value
                // of SIM_STATE_READY, and it reports a non-empty subscriber id. Slot 0 is checked
                // first, and a missing state becomes -1, which never matches.
                Object k3_TelephonyManager = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
                if (k3_TelephonyManager != null) {
                    Integer m_sim0State = (Integer) ReflectUtil.invokeMethod(k3_TelephonyManager, "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
                    Integer m_sim1State = (Integer) ReflectUtil.invokeMethod(k3_TelephonyManager, "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
                    int m_nsim0State = m_sim0State == null ? -1 : m_sim0State.intValue();
                    int m_nsim1State = m_sim1State == null ? -1 : m_sim1State.intValue();
                    Logger2.logInfo("SMSUtility", "SimState:::::" + m_nsim0State + "------" + m_nsim1State);
                    if (m_nsim0State == 5) {
                        String simSub0Id = (String) ReflectUtil.invokeMethod(k3_TelephonyManager, "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
                        return (simSub0Id == null || simSub0Id.equals("")) ? false : true;
                    } else if (m_nsim1State == 5) {
                        String simSub1Id = (String) ReflectUtil.invokeMethod(k3_TelephonyManager, "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
                        if (simSub1Id == null || simSub1Id.equals("")) {
                            ready = false;
                        }
                        return ready;
                    } else {
                        return false;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the name against TelephonyManager's own declared methods, then invokes the public
     * overload taking an int on the runtime class. Any failure returns null, which the caller
     * treats like an empty id.
     */
    private static Object invokeIntMethod(TelephonyManager tm, String name, int value) {
        try {
            if (hasDeclaredMethod(TelephonyManager.class, name)) {
                Method method = tm.getClass().getMethod(name, new Class[]{Integer.TYPE});
                return method.invoke(tm, new Object[]{Integer.valueOf(value)});
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object invokeLongMethod(TelephonyManager tm, String name, long value) {
        try {
            if (hasDeclaredMethod(TelephonyManager.class, name)) {
                Method method = tm.getClass().getMethod(name, new Class[]{Long.TYPE});
                return method.invoke(tm, new Object[]{Long.valueOf(value)});
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches on the name only, so any overload counts, whatever its parameters.
     */
    private static boolean hasDeclaredMethod(Class targetClass, String methodName) {
        try {
            Method[] declaredMethods = targetClass.getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
