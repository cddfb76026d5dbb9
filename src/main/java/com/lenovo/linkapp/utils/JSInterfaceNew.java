package com.lenovo.linkapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lenovo.linkapp.util.ActivityManagerHelper;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceListener;
import com.lenovo.plugin.smarthome.aidl.AutoFindDeviceParam;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HubFindResult;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.OctopusWifiScanResult;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.GroupCreateRequest;
import com.alratec.communication.utils.Logger;
import com.alratec.networkconfig.sdk.AutoLinkDevice;
import com.alratec.networkconfig.sdk.AutoLinkFinishCallback;
import com.alratec.networkconfig.sdk.HubFindCallback;
import com.alratec.networkconfig.sdk.SmartConfig;
import com.alratec.networkconfig.sdk.UpnpFindUtil;
import com.alratec.networkconfig.sdk.WifiListCallback;
import com.alratec.networkconfig.sdk.WifiScanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.TimeZone;

/**
 * The bridge between the H5 plugin pages and the app, added to WebMainURLActivity's WebView as
 * "JsInterface". A page calls its methods as JsInterface.name(...); they run on the WebView's
 * bridge thread. Plain results are returned (objects as JSON text). Results that come later are
 * handed to the page by calling the global JavaScript function whose name the page passed as
 * "callback", with one JSON object: javascript:callback({...}).
 * <ul>
 * <li>Device detail page (index.html?gadget_id=...): getGadgetId, getGadgetInfo,
 * getGadgetAttrValue, isGadgetOnline, gadgetControl.</li>
 * <li>Create-group page: getGadgetIds, createGroup.</li>
 * <li>Add-device wizard (add.html): getCurrentWifi, getWifiList, startAutoFindDeviceBySoftAp /
 * stopAutoFindDevice (SoftAP provisioning and binding), startSmartConfig / stopSmartConfig,
 * startUpnpFind / stopUpnpFind and hubFind (hubs on the LAN), bindHub, finishAddDevice.</li>
 * <li>Any page: closePage.</li>
 * </ul>
 */
public class JSInterfaceNew {

    private final Activity mActivity;
    private final WebView mWebView;
    private final Gson mGson = new Gson();
    private String mGadgetId;
    private SmartConfig mSmartConfig;

