/*
 * Drives a phone-side provisioning flow in steps: join the device's hotspot, push the home network
 * settings to the device over SoftAP, rejoin the home Wi-Fi, bind the hub on the server, then wait
 * until a gadget for that hub appears. Each step is started from the previous step's success
 * callback. A repeating daemon Timer retries each step's work, and a timeout Runnable on a shared
 * main-looper Handler ends the step. Flags and fields such as mAutoFindDeviceParam, mListener,
 * currentBindMac, alreadyCallback and alreadyCreate are shared across the timer threads, network
 * callbacks and the main thread. startAutoFindDeviceBySoftAp must run first, and
 * stopAutoFindDevice cancels every timer and timeout.
 */
package com.alratec.communication.commproxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.plugin.smarthome.DSTInfo;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceParam;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.NetworkUtils;
import com.alratec.communication.utils.TimeZoneUtils;
import com.alratec.networkconfig.sdk.AutoLinkDevice;
import com.alratec.networkconfig.sdk.SoftApCallback;
import com.alratec.networkconfig.sdk.SoftAper;
import com.alratec.networkconfig.sdk.WifiListCallback;
import com.alratec.networkconfig.sdk.WifiScanCallback;
import com.alratec.networkconfig.sdk.WifiScanner;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class OctopusNetInProxy extends CommProxyBase {

    private static final String TAG = OctopusNetInProxy.class.getSimpleName();
    /**
     * Gap between SoftApTask runs after the first one, which is delayed by EXECUT_INTERVAL
     * instead.
     */
    private static final long SOFTAP_TIMER_PERIOD = 10 * 1000;
    /**
     * Read from the "lan.address" system property with a built-in fallback; prepareParams copies
     * it into the params' ip, which SoftAp uses to reach the device.
     */
    private static final String SOFTAP_IP = System.getProperty("lan.address", "192.168.199.1");
    /**
     * A Wi-Fi name counts as the device hotspot when it contains any of these three strings
     * anywhere, since the checks use contains, not startsWith.
     */
    private static final String SOFTAP_PRE = "LenovoSmart";
    private static final String SOFTAP_PRE_NEW = "Lnv";
    private static final String SOFTAP_PRE_LENOVO = "Lenovo";
    /**
     * Used as the first delay and the repeat period for the bind and gadget-list timers, and as
     * the first delay of SoftApTask.
     */
    private static final long EXECUT_INTERVAL = 5 * 1000;

    /**
     * Static Handler on the main looper: every step timeout is posted here, so timeouts run on the
     * main thread while TimerTasks run on their own timer threads.
     */
    private static Handler mTimeOutHandler = new Handler(Looper.getMainLooper());

    /**
     * Defaults for the four step timeouts; prepareParams replaces each with the caller's value
     * only when that value is positive.
     */
    private long wifiConnectTimeoutMillion = 10 * 1000;
    private long softapTimeoutMillion = 60 * 1000;
    private long bindTimeoutMillion = 120 * 1000;
    private long createGadgetTimeoutMillion = 120 * 1000;
    /**
     * Volatile because BindTask and the SoftAp callback write it while the gadget-list callbacks
     * read it on other threads.
     */
    private volatile String currentBindMac;
    /**
     * Set once a gadget success has been reported for the current run; startAutoFindDeviceBySoftAp
     * resets it to false.
     */
    private volatile boolean alreadyCreate = false;
    private Context mContext;
    private Timer mSoftApTimer;
    private Timer mBindTimer;
    private Timer mListGadgetTimer;
    private WifiScanner mWifiScanner;
    private AutoFindDeviceListener mListener;
    GadgetManagerProxy mGadgetManProxy;
    private static OctopusNetInProxy mInstance;
    private static final long WIFI_CONNECT_STEP_TIMEOUT_MILLION = 10 * 1000;
    private static final long SOFTAP_STEP_TIMEOUT_MILLION = 60 * 1000;
    private static final long BIND_STEP_TIMEOUT_MILLION = 120 * 1000;
    private static final long WAIT_DEVICE_STEP_TIMEOUT_MILLION = 120 * 1000;


    /**
     * Runnable for timeout when connecting to device's hotspot.
     */
    private Runnable mWifiTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            /** LOG:系统当前时间 */
            Logger.e2file("mWifiScanTimer#cancel:" + (System.currentTimeMillis() / 1000));
            // Removes any later copy still queued, so the timeout reports only once.
            mTimeOutHandler.removeCallbacks(this);
            if (mListener != null) {
                try {
                    // The timeout is reported before the scanner's search is cancelled; if the
                    // listener throws, the exception is swallowed and cancelResearchWifi is
                    // skipped.
                    mListener.onDeviceWifiConnectTimeout();
                    mWifiScanner.cancelResearchWifi();
                } catch (Exception e) {
                }
            }
            /** LOG:系统当前时间 */
            Logger.e2file("configWifi#cancel:" + (System.currentTimeMillis() / 1000));
        }
    };

    /**
     * Delegates to the scanner; the result arrives only through listCallback.
     */
    public void getWifiList(WifiListCallback listCallback) {
        /** LOG:系统当前时间 */
        Logger.e2file("getWifiList#start:" + (System.currentTimeMillis() / 1000));
        mWifiScanner.getWifiList(listCallback);
    }

    /**
     * Wifi scan callback for searching adjacent Wi-Fi and connect to device' hotspot.
     */
    private WifiScanCallback mWifiScanCallback = new WifiScanCallback() {

        @Override
        public void onScanSuccess() {
            //The connection to the device hotspot is successful

            Logger.e("WifiScanCallback    onScanSuccess--------------");
            /** LOG:系统当前时间 */
            Logger.e2file("mWifiScanTimer#cancel:" + (System.currentTimeMillis() / 1000));
            // The pending connect timeout must be removed first, or it could still fire and report
            // a timeout after this success.
            mTimeOutHandler.removeCallbacks(mWifiTimeoutRunnable);
            /** LOG:系统当前时间 */
            Logger.e2file("WifiScanCallback#onScanSuccess:" + (System.currentTimeMillis() / 1000));
            // Detaches the scan callback so the scanner stops reporting, then configSoftAp starts
            // the next step.
            mWifiScanner.removeListener();
            if (mListener != null) {
                try {
                    mListener.onDeviceWifiConnectSuccess();
                } catch (Exception e) {
                }
            }
            configSoftAp();
        }

        @Override
        public void onScanError(int errorcode) {
            Logger.e("WifiScanCallback  onScanError:" + errorcode);
            Logger.e2file("WifiScanCallback  onScanError:" + errorcode);
            // Error code 2503 goes through the same path as onScanSuccess. Any other code is only
            // logged, and mWifiTimeoutRunnable is left to end the step.
            if (errorcode == 2503) {
                /** LOG:系统当前时间 */
                Logger.e2file("mWifiScanTimer#cancel:" + (System.currentTimeMillis() / 1000));
                mTimeOutHandler.removeCallbacks(mWifiTimeoutRunnable);
                /** LOG:系统当前时间 */
                Logger.e2file("WifiScanCallback#onScanSuccess:" + (System.currentTimeMillis() / 1000));
                mWifiScanner.removeListener();
                if (mListener != null) {
                    try {
                        mListener.onDeviceWifiConnectSuccess();
                    } catch (Exception e) {
                    }
                }
                configSoftAp();
            }
        }
    };

    /**
     * Runnable for timeout when assign the params to device through SoftAp.
     */
    private Runnable mSoftApTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            mTimeOutHandler.removeCallbacks(this);
            // Stops further SoftApTask runs before the listener is told. The phone then rejoins
            // the home network using the door name and password from the params.
            mSoftApTimer.cancel();
            /** LOG:系统当前时间 */
            Logger.e2file("mSoftApTimer#cancel:" + (System.currentTimeMillis() / 1000));
            if (mListener != null) {
                try {
                    // Computed only for the log line below; it does not change the flow.
                    boolean isWifiEnv = NetworkUtils.isInWifiEnv(mContext);
                    /** LOG:系统当前时间 */
                    Logger.i("configSoftAp#cancel:--wifiName:" + mWifiScanner.getWifiName() + "---isWifiEnv:" + isWifiEnv + "----");
                    try {
                        mListener.onSoftApTimeout();
                    } catch (Exception e) {
                    }
                    mWifiScanner.reConnectHome(mAutoFindDeviceParam.getDoorName(), mAutoFindDeviceParam.getOpenDoorString());
                } catch (Exception e) {
                }
            }
            /** LOG:系统当前时间 */
            Logger.e2file("configSoftAp#cancel" + (System.currentTimeMillis() / 1000));
        }
    };

    /**
     * SoftAp callback for the result of passing the network params to the device.
     */
    private SoftApCallback<AutoLinkDevice> mSoftApCallback = new SoftApCallback<AutoLinkDevice>() {
        //3.if change device connect network success ,call this callBack
        @Override
        public void onSuccess(AutoLinkDevice response) {
            Logger.e("SoftApCallback onSuccess----------response:" + response);
            // Stops the retry timer and the timeout before anything else, so no further
            // startAutoLink call or timeout report follows this success.
            mSoftApTimer.cancel();
            /** LOG:系统当前时间 */
            Logger.e2file("mSoftApTimer#cancel:" + (System.currentTimeMillis() / 1000));
            mTimeOutHandler.removeCallbacks(mSoftApTimeoutRunnable);
            /** LOG:系统当前时间 */
            Logger.e2file("SoftApCallback#onSuccess:" + (System.currentTimeMillis() / 1000));
            if (mListener != null) {
                try {
                    mListener.onSoftApSuccess();
                } catch (Exception e) {
                }
            }
            Log.e("WifiConnector", "softap success");
            Logger.e("mAutoFindDeviceParam.getIp():" + mAutoFindDeviceParam.getIp());
            // Tells the device at the params' ip to switch networks, then moves the phone back to
            // the home Wi-Fi so the later bind can reach the server.
            SoftAper.notifyGadgetChangeNetwork(mAutoFindDeviceParam.getIp(), true);
            mWifiScanner.reConnectHome(mAutoFindDeviceParam.getDoorName(), mAutoFindDeviceParam.getOpenDoorString());

            // With no response there is no MAC to bind, so the flow ends here after the reconnect.
            if (response == null) {
                Logger.e("-----------ChangeNetworkTask---response == null----");
                return;
            }

            // Recorded so the gadget-list polling can later match a gadget's hub MAC against this
            // device.
            currentBindMac = response.getDeviceMac();
            // When the params ask for network configuration only, the flow stops after SoftAp;
            // otherwise binding starts with the hub type and MAC the device reported.
            if (!mAutoFindDeviceParam.isConfigNetwork()) {
                configBind(response.getHubType(), response.getDeviceMac());
            }
        }

        @Override
        public void onError(AutoLinkDevice response) {
            /** LOG:系统当前时间 */
            Logger.e2file("SoftApCallback#onError:" + (System.currentTimeMillis() / 1000));
        }
    };

    /**
     * Runnable for timeout when bind operation is executing.
     */
    private Runnable mBindTimeoutRunnable = new Runnable() {

        @Override
        public void run() {

            // Stops further BindTask runs before reporting code 504 to the listener.
            mBindTimer.cancel();
            mTimeOutHandler.removeCallbacks(this);
            if (mListener != null) {
                try {
                    mListener.onBindError(504);
                } catch (Exception e) {
                }
            }
            /** LOG:系统当前时间 */
            Logger.e2file("configBind#cancel" + (System.currentTimeMillis() / 1000));
        }
    };

    /**
     * Reset by configBind and set once a bind response with a handled code arrives, so responses
     * to BindTask's later retries are ignored.
     */
    private boolean alreadyCallback = false;
    private AutoFindDeviceParam mAutoFindDeviceParam;

    /**
     * Http callback when after bind operation is executed.
     */
    // 5.add device
    private HttpsCmdCallback<HubInfo> mBindCallback = new HttpsCmdCallback<HubInfo>() {

        @Override
        public void onResponse(HubInfo object, int code) {
            // Because BindTask retries every EXECUT_INTERVAL, several responses may arrive.
            // Holding this callback's lock and checking alreadyCallback ensures that only the
            // first response with code 0, 103 or 42409 is acted on. Any other code is ignored, so
            // the timer keeps retrying until the bind timeout.
            Logger.e("mBindCallback   code    " + code);
            synchronized (this) {
                if (alreadyCallback) {
                    return;
                }
                if (code == 0) {
                    // Success: stop the bind retries and timeout, then start two ways of detecting
                    // the gadget at once, polling every 5 s and the create broadcast, both guarded
                    // by the create timeout.
                    mBindTimer.cancel();
                    /** LOG:系统当前时间 */
                    Logger.e2file("mBindTimer#cancel:" + (System.currentTimeMillis() / 1000));
                    mTimeOutHandler.removeCallbacks(mBindTimeoutRunnable);
                    mListGadgetTimer = new Timer(true);
                    mListGadgetTimer.schedule(new CreateGadgetTimerTask(), EXECUT_INTERVAL, EXECUT_INTERVAL);
                    Commander.addListener(mBroadcastListener);
                    waitDeviceCreate();
                    if (mListener != null) {
                        try {
                            mListener.onBindSuccess();
                        } catch (Exception e) {
                        }
                    }
                    alreadyCallback = true;
                } else if (code == 103) {
                    if (mListener != null) {
                        try {
                            mListener.onBindError(code);
                        } catch (Exception e) {
                        }
                    }
                    mBindTimer.cancel();
                    mTimeOutHandler.removeCallbacks(mBindTimeoutRunnable);
                    alreadyCallback = true;
                } else if (code == 42409) {
                    // hub already bound: still wait for the gadget to be created
                    mListGadgetTimer = new Timer(true);
                    mListGadgetTimer.schedule(new CreateGadgetTimerTask(), EXECUT_INTERVAL, EXECUT_INTERVAL);
                    Commander.addListener(mBroadcastListener);
                    waitDeviceCreate();
                    if (mListener != null) {
                        try {
                            mListener.onBindError(code);
                        } catch (Exception e) {
                        }
                    }
                    mBindTimer.cancel();
                    mTimeOutHandler.removeCallbacks(mBindTimeoutRunnable);
                    alreadyCallback = true;
                }
            }
        }
    };

    /**
     * Runnable for timeout when wait device to created.
     */
    private Runnable mWaitDeviceCreateRunnable = new Runnable() {

        @Override
        public void run() {
            /** LOG:系统当前时间 */
            Logger.e2file("mWaitDeviceCreateRunnable#timeout" + (System.currentTimeMillis() / 1000));
            // Stops polling; the broadcast listener stays registered until stopAutoFindDevice
            // removes it.
            if (mListGadgetTimer != null) {
                mListGadgetTimer.cancel();
            }
            if (mListener != null) {
                try {
                    mListener.onCreateGadgetTimeout();
                } catch (Exception e) {
                }
            }
            mTimeOutHandler.removeCallbacks(this);
        }
    };

    private OctopusNetInProxy(Context context) {
        // The singleton keeps the application context, so it does not hold on to the caller's
        // context.
        this.mContext = context.getApplicationContext();
        this.mWifiScanner = WifiScanner.getInstance(mContext);
    }

    public static OctopusNetInProxy getInstance(Context context) {
        // Lazy creation: once the instance exists, later context arguments are ignored.
        if (mInstance == null) {
            mInstance = new OctopusNetInProxy(context);
        }
        return mInstance;
    }

    /**
     * Set the GadgetManagerProxy.
     *
     * @param mGadgetManProxy
     */
    protected void setGadgetManagerProxy(GadgetManagerProxy mGadgetManProxy) {

        this.mGadgetManProxy = mGadgetManProxy;
    }

    /**
     * Start SDK to assign device connect network by device hotspot.
     *
     * @param params	Params for configuring.
     * @param listener  Listerner for the auto find device callback.
     *
     * @return error code.
     */
    // 1. call this SDK method
    public int startAutoFindDeviceBySoftAp(AutoFindDeviceParam params, AutoFindDeviceListener listener) {

        Logger.e("startAutoFindDeviceBySoftAp-------------------");
        // The flags are reset before the arguments are checked, so even a rejected call clears
        // alreadyCreate and currentBindMac.
        this.alreadyCreate = false;

        this.currentBindMac = "";
        // Returns -1 if either argument is null; otherwise 0 once the first step has started.
        if (params == null || listener == null) {
            return -1;
        }
        Logger.e2file("params ======: " + params.toString());
        Logger.e2file("mWifiScanner.getWifiName(): " + mWifiScanner.getWifiName());
        // prepareParams reads mAutoFindDeviceParam, so it must be set before that call.
        this.mAutoFindDeviceParam = params;
        this.mListener = listener;
        prepareParams();

        String wifiName = mWifiScanner.getWifiName();

        // If the phone is already on a device hotspot, the scan step is skipped and SoftAp starts
        // directly.
        if (wifiName != null
                && (wifiName.contains(SOFTAP_PRE) || wifiName.contains(SOFTAP_PRE_NEW) || wifiName.contains(SOFTAP_PRE_LENOVO))) {
            Logger.e("start configSoftAp");
            configSoftAp();
        } else {
            // connect to devices hotspot and limit timeout
            configWifi(wifiConnectTimeoutMillion);
        }
        return 0;
    }

    /**
     * stop auto find device
     *
     */
    public void stopAutoFindDevice() {
        Logger.e("stopAutoFindDevice--------------");
        /** LOG:系统当前时间 */
        Logger.e2file("stopAutoFindDevice#start:" + (System.currentTimeMillis() / 1000));
        // Clearing the listener first makes any callback still in flight skip its report. Each
        // timer is cancelled only if it was ever created.
        mListener = null;
        mWifiScanner.removeListener();
        Commander.removeListener(mBroadcastListener);
        if (mSoftApTimer != null) {
            mSoftApTimer.cancel();
        }
        if (mBindTimer != null) {
            mBindTimer.cancel();
        }
        if (mListGadgetTimer != null) {
            mListGadgetTimer.cancel();
        }
        mTimeOutHandler.removeCallbacks(mWifiTimeoutRunnable);
        mTimeOutHandler.removeCallbacks(mSoftApTimeoutRunnable);
        mTimeOutHandler.removeCallbacks(mBindTimeoutRunnable);
        mTimeOutHandler.removeCallbacks(mWaitDeviceCreateRunnable);
    }

    /**
     * Prepare params for config devices Wi-Fi.
     * <br>Need to set params for softAp:
     */
    private void prepareParams() {
        // prepare some required params
        this.wifiConnectTimeoutMillion = mAutoFindDeviceParam.getWifiConnectTimeOutMillion() > 0 ? mAutoFindDeviceParam.getWifiConnectTimeOutMillion() : this.wifiConnectTimeoutMillion;
        // Each timeout takes the caller's value only when it is positive; otherwise it keeps the
        // current field. For example, a soft-AP timeout of 30000 becomes 30000, while 0 keeps
        // 60000 on a first run, or whatever an earlier call set. The params are then rebuilt with
        // ip forced to SOFTAP_IP, utc stamped as the current epoch seconds, and the resolved
        // timeouts.
        this.softapTimeoutMillion = mAutoFindDeviceParam.getSoftApTimeOutMillion() > 0 ? mAutoFindDeviceParam.getSoftApTimeOutMillion() : this.softapTimeoutMillion;
        this.bindTimeoutMillion = mAutoFindDeviceParam.getBindTimeoutMillion() > 0 ? mAutoFindDeviceParam.getBindTimeoutMillion() : this.bindTimeoutMillion;
        this.createGadgetTimeoutMillion = mAutoFindDeviceParam.getCreateGadgetTimeoutMillion() > 0 ? mAutoFindDeviceParam.getCreateGadgetTimeoutMillion() : this.createGadgetTimeoutMillion;
        // update params
        this.mAutoFindDeviceParam = new AutoFindDeviceParam.Builder()
                // softap required
                .doorName(mAutoFindDeviceParam.getDoorName())
                .openDoorString(mAutoFindDeviceParam.getOpenDoorString())
                .ip(SOFTAP_IP)
                .commonGadget(mAutoFindDeviceParam.getCommonGadget())
                // softap optional
                .localServer(mAutoFindDeviceParam.getLocalServer())
                .serverLevel(mAutoFindDeviceParam.getServerLevel())
                .configNetwork(mAutoFindDeviceParam.isConfigNetwork())
                .preCode(mAutoFindDeviceParam.getPreCode())
                .utc((System.currentTimeMillis() / 1000) + "")
                .timeZone(mAutoFindDeviceParam.getTimeZone())
                .wifiConnectTimeOutMillion(this.wifiConnectTimeoutMillion)
                .softApTimeOutMillion(this.softapTimeoutMillion)
                .bindTimeoutMillion(this.bindTimeoutMillion)
                .createGadgetTimeoutMillion(this.createGadgetTimeoutMillion)
                .configMandatoryBind(mAutoFindDeviceParam.getIsMandatoryBind())
                .hotPointPre(mAutoFindDeviceParam.getHotPointPre())
                .build();
    }

    /**
     * Connect to the device's hotspot and timeout limit.
     *
     * @param wifiConnectTimeoutMillions timeout limit for device Wi-Fi config.
     */
    // 2. scan and connect home bu hotspot

    public void configWifi(long wifiConnectTimeoutMillions) {
        Logger.e("configWifi--------------");
        // Scans for a hotspot whose name uses the params' hotspot prefix. The callback removes the
        // timeout posted below if the connection succeeds first.
        mWifiScanner.startSoftApScan(mAutoFindDeviceParam.getHotPointPre(), mWifiScanCallback);
        /** LOG:系统当前时间 */
        Logger.e2file("configWifi#start:" + (System.currentTimeMillis() / 1000));
        mTimeOutHandler.postDelayed(mWifiTimeoutRunnable, wifiConnectTimeoutMillions);
    }

    /**
     * Start SoftAp to config device network
     */
    //3.  configNetwork
    public void configSoftAp() {
        Logger.e("configSoftAp------------");
        // A new daemon Timer each call. The first attempt comes at 5 s and then one every 10 s, so
        // the default 60 s timeout allows attempts at about 5, 15, 25, 35, 45 and 55 s.
        mSoftApTimer = new Timer(true);
        mSoftApTimer.schedule(new SoftApTask(), EXECUT_INTERVAL, SOFTAP_TIMER_PERIOD);
        /** LOG:系统当前时间 */
        Logger.e2file("configSoftAp#start" + (System.currentTimeMillis() / 1000));
        mTimeOutHandler.postDelayed(mSoftApTimeoutRunnable, softapTimeoutMillion);
    }

    /**
     * Execute bind operation.
     */
    //4. bindHub
    public void configBind(String hubType, String deviceMac) {
        Logger.e("configBind----------hubType:" + hubType + ",deviceMac:" + deviceMac);
        // Clears the response guard for this bind. BindTask first runs at 5 s and then every 5 s
        // until a handled response or the bind timeout, 120 s by default.
        alreadyCallback = false;
        mBindTimer = new Timer(true);
        mBindTimer.schedule(new BindTask(hubType, deviceMac), EXECUT_INTERVAL, EXECUT_INTERVAL);
        /** LOG:系统当前时间 */
        Logger.e2file("configBind#start" + (System.currentTimeMillis() / 1000));
        mTimeOutHandler.postDelayed(mBindTimeoutRunnable, bindTimeoutMillion);
    }

    /**
     * Returns null for a null MAC or no match. The MAC is stripped of colons and upper-cased, so
     * "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", then compared without case against each cached
     * hub's MAC.
     */
    private HubInfo getCurrentHubByMac(String mac) {
        if (mac == null) {
            return null;
        }
        HubInfo[] hubs = DataStoreEngine.getInstance().readHubInfo();
        mac = mac.replace(":", "").toUpperCase();
        if (hubs != null) {
            for (int i = 0; i < hubs.length; i++) {
                if (mac.equalsIgnoreCase(hubs[i].getMac())) {
                    return hubs[i];
                }
            }
        }
        return null;
    }

    /**
     * Wait for device to created after bind operation is executed.
     */
    // 7. add device succ
    public void waitDeviceCreate() {


        /** LOG:系统当前时间 */
        Logger.e2file("waitDeviceCreate#start" + (System.currentTimeMillis() / 1000));
        // Only arms the timeout. Callers must already have started the polling timer and
        // registered mBroadcastListener, which do the actual detection.
        mTimeOutHandler.postDelayed(mWaitDeviceCreateRunnable, createGadgetTimeoutMillion);
    }

    private class SoftApTask extends TimerTask {

        /**
         * Each run first checks that the phone is still on a device hotspot with a usable IP. If
         * not, it reconnects to the device Wi-Fi and leaves the push to the next run.
         */
        @Override
        public void run() {
            /** LOG:系统当前时间 */
            Logger.e2file("SoftApTask----------" + mWifiScanner.getWifiName() + "   current thread:" + Thread.currentThread().getName());
            if (mAutoFindDeviceParam == null) {
                Logger.e2file("SoftApTask  mAutoFindDeviceParam == null  ");
            } else {
                String wifiName = mWifiScanner.getWifiName();
                if (wifiName != null
                        && (wifiName.contains(SOFTAP_PRE) || wifiName.contains(SOFTAP_PRE_NEW) || wifiName.contains(SOFTAP_PRE_LENOVO))) {
                    boolean availabel = mWifiScanner.getMyIpAvailable();
                    if (!availabel) {
                        /** LOG:系统当前时间 */
                        Logger.e2file("ip, not available" + "   IP 不对，可能是Wi-Fi链接的不对 ，重连一下");
                        mWifiScanner.reConnectDevicesWifi();
                    } else {
                        TimeZone tz = TimeZone.getDefault();

                        // Stores DST data for the phone's default time zone in a static field
                        // before startAutoLink runs.
                        DSTInfo.dstInfo = TimeZoneUtils.getInstance().getDSTInfo(tz.getID());
                        Logger.e("softAp get dst info : " + DSTInfo.dstInfo);
                        // Pushes the rebuilt params to the device; the result comes back through
                        // mSoftApCallback, which stops the retries.
                        SoftAper.startAutoLink(mAutoFindDeviceParam.getDoorName(), mAutoFindDeviceParam.getOpenDoorString(), mAutoFindDeviceParam.getIp(), mAutoFindDeviceParam.getCommonGadget(),
                                mAutoFindDeviceParam.getLocalServer(), mAutoFindDeviceParam.getServerLevel(), mAutoFindDeviceParam.getPreCode(), mAutoFindDeviceParam.getUtc(), mAutoFindDeviceParam.getTimeZone(),
                                mSoftApCallback);

                        /** LOG:系统当前时间 */
                        Logger.e2file("SoftApTask#params:" + "doorName:" + mAutoFindDeviceParam.getDoorName() + ",pwd:" + "***" + ",ip:" + mAutoFindDeviceParam.getIp() + ",commonGadget:"
                                + mAutoFindDeviceParam.getCommonGadget() + ",localServer:" + mAutoFindDeviceParam.getLocalServer() + ",serverLevel:" + mAutoFindDeviceParam.getServerLevel() + ",preCode:" + mAutoFindDeviceParam.getPreCode()
                                + ",utc:" + mAutoFindDeviceParam.getUtc() + ",timeZone:" + mAutoFindDeviceParam.getTimeZone());
                    }
                } else {
                    /** LOG:系统当前时间 */
                    Logger.e2file("不是设备的Wi-Fi，需要重连wifi" + ", not available" + ", mWifiScanner.getWifiName():" + mWifiScanner.getWifiName());
                    mWifiScanner.reConnectDevicesWifi();
                }
            }
            /** LOG:系统当前时间 */
            Logger.e2file("SoftApTask#run:" + (System.currentTimeMillis() / 1000));
        }
    }

    private class BindTask extends TimerTask {

        private String mHubType;
        private String mDeviceMac;

        public BindTask(String hubType, String deviceMac) {
            this.mHubType = hubType;
            this.mDeviceMac = deviceMac;
            // Updates the shared MAC as soon as a task is built, so gadget matching uses the
            // device being bound.
            currentBindMac = deviceMac;
        }

        @Override
        public void run() {
            Logger.e("BindTask-----------" + mAutoFindDeviceParam.getDoorName() + "    " + "***");
            /** LOG:系统当前时间 */
            Logger.e2file("BindTask#run:" + (System.currentTimeMillis() / 1000));
            String wifiName = mWifiScanner.getWifiName();
            Logger.e("reconnect home wifi function ------>" + wifiName);

            // If the phone has fallen back onto the device hotspot, it rejoins the home network
            // before calling the server.
            if (wifiName != null
                    && (wifiName.contains(SOFTAP_PRE) || wifiName.contains(SOFTAP_PRE_NEW) || wifiName.contains(SOFTAP_PRE_LENOVO))) {

                mWifiScanner.reConnectHome(mAutoFindDeviceParam.getDoorName(), mAutoFindDeviceParam.getOpenDoorString());
            }

            GadgetType gadgetType = DataPool.gadgetTypeById(mHubType);
            // An unknown hub type sends no request, so the task just repeats until the bind
            // timeout.
            if (gadgetType != null) {
                int resultCode = Commander.bindHubSafe(mDeviceMac, gadgetType.getName(), gadgetType.getVendor(), mBindCallback);
                Logger.e("bindHubSafe result code --->" + resultCode);
                // A direct result of -8 stops the bind retries and is reported as an error. The
                // gadget wait still starts, with the broadcast listener but without the polling
                // timer.
                if (resultCode == -8) {

                    mBindTimer.cancel();
                    mTimeOutHandler.removeCallbacks(mBindTimeoutRunnable);
                    if (mListener != null) {
                        try {
                            mListener.onBindError(resultCode);
                        } catch (Exception e) {
                        }
                    }

                    Commander.addListener(mBroadcastListener);
                    waitDeviceCreate();
                }
            }
        }
    }

    private class CreateGadgetTimerTask extends TimerTask {

        @Override
        public void run() {
            Logger.e("CreateGadgetTimerTask------");
            // Runs on the gadget-list timer thread every EXECUT_INTERVAL until it is cancelled.
            listAllDeviceAndCreateDevice();
        }
    }

    /**
     * Listener for the gadget creation broadcast.
     */
    private BroadcastListener mBroadcastListener = new BroadcastListener() {

        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE arg0, ConstantDef.NETWORK_TYPE arg1) {

        }

        @Override
        public void onHubFound(String hubIp, int hubPort) {

        }

        // 6. complete create device
        @Override
        public void onDataComing(short module, ConstantDef.DATA_METHOD dm, String opid, Object obj) {

            Logger.e("module  " + module + "  method   " + dm);
            // Only a create event for module 2 is handled. Any such gadget counts here, without
            // the hub MAC check that polling applies, and the create timeout is removed even if no
            // report follows.
            if (module == 2) {
                if (dm == ConstantDef.DATA_METHOD.METHOD_CREATE) {
                    mTimeOutHandler.removeCallbacks(mWaitDeviceCreateRunnable);
                    GadgetInfo gadgetInfo = (GadgetInfo) obj;

                    Logger.e("  BroadcastListener  alreadyCreate:" + alreadyCreate);
                    // markCreated lets only the first path, broadcast or polling, report success.
                    if (mListener != null && markCreated()) {

                        Logger.e("mListener:" + String.valueOf(mListener));
                        try {
                            Logger.e("mListGadgetTimer:" + String.valueOf(mListGadgetTimer));
                            if(mListGadgetTimer != null)
                                mListGadgetTimer.cancel();
                            alreadyCreate = true;
                            mListener.onCreateGadgetSuccess(gadgetInfo);
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }
    };

    /**
     * Atomic test-and-set on the proxy instance: returns true only for the first caller after a
     * reset, and false for every caller after that.
     */
    private synchronized boolean markCreated() {
        if (alreadyCreate) {
            return false;
        }
        alreadyCreate = true;
        return true;
    }

    // 6. list all device
    private void listAllDeviceAndCreateDevice() {

        // Refreshes the hub list first and asks for gadgets only if that succeeds with code 0 and
        // a non-null array.
        Commander.hubListAll(new HttpsCmdCallback<HubInfo[]>() {
            @Override
            public void onResponse(HubInfo[] hubs, int i) {
                if (i == 0 && hubs != null) {
                    Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {
                        @Override
                        public void onResponse(GadgetInfo[] gadgets, int code) {
                            Logger.e("code:" + code);
                            if (code == 0 && gadgets != null) {
                                for (GadgetInfo gadgetInfo : gadgets) {
                                    // Looks up the gadget's hub through the local pool and
                                    // compares its MAC with currentBindMac by exact,
                                    // case-sensitive equality, so both must use the same format.
                                    String hubMac = DataPool.hubInfoById(gadgetInfo.getHubID()).getMac();

                                    Logger.e("hubMac:" + hubMac + ",currentBindMac:" + currentBindMac + "alreadyCreate:" + alreadyCreate);
                                    // The first matching gadget is reported and the loop stops;
                                    // markCreated keeps a later poll or a broadcast from reporting
                                    // again.
                                    if (hubMac != null && hubMac.equals(currentBindMac) && markCreated()) {

                                        if (mListGadgetTimer != null) {
                                            mListGadgetTimer.cancel();
                                        }
                                        alreadyCreate = true;
                                        if (mListener != null) {
                                            try {
                                                mListener.onCreateGadgetSuccess(gadgetInfo);
                                                break;
                                            } catch (Exception e) {
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }, true);
                }
            }
        }, true);
    }
}
