/*
 * Finds and joins a device's open configuration hotspot, and rejoins a home network, by asking a
 * WifiConnector for scan results and matching SSIDs. A start call stores the caller's
 * WifiScanCallback and reads the current connection, which also sets the 5 GHz flag. It then hands
 * the shared scan listener to the connector. On a match, that listener cancels any rescan timer,
 * configures an open network and connects, and the connection listener reports success to the
 * callback. When no match is found, one timer repeats the scan every ten seconds until
 * cancelResearchWifi runs. The instance is a process-wide singleton holding the application
 * context.
 */
package com.alratec.networkconfig.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.lenovo.plugin.smarthome.aidl.OctopusWifiScanResult;
import com.alratec.networkconfig.sdk.wifiscan.ConnectionResultListener;
import com.alratec.networkconfig.sdk.wifiscan.ShowWifiListener;
import com.alratec.networkconfig.sdk.wifiscan.WifiConnector;
import com.alratec.networkconfig.sdk.wifiscan.WifiConnector29;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiScanner {
    /**
     * Error code passed to onScanError when the phone is currently on a 5 GHz network.
     */
    public static final int UNSUPPORT_NETWORK_5G = -1;
    private static WifiScanner mInstance;
    private static String SOFTAP_PRE_LENOVO = "Lenovo_";
    private static String SOFTAP_PRE = "LenovoSmart";
    private static String SOFTAP_PRE_NEW = "Lnv";
    /**
     * SSID prefix the shared scan listener looks for; the two-argument startSoftApScan resets it,
     * the one-argument form keeps whatever was last set.
     */
    private String scanApPre = SOFTAP_PRE_LENOVO;

    private WifiScanCallback mCallback;
    /**
     * Set only as a side effect of getWifiName from the current connection's frequency; stays
     * false below API 21.
     */
    private boolean is5GNet;
    private String TAG = "WifiScanner";
    private WifiConnector mWifiConnector;

    private String deviceWifiName;
    private String deviceWifiBSSID;
    private String mWifiName;
    /**
     * Rescan timer state: alreadyStart stops reSearchWifi from scheduling twice, and
     * cancelResearchWifi clears all three so a later search can start again.
     */
    private Timer reSearchTimer = null;
    private TimerTask reSearchTimerTask = null;
    private boolean alreadyStart = false;
    private Context mContext;



    /**
     * Shared listener for soft-AP searches; only the JSON form of results is used, and a prefix
     * match is joined as an open network.
     */
    private ShowWifiListener mShowWifiListener = new ShowWifiListener() {
        @Override
        public void errorSearchingNetworks(int status) {
            NetConfigLogger.e("errorSearchingNetworks:"+status);
        }

        @Override
        public void onNetworksFound(JSONArray jsonArray) {

            JSONObject wifiname = new JSONObject();
            boolean isFound = false;
            if (jsonArray != null) {
                for(int i = 0; i < jsonArray.length(); i++){
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // getString throws when a key is missing, and the catch below then skips
                        // that entry.
                        String dssid = jsonObject.getString("SSID");
                        String bssid = jsonObject.getString("BSSID");


                        // Substring match, so the prefix may appear anywhere in the SSID; the
                        // first matching entry wins.
                        if (dssid!=null && dssid.contains(scanApPre)) {
                            NetConfigLogger.d2file("WifiConnector ：链接的Wi-Fi 信息 ："
                                    +"ShowWifiListener   wifiName:"+ dssid+
                                    ";scanApPre:"+scanApPre+" ,bssid :"+bssid);
                            isFound = true;
                            // Stop rescans before connecting so the timer does not start another
                            // search that could trigger a second connect.
                            cancelResearchWifi();
                            mWifiConnector.setWifiConfiguration(dssid,bssid,"NONE","");
                            mWifiConnector.enableWifi().connectToWifi(mWifiConnectionResultListener);
                            break;
                        }
                    } catch (JSONException e) {
                        continue;
                    }
                }

                // No matching entry: start periodic rescans with this same listener; a null array
                // neither connects nor rescans.
                if (!isFound){
                    reSearchWifi(this);
                }
            }
        }

        @Override
        public void onNetworksFound(WifiManager wifiManage , List<ScanResult> mScanResult) {

        }
    };



    /**
     * Forwards the connection outcome to the current callback; after removeListener both success
     * and error go unreported.
     */
    ConnectionResultListener mWifiConnectionResultListener = new ConnectionResultListener() {

        @Override
        public void successfulConnect(String bssid) {
            Log.e("netcfg","wifisanner   mwifisonnected successful--->"+bssid);
            // Success is reported only when the connected BSSID contains the current prefix.
            if (mCallback != null && bssid!=null && bssid.contains(scanApPre)) {
                mCallback.onScanSuccess();
            }

        }

        @Override
        public void errorConnect(int statu) {
            if(mCallback!=null)
                mCallback.onScanError(statu);

            NetConfigLogger.e("wifiScanner  "+250+" ---errorConnect-->"+statu);

        }

        @Override
        public void onStateChange(SupplicantState state) {

        }
    };

    /**
     * Picks the connector by platform level: WifiConnector29 above API 28, the base WifiConnector
     * otherwise.
     */
    private WifiScanner(Context context) {
        mContext = context;
        if(Build.VERSION.SDK_INT >28){
            mWifiConnector = new WifiConnector29(mContext);

        }else{
            mWifiConnector = new WifiConnector(mContext);
        }
    }

    /**
     * Lazily creates the singleton with the application context; later calls ignore their context
     * argument.
     */
    public static WifiScanner getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WifiScanner(context.getApplicationContext());
        }
        return mInstance;
    }

    //用于开始扫描配置热点
    public void startSoftApScan(WifiScanCallback callback){
        mCallback = callback;
        // Reading the SSID also refreshes is5GNet, which the check below depends on.
        mWifiName = getWifiName();
        if(is5GNet){
            if(mCallback!=null)
                mCallback.onScanError(UNSUPPORT_NETWORK_5G);
        }
        NetConfigLogger.e("wifiScanner  startSoftApScan one param");

        // Scans with the current prefix, initially the default one or the last one set by the
        // two-argument overload.
        mWifiConnector.showWifiList(mShowWifiListener);
    }


    /**
     * 扫描wifi列表，只返回2.4G的wifi
     * @param listener
     */
    public void getWifiList(final WifiListCallback listener) {
        // A null listener returns without scanning.
        if (listener == null)
            return;
        mWifiConnector.showWifiList(new ShowWifiListener() {
            @Override
            public void errorSearchingNetworks(int status) {

            }

            @Override
            public void onNetworksFound(JSONArray jsonArray) {

            }

            @Override
            public void onNetworksFound(WifiManager wifiManage , List<ScanResult> results) {
                List<OctopusWifiScanResult> scanResults = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i) == null) {
                        continue;
                    }
                    NetConfigLogger.d("SSID:"+results.get(i).SSID);
                    NetConfigLogger.d("frequency:"+results.get(i).frequency);
                    // Keeps only entries below 5000 MHz, the 2.4 GHz band: 2437 stays, 5180 is
                    // dropped.
                    if (results.get(i).frequency < 5000)
                        scanResults.add(new OctopusWifiScanResult(results.get(i)));
                }
                listener.onScanFinish(scanResults);
            }
        });
    }

    /**
     * Same as the one-argument form, but first sets the SSID prefix; null restores the default.
     */
    public void startSoftApScan(String ssidPre, WifiScanCallback callback) {
        mCallback = callback;
        mWifiName = getWifiName();

        if(ssidPre!=null){
            scanApPre = ssidPre;
        }else{
            scanApPre = SOFTAP_PRE_LENOVO;
        }
        if(is5GNet){
            if(mCallback!=null)
                mCallback.onScanError(UNSUPPORT_NETWORK_5G);
        }

        NetConfigLogger.e("wifiScanner startsoftSpScan--->");
        mWifiConnector.showWifiList(mShowWifiListener);
    }

    //移除扫描回调，不取消扫描
    public void removeListener(){
        mCallback = null;
    }

    /**
     * Scans for the given SSID and passes its key to the connector with the "WEP" type, then calls
     * connectToHomeWifi, which reports no result to any listener here.
     */
    public void reConnectHome(final String ssid,final String ssidKey){
        mWifiConnector.showWifiList(new ShowWifiListener() {
            @Override
            public void onNetworksFound(JSONArray jsonArray) {

                NetConfigLogger.e("wifiScanner 147 onNetworksFound");
            }

            @Override
            public void errorSearchingNetworks(int status) {
                NetConfigLogger.e("wifiScanner 153 errorSearchingNetworks ---->"+status);
            }

            @Override
            public void onNetworksFound(WifiManager wifiManage , List<ScanResult> results) {
                boolean isFound = false;
                for(int i = 0;i < results.size();i++){
                    // Exact, case-sensitive comparison, unlike the substring match used for
                    // soft-AP names.
                    if(results.get(i).SSID.equals(ssid)){
                        isFound = true;
                        cancelResearchWifi();
                        Log.e("WifiConnector","--wifi scanner 125--->"+results.get(i).SSID+"     ,ssid -->"+ssid);
                        mWifiConnector.setWifiConfiguration(results.get(i).SSID,results.get(i).BSSID,"WEP",ssidKey);
                        WifiConnector mwifiConnector = mWifiConnector.enableWifi();
                        mwifiConnector.connectToHomeWifi();
                        break;
                    }
                }
                if (!isFound){
                    // If a rescan timer is already running, alreadyStart makes this call return
                    // without scheduling this listener.
                    reSearchWifi(this);
                }
            }
        });
    }

    public void reConnectDevicesWifi(){
    }

    //没有找到目标wifi时，定时重新扫描
    private void reSearchWifi(final ShowWifiListener listener){
        // At most one schedule at a time; repeated misses from each rescan come back here and
        // return.
        if(alreadyStart){
            return ;
        }
        if(reSearchTimer == null){
            reSearchTimer = new Timer();
        }
        if(reSearchTimerTask == null){
            reSearchTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mWifiConnector.showWifiList(listener);
                }
            };
        }
        // First rescan after 3 s, then every 10 s; each run calls showWifiList again with the same
        // listener.
        reSearchTimer.schedule(reSearchTimerTask,3000,10*1000);
        alreadyStart = true;
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and rebuilt on
     * the next reSearchWifi.
     */
    public void cancelResearchWifi(){
        if(reSearchTimer!=null){
            reSearchTimer.cancel();
            reSearchTimer = null;
        }
        if(reSearchTimerTask!=null){
            reSearchTimerTask.cancel();
            reSearchTimerTask = null;
        }
        alreadyStart = false;
    }


    /**
     * Returns the current SSID without surrounding quotes, or an empty string when none is known;
     * also updates is5GNet.
     */
    public String getWifiName(){
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssId = "";
        if(info != null){
            ssId = info.getSSID();
            if (Build.VERSION.SDK_INT >= 21) {
                // Above 5000 MHz counts as 5 GHz: 5180 sets true, 2412 sets false.
                is5GNet = info.getFrequency() > 5000;
                WifiConfiguration config = new WifiConfiguration();
            }

            if(ssId!=null && !"".equals(ssId) && !"<unknown ssid>".equals(ssId)){
                // Drops the first and last characters, the quotes Android puts around UTF-8 SSIDs:
                // "Home" in quotes becomes Home.
                ssId = ssId.substring(1,ssId.length()-1);
            }else{
                ssId ="";
            }

        }

        return ssId;
    }

    /**
     * True only when the phone's Wi-Fi IPv4 address is in 192.168.199.x or 192.168.4.x; a zero
     * address or missing info gives false.
     */
    public boolean getMyIpAvailable(){
        boolean available = false;
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ip = null;
        if(info!=null) {
            NetConfigLogger.e2file("getMyIpAciliable---info--"+info.toString());
            if( info.getIpAddress()!=0){
                StringBuilder sb = new StringBuilder();
                // getIpAddress holds the first octet in its low byte: 0x0104A8C0 reads as
                // 192.168.4.1.
                sb.append(info.getIpAddress() & 0xFF).append(".");
                sb.append((info.getIpAddress() >> 8) & 0xFF).append(".");
                sb.append((info.getIpAddress() >> 16) & 0xFF).append(".");
                sb.append((info.getIpAddress() >> 24) & 0xFF);
                ip = sb.toString();
                if((ip!=null && ip.startsWith("192.168.199.")) || (ip!=null && ip.startsWith("192.168.4."))){
                    available = true;
                }
            }
        }else{
            NetConfigLogger.e2file(" getMyIpAcliable is null");
        }
        NetConfigLogger.e2file("available------>"+available+",ip:"+ip+";"+(info != null ? info.getIpAddress() : 0));
        return available;
    }

    //当手机处于5g网络的时候返回true
    public boolean isWifi5g(){
        // Called only to refresh is5GNet; the returned name is discarded.
        getWifiName();
        return is5GNet;
    }

}
