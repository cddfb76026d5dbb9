package standin.phone;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import standin.Air;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's Wi-Fi radio and the system's side of joining networks, on top of
 * Robolectric's WifiManager and ConnectivityManager: a scan finds the networks on the {@link Air};
 * the connection info is the network the phone is on (SSID, BSSID, band, the address that network
 * gave it); an app's request for a Wi-Fi network (a WifiNetworkSpecifier) joins that network when it
 * is on the air and the password is its own, answered on the main looper with onAvailable (else onUnavailable), and when the
 * app releases the request the phone goes back to its saved network. Joining or leaving Wi-Fi
 * broadcasts the connectivity change. Registered for all tests in robolectric.properties.
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {
    private static final String PHONE_MAC = "02:00:5e:10:00:99";
    private static Air.Network on, saved;

    /** The user picks a network in the settings: the phone joins it and keeps it as its saved one. */
    public static void join(String ssid) {
        saved = Air.get(ssid);
        connect(saved);
    }

    /** The network the phone is on, or null. */
    public static String current() {
        return on == null ? null : on.ssid;
    }

    @Resetter
    public static void reset() {
        on = null;
        saved = null;
    }

    @Implementation
    @Override
    protected boolean startScan() {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (Air.Network n : Air.all()) {
            results.add(ShadowScanResult.newInstance(n.ssid, n.bssid, n.password.isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]",
                    -50, n.frequency));
        }
        setScanResults(results);
        return super.startScan();
    }

    @Implementation
    @Override
    protected WifiInfo getConnectionInfo() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setMacAddress(PHONE_MAC);
        if (on != null) {
            shadow.setSSID(on.ssid);
            shadow.setBSSID(on.bssid);
            shadow.setFrequency(on.frequency);
            try {
                shadow.setInetAddress(InetAddress.getByName(on.address));
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }

    /** Puts the phone on network (null: off Wi-Fi) and tells the app, as the system does. */
    static void connect(Air.Network network) {
        on = network;
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo info = network == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ((ShadowConnectivityManager) Shadow.extract(cm)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The system's side of an app's network requests. */
    @Implements(ConnectivityManager.class)
    public static class Networks extends ShadowConnectivityManager {
        private static ConnectivityManager.NetworkCallback request;

        @Resetter
        public static void reset() {
            request = null;
            ShadowConnectivityManager.reset();
        }

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest networkRequest, final ConnectivityManager.NetworkCallback callback) {
            super.requestNetwork(networkRequest, callback);
            WifiNetworkSpecifier wanted = (WifiNetworkSpecifier) networkRequest.getNetworkSpecifier();
            Air.Network named = wanted == null ? null : Air.get(wanted.ssidPatternMatcher.getPath());
            String key = wanted == null ? null : wanted.wifiConfiguration.preSharedKey;
            final Air.Network network = named != null && ("\"" + named.password + "\"").equals(key == null ? "\"\"" : key)
                    ? named : null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (network == null) {
                    callback.onUnavailable();
                    return;
                }
                request = callback;
                connect(network);
                callback.onAvailable(ShadowNetwork.newInstance(network.ssid.hashCode()));
            });
        }

        @Implementation
        @Override
        protected void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
            super.unregisterNetworkCallback(callback);
            if (callback == request) {
                request = null;
                connect(saved == null ? null : Air.get(saved.ssid));
            }
        }
    }
}
