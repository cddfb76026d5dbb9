/*
 * Collects identifiers and platform facts about the device and installed apps. getDeviceidType and
 * getDeviceId read the first line of device.cfg from another package's data folder and split it at
 * '='. They cache the two halves in static fields and fall back to fixed or generated values when
 * the file cannot be read. The remaining methods read Build fields, the package manager or the
 * locale on each call. The two SsoLogin checks look at whether particular packages are installed
 * and which version they report.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * Get the base information(e.g. device id,OS) of the device
 */
public class DeviceUtils {

    private static final String OS_NAME = "Android";
    private static final String UNKONWN = "unknown";
    public static final String LENOVOID_APK_PACKAGE_NAME = "com.lenovo.lsf.user";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_SECRET";
    public static final int GEMINI_SIM_1 = 0;
    public static final int GEMINI_SIM_2 = 1;


    private DeviceUtils() {

    }

    /**
     * Returns Build.SERIAL with newlines stripped when the SDK level is above FROYO and the value
     * is non-blank; otherwise, or if reading it throws, the result is null.
     */
    public static String getSnAddr() {
        String serialNo = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                if (android.os.Build.SERIAL != null && android.os.Build.SERIAL.trim().length() > 0) {
                    serialNo = android.os.Build.SERIAL;
                    serialNo = serialNo.replaceAll("\n", "");
                } else {
                    serialNo = null;
                }
            }
        } catch (Exception e) {
            serialNo = null;
        }
        return serialNo;
    }

    private static String getMacAddr(Context ctx) {
        WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        if (wifiInf != null) {
            return wifiInf.getMacAddress();
        }
        return null;
    }

    /**
     * Cached after a read that yields a value; a null result is not kept, so the next call tries
     * the file again.
     */
    private static volatile String deviceType = null;

    /**
     * Both this and getDeviceId lock the class, so one caller at a time fills a cache. The type is
     * the text before the first '=': a line 'abc=123' yields 'abc'. A missing file, missing
     * package or read error gives getInternalDiviceIdType's 'imei', while an empty file leaves the
     * result null.
     */
    public synchronized static String getDeviceidType(Context ctx) {
        if (deviceType != null) {
            return deviceType;
        }
        BufferedReader bufReader = null;
        try {
            String defDir = ctx.getPackageManager().getApplicationInfo(DeviceUtils.LENOVOID_APK_PACKAGE_NAME, PackageManager.GET_META_DATA).dataDir;
            String filePath = defDir + "/files/device.cfg";
            File deviceCfgFile = new File(filePath);
            if (!deviceCfgFile.exists()) {
                deviceType = getInternalDiviceIdType(ctx);
                return deviceType;
            } else
                bufReader = new BufferedReader(new FileReader(deviceCfgFile));
            String line = bufReader.readLine();
            if (line != null) {
                String[] tmps = line.split("=");
                deviceType = tmps[0];
            }
            return deviceType;
        } catch (Exception ex) {
            deviceType = getInternalDiviceIdType(ctx);
            return deviceType;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static volatile String deviceID = null;

    public synchronized static String getDeviceId(Context ctx) {
        if (deviceID != null) {
            return deviceID;
        }
        BufferedReader bufReader = null;
        try {
            String defDir = ctx.getPackageManager().getApplicationInfo(DeviceUtils.LENOVOID_APK_PACKAGE_NAME, PackageManager.GET_META_DATA).dataDir;
            String filePath = defDir + "/files/device.cfg";
            File deviceCfgFile = new File(filePath);
            if (!deviceCfgFile.exists()) {
                deviceID = getInternalDeviceId(ctx);
            } else {
                bufReader = new BufferedReader(new FileReader(deviceCfgFile));
                String line = bufReader.readLine();
                if (line != null) {
                    String[] tmps = line.split("=");
                    // For 'abc=123' this is '123'. A line with nothing after the '=', such as
                    // 'abc=', splits to one element, so tmps[1] throws and the catch below
                    // substitutes 'imei'.
                    deviceID = tmps[1];
                }
            }
        } catch (Exception ex) {
            deviceID = getInternalDeviceId(ctx);
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached with an empty id only when the file exists but its first line is missing or has
        // an empty second field, as 'a==b' splits to ['a', '', 'b']. The id then comes from a
        // system setting. If that is absent, a 32-hex-digit UUID without hyphens is generated and
        // written back so the next lookup finds it; a failed write is ignored and the value stays
        // only in this cache.
        if (TextUtils.isEmpty(deviceID)) {
            try {
                deviceID = Settings.System.getString(ctx.getContentResolver(), "com.lenovo.lsf.uuid");
            } catch (Exception e) {
            }

            if (deviceID == null) {
                deviceID = UUID.randomUUID().toString().replace("-", "");
                try {
                    Settings.System.putString(ctx.getContentResolver(), "com.lenovo.lsf.uuid", deviceID);
                } catch (Exception e) {
                }

            }
        }
        return deviceID;
    }


    private static String getInternalDeviceId(Context ctx) {
        return "imei";
    }

    private static String getInternalDiviceIdType(Context ctx) {
        return "imei";
    }

    public static String getDeviceVendor(Context ctx) {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel(Context ctx) {
        return Build.MODEL;
    }

    //"unknown" may be returned when getDeviceCategory or getDeviceFamily is called
    public static String getDeviceCategory(Context ctx) {
        return UNKONWN;
    }

    public static String getDeviceFamily(Context ctx) {
        return UNKONWN;
    }

    public static String getOsVersion(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    private static String source = null;

    /**
     * Builds 'android:' + package name + '-' + versionName, using 'unknown' as the version when
     * the package lookup fails.
     */
    public static String getSource(Context context) {
        if (source == null) {
            String pkgName = context.getPackageName();
            String version = "unknown";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
                version = info.versionName;
            } catch (Exception e) {
            }
            return OS_NAME.toLowerCase() + ":" + pkgName + "-" + version;
        }
        return source;
    }

    public static String getLanguage(Context context) {
        // Locale.toString gives forms such as zh_CN_#Hans, which becomes zh-CN-#Hans here; '#' is
        // at index 6, so cutting at index 5 leaves zh-CN.
        String deviceLocale = context.getResources().getConfiguration().locale.toString().replace('_', '-');
        if (deviceLocale.contains("#")) {
            // drop the script suffix together with the separator before it
            deviceLocale = deviceLocale.substring(0, deviceLocale.indexOf("#") - 1);
        }
        return deviceLocale;
    }

    /**
     * Returns an empty string, not null, when the app's own package cannot be found.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Needs a dotted version with at least two numeric parts, and is true for a major above 3 or
     * major 3 with minor at least 3: '3.3.0' and '4.0' pass, '3.2.9' fails, '5' fails for lacking
     * a minor part, and a non-numeric part fails through the caught exception.
     */
    public static boolean canWeiSsoLogin(Context ctx) {
        String weVersion = getWeiboVersion(ctx);
        if (weVersion == null) {
            return false;
        }

        try {
            String[] version = weVersion.split("\\.");

            if (version == null || version.length == 0) {
                return false;
            }
            if (version.length < 2) {
                return false;
            }
            int first = Integer.parseInt(version[0]);
            int second = Integer.parseInt(version[1]);
            if (first > 3) {
                return true;
            }
            if (first == 3 && second >= 3) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True when the queried package is installed and reports a non-empty versionName; a missing
     * package throws NameNotFoundException, which is printed and gives false.
     */
    public static boolean canQQSsoLogin(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            if (info == null) {
                return false;
            }

            if (!TextUtils.isEmpty(info.versionName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null when the package is not installed, which makes canWeiSsoLogin return false at once.
     */
    private static String getWeiboVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