    public JSInterfaceNew(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * The gadget the page shows; null when the page is not about one gadget.
     */
    public void SaveGadgetId(String gadgetId) {
        this.mGadgetId = gadgetId;
    }

    @JavascriptInterface
    public String getGadgetId() {
        return mGadgetId == null ? "" : mGadgetId;
    }

    /**
     * The gadget as JSON (gadget_id, gadget_type_id, gadget_name, room_id, hub_id, attributes,
     * status, ...), or "" when the app does not know it.
     */
    @JavascriptInterface
    public String getGadgetInfo(String gadgetId) {
        GadgetInfo info = DataPool.gadgetInfoById(gadgetId);
        return info == null ? "" : mGson.toJson(info);
    }

    /**
     * The values of one attribute as a JSON array of strings, e.g. ["1"]; [] when unknown.
     */
    @JavascriptInterface
    public String getGadgetAttrValue(String gadgetId, String attrId) {
        String[] values = DataPool.gadgetAttrValueBy2Id(gadgetId, attrId);
        return toJsonArray(values).toString();
    }

    @JavascriptInterface
    public boolean isGadgetOnline(String gadgetId) {
        return DataPool.gadgetStatusById(gadgetId);
    }

    /**
     * Sends a control command; valuesJson is a JSON array of strings, e.g. ["1"]. Returns the
     * SDK's result code (0 when the command was sent).
     */
    @JavascriptInterface
    public int gadgetControl(String gadgetId, String command, String valuesJson) {
        return Commander.gadgetControl(gadgetId, command, toStringArray(valuesJson));
    }

    /**
     * The gadgets picked on the home page for a new group, as a JSON array of ids.
     */
    @JavascriptInterface
    public String getGadgetIds() {
        Intent intent = mActivity.getIntent();
        Object ids = intent == null || intent.getExtras() == null ? null : intent.getExtras().get("gadgetIds");
        return toJsonArray(ids instanceof String[] ? (String[]) ids : null).toString();
    }

    /**
     * Creates a group of the gadgets (a JSON array of ids) in the room of the first one. The
     * callback gets {"code":0,"groupId":"..."}; on success the page is closed.
     */
    @JavascriptInterface
    public int createGroup(String name, String gadgetIdsJson, String icon, final String callback) {
        String[] gadgetIds = toStringArray(gadgetIdsJson);
        GroupCreateRequest request = new GroupCreateRequest();
        request.setGroupName(name);
        request.setGadgetIds(gadgetIds);
        request.setIcon(icon);
        GadgetInfo first = gadgetIds.length > 0 ? DataPool.gadgetInfoById(gadgetIds[0]) : null;
        if (first != null) {
            request.setRoomId(first.getRoomID());
        }
        return Commander.createGroup(request, new WebSocketCmdCallBack<String>() {
            @Override
            public void onResponse(int code, String groupId) {
                callJs(callback, result(code).put("groupId", groupId));
                if (code == 0) {
                    closePage();
                }
            }
        });
    }

    /**
     * The SSID of the Wi-Fi the phone is on, "" when none.
     */
    @JavascriptInterface
    public String getCurrentWifi() {
        String name = WifiScanner.getInstance(mActivity).getWifiName();
        return name == null ? "" : name;
    }

    /**
     * Scans for Wi-Fi networks; the callback gets {"code":0,"list":[{"SSID":..,"level":..,
     * "capabilities":..,"frequency":..}, ...]}.
     */
    @JavascriptInterface
    public void getWifiList(final String callback) {
        Commander.getWifiList(mActivity, new WifiListCallback() {
            @Override
            public void onScanFinish(List<OctopusWifiScanResult> wifiList) {
                JSONArray list = new JSONArray();
                if (wifiList != null) {
                    for (OctopusWifiScanResult wifi : wifiList) {
                        list.put(new Json().put("SSID", wifi.getSSID()).put("level", wifi.getLevel())
                                .put("capabilities", wifi.getCapabilities()).put("frequency", wifi.getFrequency()).object);
                    }
                }
                callJs(callback, result(0).put("list", list));
            }
        });
    }

    /**
     * Connects the device on its hotspot to the home Wi-Fi, binds it and waits for its gadget.
     * paramJson: {"ssid","password"} and optionally "timeZone" (default: the phone's),
     * "hotPointPre", "preCode", "localServer", "serverLevel", "configNetwork", "commonGadget",
     * "mandatoryBind" and the timeouts in ms "wifiConnectTimeout", "softApTimeout",
     * "bindTimeout", "createGadgetTimeout". Each step is reported to the callback as
     * {"event":name}: wifiConnectSuccess, wifiConnectTimeout, softApSuccess, softApTimeout,
     * bindSuccess, bindError (with "code"), createGadgetSuccess (with "gadget") and
     * createGadgetTimeout. Returns 0 once started, -1 for bad arguments.
     */
    @JavascriptInterface
    public int startAutoFindDeviceBySoftAp(String paramJson, final String callback) {
        JSONObject json;
        try {
            json = new JSONObject(paramJson);
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
        AutoFindDeviceParam.Builder builder = new AutoFindDeviceParam.Builder()
                .doorName(json.optString("ssid"))
                .openDoorString(json.optString("password"))
                .timeZone(json.optString("timeZone", TimeZone.getDefault().getID()))
                .hotPointPre(json.optString("hotPointPre", "LenovoSmart"))
                .preCode(json.optString("preCode", null))
                .localServer(json.optString("localServer", null))
                .serverLevel(json.optString("serverLevel", null))
                .configNetwork(json.optBoolean("configNetwork", false))
                .commonGadget(json.optBoolean("commonGadget", true))
                .configMandatoryBind(json.optBoolean("mandatoryBind", false))
                .wifiConnectTimeOutMillion(json.optLong("wifiConnectTimeout", 0))
                .softApTimeOutMillion(json.optLong("softApTimeout", 0))
                .bindTimeoutMillion(json.optLong("bindTimeout", 0))
                .createGadgetTimeoutMillion(json.optLong("createGadgetTimeout", 0));
        return Commander.startAutoFindDeviceBySoftAp(mActivity, builder.build(), new AutoFindDeviceListener.Stub() {
            @Override
            public void onDeviceWifiConnectSuccess() throws RemoteException {
                callJs(callback, event("wifiConnectSuccess"));
            }

            @Override
            public void onDeviceWifiConnectTimeout() throws RemoteException {
                callJs(callback, event("wifiConnectTimeout"));
            }

            @Override
            public void onSoftApSuccess() throws RemoteException {
                callJs(callback, event("softApSuccess"));
            }

            @Override
            public void onSoftApTimeout() throws RemoteException {
                callJs(callback, event("softApTimeout"));
            }

            @Override
            public void onBindSuccess() throws RemoteException {
                callJs(callback, event("bindSuccess"));
            }

            @Override
            public void onBindError(int errCode) throws RemoteException {
                callJs(callback, event("bindError").put("code", errCode));
            }

            @Override
            public void onCreateGadgetSuccess(GadgetInfo gadgetInfo) throws RemoteException {
                callJs(callback, event("createGadgetSuccess").putJson("gadget", mGson.toJson(gadgetInfo)));
            }

            @Override
            public void onCreateGadgetTimeout() throws RemoteException {
                callJs(callback, event("createGadgetTimeout"));
            }
        });
    }

    @JavascriptInterface
    public void stopAutoFindDevice() {
        Commander.stopAutoFindDevice(mActivity);
    }

    /**
     * Broadcasts the Wi-Fi's ssid and password for devices in SmartConfig mode for at most
     * timeoutSeconds (60 when 0 or less). Each device that joins is reported as {"event":"find",
     * "device":{"mac","ip","hubType"}}, and the end as {"event":"finished","devices":[...]}.
     */
    @JavascriptInterface
    public void startSmartConfig(String ssid, String password, int timeoutSeconds, final String callback) {
        stopSmartConfig();
        mSmartConfig = SmartConfig.getInstance(mActivity, ssid, password, new AutoLinkFinishCallback() {
            @Override
            public void onAutoLinkFinished(List<AutoLinkDevice> devicesList) {
                JSONArray devices = new JSONArray();
                if (devicesList != null) {
                    for (AutoLinkDevice device : devicesList) {
                        devices.put(device(device));
                    }
                }
                callJs(callback, event("finished").put("devices", devices));
            }

            @Override
            public void onAutoLinkFind(AutoLinkDevice device) {
                callJs(callback, event("find").put("device", device(device)));
            }

            @Override
            public void onAutoLinkStatusUpdate(int currentSize, List<AutoLinkDevice> devices) {
            }
        });
        if (timeoutSeconds > 0) {
            mSmartConfig.setTimeout(timeoutSeconds);
        }
        mSmartConfig.startAutoLink();
    }

    @JavascriptInterface
    public void stopSmartConfig() {
        if (mSmartConfig != null) {
            mSmartConfig.stopAutoLink();
            mSmartConfig = null;
        }
    }

    /**
     * Looks for hubs on the LAN by UPnP; each reply is reported as {"code":status,"mac","ip",
     * "hubType"}. Returns the SDK's start result.
     */
    @JavascriptInterface
    public int startUpnpFind(final String callback) {
        return UpnpFindUtil.getInstance().startHubFinding(new HubFindCallback<HubFindResult>() {
            @Override
            public void onResponse(HubFindResult hub, int status) {
                Json json = result(status);
                if (hub != null) {
                    json.put("mac", hub.getMac()).put("ip", hub.getIp()).put("hubType", hub.getHubTpyeForUpnp());
                }
                callJs(callback, json);
            }
        });
    }

    @JavascriptInterface
    public void stopUpnpFind() {
        UpnpFindUtil.getInstance().findingBreak();
    }

    /**
     * Looks for a bindable hub on the LAN through the SDK; the callback gets {"code","mac","ip"}.
     */
    @JavascriptInterface
    public int hubFind(final String callback) {
        return Commander.hubFind(new HttpsCmdCallback<HubFindResult>() {
            @Override
            public void onResponse(HubFindResult hub, int code) {
                Json json = result(code);
                if (hub != null) {
                    json.put("mac", hub.getMac()).put("ip", hub.getIp());
                }
                callJs(callback, json);
            }
        });
    }

    /**
     * Binds the hub to the account; the callback gets {"code":0,"hub":{...}}.
     */
    @JavascriptInterface
    public int bindHub(String hubId, String password, String name, final String callback) {
        return Commander.bindHubSafe(hubId, name, password, new HttpsCmdCallback<HubInfo>() {
            @Override
            public void onResponse(HubInfo hub, int code) {
                callJs(callback, result(code).putJson("hub", hub == null ? null : mGson.toJson(hub)));
            }
        });
    }

    /**
     * Ends the add-device flow: closes this page and the consent page before it, back to the
     * screen the flow started from.
     */
    @JavascriptInterface
    public void finishAddDevice() {
        final Activity reminder = ActivityManagerHelper.getActivity("DeviceAddReminderActivity");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reminder != null) {
                    reminder.finish();
                }
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * Calls the page's function with the JSON on the UI thread; nothing happens without a name
     * or once the page is gone.
     */
    private void callJs(final String callback, final Json json) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isDestroyed()) {
                    return;
                }
                String script = "javascript:" + callback + "(" + json.object.toString() + ")";
                Logger.d("JSInterfaceNew-->" + script);
                mWebView.loadUrl(script);
            }
        });
    }

    private Json result(int code) {
        return new Json().put("code", code);
    }

    private Json event(String name) {
        return new Json().put("event", name);
    }

    private JSONObject device(AutoLinkDevice device) {
        return new Json().put("mac", device.getDeviceMac()).put("ip", device.getIpAddr())
                .put("hubType", device.getHubType()).object;
    }

    private static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * A JSON array of strings as String[]; anything else gives an empty array.
     */
    private static String[] toStringArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = array.optString(i);
            }
            return values;
        } catch (JSONException | NullPointerException e) {
            return new String[0];
        }
    }

    /**
     * A JSONObject whose put does not throw (keys here are never null).
     */
    private static class Json {
        final JSONObject object = new JSONObject();

        Json put(String key, Object value) {
            try {
                object.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                Logger.e(e.toString());
            }
            return this;
        }

        Json putJson(String key, String json) {
            try {
                return put(key, json == null ? null : new JSONObject(json));
            } catch (JSONException e) {
                return put(key, json);
            }
        }
    }
}
