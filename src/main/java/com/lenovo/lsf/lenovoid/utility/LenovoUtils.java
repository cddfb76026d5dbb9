/*
 * Static helpers for an Android account client. They probe which companion packages are installed
 * and enabled through PackageManager, and sort account strings into phone, email or prefixed
 * accounts. They also hash a certificate's public key, read system settings and properties, and
 * store, load or fetch bitmaps. The version checks and getAccountPackageName first ask whether the
 * user app package is installed and enabled, and only then look at the older package's presence or
 * version code. No method keeps state, and most failures come back as false, 0 or null rather than
 * as exceptions.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.AccountStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.regex.Pattern;

public final class LenovoUtils {
    /**
     * Any value type is returned through toString, so integer
     * meta-data 5 gives "5". A missing key or any failure gives null.
     */
    public static String getMetaDataString(String dataName, Context context) {
        String dataValue = null;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without that
            // flag the bundle stays null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(dataName) != null) {
                dataValue = metaData.get(dataName).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logInfo("Utility", "meta-data : DataName is not Found !");
        } catch (Exception e2) {
        }
        return dataValue;
    }

    public static boolean isValidAccount(String account) {
        boolean retCheck = false;
        try {
            retCheck = Pattern.compile("^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$").matcher(account).matches();
        } catch (Exception e1) {
            Logger2.logError("Utility", "Check userName fail" + e1);
        }
        return retCheck;
    }

    public static boolean isContactApkEnabled(Context context) {
        // Starts as true, so when loadSettings returns null a matching enabled package still
        // counts as enabled.
        boolean sets = true;
        try {
            // Inside the user app itself the answer is false before any package lookup.
            if (isLenovoUserApp(context)) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            try {
                // The user app package is tried first; when it is installed and enabled, its
                // setting is the final answer and the older package is never checked.
                PackageInfo pi = pm.getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
                if (pi != null && pi.applicationInfo.enabled) {
                    LenovoSetBean settings = LenovoSetUtils.loadSettings(context);
                    if (settings != null) {
                        sets = settings.is_contect_apk;
                    }
                    return sets;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logDebug("Utility", e.toString());
            }
            try {
                PackageInfo pi2 = pm.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
                if (pi2 != null && pi2.applicationInfo.enabled && !pi2.versionName.startsWith("V3.5.") && !pi2.versionName.startsWith("V4.0.0.") && !pi2.versionName.startsWith("V4.0.5.")) {
                    LenovoSetBean settings2 = LenovoSetUtils.loadSettings(context);
                    if (settings2 != null) {
                        sets = settings2.is_contect_apk;
                    }
                    return sets;
                }
            } catch (PackageManager.NameNotFoundException e2) {
                Logger2.logDebug("Utility", e2.toString());
            }
            return false;
        } catch (Exception e3) {
            return false;
        }
    }

    public static boolean isPushEnginePresent(Context context) {
        try {
            // Presence only: unlike the installed checks further down, this ignores whether the
            // package is enabled.
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushengine", PackageManager.GET_ACTIVITIES);
            if (!(pi == null || pi.packageName == null)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isPushSettingPresent(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushsetting", PackageManager.GET_ACTIVITIES);
            if (!(pi == null || pi.packageName == null)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Parses the bytes as an X.509 certificate, cuts the modulus text out of the public key's
     * toString and returns md5Short of it; a certificate parse failure gives null.
     */
    public static String getPublicKeyHash(byte[] is) {
        try {
            String modulus = ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(is))).getPublicKey().toString();
            // The key's text form can take two shapes. In one, "modulus: " precedes a value ending
            // at a newline; in the other, "modulus=" precedes a value ending at a comma. The 9 and
            // 8 offsets skip those markers. If neither marker is found past index 0, the whole
            // string is hashed.
            int i = modulus.indexOf("modulus: ");
            if (i > 0) {
                modulus = modulus.substring(i + 9, modulus.indexOf("\n", modulus.indexOf("modulus:")));
            } else {
                i = modulus.indexOf("modulus=");
                if (i > 0) {
                    modulus = modulus.substring(i + 8, modulus.indexOf(",", modulus.indexOf("modulus=")));
                }
            }
            return md5Short(modulus);
        } catch (CertificateException e) {
            Logger2.logDebug("Utility", e.getMessage());
            return null;
        }
    }

    public static boolean isEmail(String account) {
        // Any string containing @ counts; null does not.
        return account != null && account.contains("@");
    }

    public static boolean isUssAccount(String account) {
        // Null or empty counts as such an account; otherwise the first three characters must equal
        // USS ignoring case, so "uss123" passes and "US" fails.
        if (TextUtils.isEmpty(account)) {
            return true;
        }
        return account.regionMatches(true, 0, "USS", 0, 3);
    }

    public static boolean isLenovoUserApp(Context context) {
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    public static int getLenovoSettingFlag(Context context) {
        int value = 0;
        try {
            // The key is today's generateDateId value, so a flag written on one day is not read on
            // the next; a missing entry or a SecurityException gives 0.
            value = Settings.System.getInt(context.getContentResolver(), generateDateId(), 0);
        } catch (SecurityException e) {
        }
        return value;
    }

    public static String generateDateId() {
        Calendar cal = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, and
        // the parts are joined with no padding or separator, so the key length varies from day to
        // day.
        return "LenovoID_" + cal.get(1) + cal.get(2) + cal.get(5);
    }

    /**
     * Returns 16 hex characters: the 32-character lowercase MD5 hex string cut to indexes 8
     * through 23, the middle half of the digest. Gives null if MD5 or UTF-8 is unavailable.
     */
    private static String md5Short(String value) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger2.logDebug("Utility", e.getMessage());
        }
        if (md5 == null) {
            return null;
        }
        try {
            md5.update(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e2) {
            return null;
        }
        byte[] digest = md5.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            // Each byte must yield exactly two hex digits for the substring offsets to line up. b
            // & 255 maps the signed byte to 0..255, and values under 16 get a leading 0, so byte
            // 10 becomes "0a".
            if ((b & 255) < 16) {
                hexString.append("0");
            }
            hexString.append(Long.toString((long) (b & 255), 16));
        }
        return hexString.toString().substring(8, 24);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Either the enabled user app package or an enabled older package with a high enough version
     * code satisfies the check.
     */
    public static boolean isLsfVersionAtLeast45(Context context) {
        if (isLenovoUserInstalled(context)) {
            return true;
        }
        // The comparison is strictly greater, so a version code of exactly 4500000 gives false.
        if (getLsfVersionCode(context) > 4500000) {
            return true;
        }
        return false;
    }

    public static boolean isLsfVersionAtLeast45Copy(Context context) {
        if (isLenovoUserInstalled(context)) {
            return true;
        }
        if (getLsfVersionCode(context) > 4500000) {
            return true;
        }
        return false;
    }

    public static boolean isLsfVersionAtLeast4721900(Context context) {
        if (isLenovoUserInstalled(context)) {
            return true;
        }
        // Same shape with a higher threshold; exactly 4721900 gives false.
        if (getLsfVersionCode(context) > 4721900) {
            return true;
        }
        return false;
    }

    /**
     * Counts only when the package exists and is enabled, so a disabled install is treated as
     * absent.
     */
    public static boolean isLenovoUserInstalled(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
            if (pi != null && pi.applicationInfo.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static boolean isLsfInstalled(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if (pi != null && pi.applicationInfo.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static String getAccountPackageName(Context context) {
        // Resolution order: running as the user app, then the user app installed, then the older
        // package installed. When none applies, the user account name is still returned.
        if (isLenovoUserApp(context)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isLenovoUserInstalled(context)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isLsfInstalled(context)) {
            return "com.lenovo.lsf.account";
        }
        return "com.lenovo.lsf.user.account";
    }

    /**
     * Returns 0 for a missing or disabled package, so the callers' thresholds simply fail.
     */
    private static int getLsfVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if (pi == null) {
                return 0;
            }
            if (pi.applicationInfo.enabled) {
                return pi.versionCode;
            }
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Writes into a hidden subfolder of the internal files dir on API 21 and later, otherwise of
     * the external files dir. loadBitmap builds the same path and name, so the two must change
     * together.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String bitName) {
        if (bitmap != null && context != null) {
            File file;
            OutputStream bitmapLogo = null;
            if (Build.VERSION.SDK_INT >= 21) {
                file = context.getFilesDir();
            } else {
                file = context.getExternalFilesDir(null);
            }
            // getExternalFilesDir can return null when shared storage is unavailable; nothing is
            // saved then.
            if (file == null) {
                return;
            }
            File f = new File(file.getPath() + "/.lenovo/");
            File fs = new File(file.getPath() + "/.lenovo/" + bitName + ".jpg");
            try {
                if (!f.exists()) {
                    f.mkdirs();
                }
                // Any older file is removed first so the new image fully replaces it.
                if (fs.exists()) {
                    fs.delete();
                }
                fs.createNewFile();
                bitmapLogo = new FileOutputStream(fs);
                // Any IOException from here on is swallowed, so the caller gets no sign that the
                // save failed.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapLogo);
                bitmapLogo.flush();
            } catch (IOException e) {
            } finally {
                if (bitmapLogo != null) {
                    try {
                        bitmapLogo.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
    }

    public static Bitmap loadBitmap(Context context, String bitName) {
        if (context == null) {
            return null;
        }
        File file;
        if (Build.VERSION.SDK_INT >= 21) {
            file = context.getFilesDir();
        } else {
            file = context.getExternalFilesDir(null);
        }
        if (file == null) {
            return null;
        }
        // A missing file returns null without calling the decoder; decodeFile also returns null
        // for data it cannot decode.
        if (!new File(file.getPath() + "/.lenovo/" + bitName + ".jpg").exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath() + "/.lenovo/" + bitName + ".jpg");
    }

    /**
     * Fetches and decodes synchronously on the calling thread. On the main thread the platform
     * throws NetworkOnMainThreadException, which the catch turns into null, as it does any other
     * failure.
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a successful decode.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    public static boolean isCtaRegion() {
        String ctaValue = "false";
        // SystemProperties is not public API and is reached by reflection. Only the exact string
        // true enables the region; a failed call leaves the default false.
        Object obj = invokeStaticReflect("android.os.SystemProperties", "get", new Class[]{String.class}, "ro.lenovo.cta");
        if (obj != null) {
            ctaValue = (String) obj;
        }
        if ("true".equals(ctaValue)) {
            return true;
        }
        return false;
    }

    /**
     * Finds a declared static method, makes it accessible and invokes it with a null receiver.
     * Each listed failure is logged and gives null, so callers cannot tell a failure from a null
     * result.
     */
    private static Object invokeStaticReflect(String className, String methodName, Class[] args, Object... values) {
        Object obj = null;
        try {
            Class<?> cl = Class.forName(className);
            Method meth = cl.getDeclaredMethod(methodName, args);
            meth.setAccessible(true);
            obj = meth.invoke(null, values);
        } catch (RuntimeException e) {
            Logger2.logDebug("Utility", "e=" + e);
        } catch (ClassNotFoundException e2) {
            Logger2.logDebug("Utility", "e=" + e2);
        } catch (NoSuchMethodException e3) {
            Logger2.logDebug("Utility", "e=" + e3);
        } catch (IllegalAccessException e4) {
            Logger2.logDebug("Utility", "e=" + e4);
        } catch (InvocationTargetException e5) {
            Logger2.logDebug("Utility", "e=" + e5);
        }
        return obj;
    }

    public static boolean requestRevokePermissionHint(Activity activity, String permission, int requestCode) {
        try {
            Intent intent = new Intent("lenovo.security.action.SHOW_REVOKE_PERMISSIONS_HINT");
            intent.putExtra("lenovo.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission});
            // The result comes back through the activity's onActivityResult with requestCode; only
            // one permission name is sent.
            activity.startActivityForResult(intent, requestCode, null);
            return true;
        } catch (Exception e) {
            Logger2.logError("Utility", "showPermissionDenyTips exception:" + e.toString());
            return false;
        }
    }

    public static int getAccountType(String userAccount) {
        // Gives 2 for email-like accounts and 1 for everything else, including null.
        if (isEmail(userAccount)) {
            return 2;
        }
        return 1;
    }

    /**
     * The account's kind for statistics: "email" or "phone".
     */
    public static String getStrType(String userAccount) {
        return isEmail(userAccount) ? "email" : "phone";
    }

    public static int getSignInType(Context mContext, String password) {
        AccountStorage.getInstance();
        // The value is stored as text under the Signintype key. A missing value gives 0, while
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        String tokenType = AccountStorage.getUserData(mContext, "Signintype", password);
        if (tokenType != null) {
            return Integer.valueOf(tokenType).intValue();
        }
        return 0;
    }

    /**
     * Maps the four provider names to fixed codes and unknown names to 0. The comparison is
     * case-sensitive, and a null argument throws NullPointerException.
     */
    public static int getThirdPartyLoginType(String tockenType) {
        if (tockenType.equals("google")) {
            return 5;
        }
        if (tockenType.equals("facebook")) {
            return 6;
        }
        if (tockenType.equals("sina")) {
            return 3;
        }
        if (tockenType.equals("qqsns")) {
            return 4;
        }
        return 0;
    }
}
