/*
 * Answers connectivity, radio and location questions for a Context by querying Android system
 * services on each call, keeping no state between calls. The connectivity checks read
 * ConnectivityManager's NetworkInfo, either for the active network or for a fixed Wi-Fi or mobile
 * type. They differ in whether they test availability, an established connection or only the
 * network type. The location lookup picks an enabled provider, takes its last known fix and
 * reverse-geocodes it into a LocationModel, which formatLocationToJson then flattens into a string
 * of four fields.
 */
package com.lenovo.linkapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.lenovo.linkapp.model.LocationModel;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：网络相关的工具类
 */
public class NetWorkUtils {

    /**
     * Reads the MAC address from the current Wi-Fi connection info through the application
     * context. A null address is turned into an empty string, so callers never receive null.
     */
    public static String getWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info.getMacAddress();
        if (mac == null) {
            mac = "";
        }
        return mac;
    }


    /**
     * 判断网络是否可用
     *
     * @param context Context对象
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network instead of causing an exception.
        if (context == null) return false;

        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Only the active (default) network is considered. isAvailable tells whether a
            // connection is possible, not that one is established, unlike getNetworkConnectedType,
            // which requires isConnected.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }


    /**
     * 返回结果包括：无网络、Wi-Fi网络、移动网络
     *
     * @param context 上下文
     * @return int 1为Wi-Fi，0为移动网络，-1为无网络或其他
     */
    public static int getNetworkConnectedType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // Requires an established connection, so a connecting or idle network gives -1. Any
            // type other than Wi-Fi or mobile, such as ethernet, also gives -1, so -1 does not
            // strictly mean offline.
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        return 1;
                    case ConnectivityManager.TYPE_MOBILE:
                        return 0;
                    default:
                        return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 判断流量网络是否可用
     *
     * @param context
     * @return boolean 是否可用
     */
    public static boolean isMobileAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = false;
        if (cm != null) {
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                // Logging only; the three flags are printed on separate lines and do not affect
                // the result.
                Logger.d("Network-----isMobileAvailable>" + mobile.isAvailable() + "\n" + mobile.isConnected() + "\n"
                        + mobile.isConnectedOrConnecting());
            }

            // From API 26 the answer comes from TelephonyManager.isDataEnabled, the device's
            // mobile-data setting, instead of the mobile NetworkInfo. Even on that path, a null
            // ConnectivityManager leaves the result false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = tm != null && tm.isDataEnabled();
            } else {
                result = mobile != null && mobile.isAvailable();
            }
        }
        return result;
    }

    /**
     * Wifi功能是否可用
     *
     * @param context
     * @return boolean 是否可用
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (manager != null) {
            NetworkInfo mWiFiNetworkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                Logger.d("Network-----isWifiAvailable>" + mWiFiNetworkInfo.isAvailable()
                        + mWiFiNetworkInfo.isConnected()
                        + mWiFiNetworkInfo.isConnectedOrConnecting());
            }
            // The result depends only on isAvailable; whether Wi-Fi is actually connected is
            // checked by isWifiConnected.
            result = mWiFiNetworkInfo != null && mWiFiNetworkInfo.isAvailable();
        }
        return result;
    }

    /**
     * Reports whether the mobile-type NetworkInfo is connected, whichever network is currently the
     * active default.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (manager != null) {
            NetworkInfo mWiFiNetworkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            result = mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected();
        }
        return result;
    }

    /**
     * Works like isMobileConnected but for the Wi-Fi type. The log line prints availability, while
     * the result is the connected flag.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;

        if (manager != null) {
            NetworkInfo mWiFiNetworkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                Logger.d("Network----->" + mWiFiNetworkInfo.isAvailable());
            }
            result = mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected();
        }
        return result;
    }

    /**
     * Compares the active network's type with TYPE_MOBILE without checking its connection state;
     * no active network gives false.
     */
    public static boolean isMobile(Context context) {
        boolean result = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            result = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return result;
    }

    /**
     * 判断当前网络是否为Wi-Fi
     *
     * @param context
     * @return boolean 是否为Wi-Fi
     */
    public static boolean isWifi(Context context) {
        boolean result = false;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            // This is a type check only, as in isMobile; the connection state is not examined.
            result = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return result;
    }

    /**
     * gps判断是否开启
     *
     * @param context
     */
    public static final boolean isGPSOpen(Context context) {
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean is_gps_open = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean is_network_open = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network location provider is enabled, so a device with
        // only network location turned on also counts as open.
        return is_gps_open || is_network_open;
    }

    /**
     * 根据SIM卡状态判断：SIM卡不存在或状态未知时返回true
     *
     * @param context
     * @return
     */
    public static boolean hasSIMCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN map to true. Every other state, including
        // ones without a case here, falls to false, so the initial true is always overwritten by
        // the switch.
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = true; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 获取到地址信息
     *
     * @param mContext
     * @return
     */
    public static LocationModel getLocation(Context mContext) {
        String country = "";
        String state = "";

        // 获取地理位置管理器
        LocationManager lm = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = lm.getProviders(true);
        // Considers enabled providers only, and GPS is preferred over network. Any other provider,
        // such as passive, leaves this empty, which yields an empty model.
        String locationProvider = "";
        if (providers != null && providers.size() > 0) {
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else {
                if (providers.contains(LocationManager.NETWORK_PROVIDER))
                    locationProvider = LocationManager.NETWORK_PROVIDER;
            }
        } else {
            return new LocationModel();
        }
        if (locationProvider.isEmpty()) {
            return new LocationModel();
        }

        // getLastKnownLocation needs fine or coarse location permission. The lookup is skipped and
        // an empty model returned only when both are denied.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new LocationModel();
        }
        Logger.e("----->" + locationProvider);
        Location location = lm.getLastKnownLocation(locationProvider);
        double latitude = 0.0; // 纬度
        double longitude = 0.0; // 经度
        // With no cached fix the coordinates stay 0.0, and those values are still passed to the
        // geocoder and into the result.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // 创建地理信息Geocoder对象，解析经纬度
        Geocoder g = new Geocoder(mContext, Locale.getDefault());
        try {
            // At most one address is requested, and the country name and sub-locality are taken
            // from it; Address may return null for either. An IOException, such as when the
            // geocoding service can't be reached, is swallowed and leaves both as empty strings.
            List<Address> addresses = g.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                country = addresses.get(0).getCountryName();
                state = addresses.get(0).getSubLocality();
            }
        } catch (IOException e) {
        }
        // Coordinates are stored as text, so a latitude of 31.2 becomes "31.2". The constructor
        // receives state first and country last.
        return new LocationModel(state, String.valueOf(latitude), String.valueOf(longitude), country);
    }

    /**
     * Location Info to Json
     *
     * @return
     */
    public static String formatLocationToJson(LocationModel locationModel) {
        String longitudeJson = "";
        // Fragments are appended in the order longitude, latitude, country, state, each built by
        // Class2String.makeJsonString with "," as its third argument. No surrounding braces are
        // added here.
        longitudeJson += Class2String.makeJsonString("longitude", locationModel.getLongitude(), ",");
        longitudeJson += Class2String.makeJsonString("latitude", locationModel.getLatitude(), ",");
        longitudeJson += Class2String.makeJsonString("country", locationModel.getCountry(), ",");
        longitudeJson += Class2String.makeJsonString("state", locationModel.getState(), ",");
        return longitudeJson;
    }

}
