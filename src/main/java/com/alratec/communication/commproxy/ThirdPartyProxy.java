/*
 * Wraps third-party account operations: one websocket request for a service's third-party list,
 * and HTTPS bind, unbind, bound-list, docking-list, login and auto-login calls on "thirdparty/..."
 * paths. Each HTTPS method builds a body and wraps the caller's callback and a payload in a
 * CallbackContext. doPost or doGet then takes one of the response callback fields, which unpacks
 * that context and reports once to the caller with a data object and an int code. In those
 * callbacks a non-200 status is passed through and a 200 body's "code" becomes the result. Any
 * parse exception is reported as 390.
 */
package com.alratec.communication.commproxy;

import com.google.gson.Gson;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.thirdparty.BindedThirdPartyInfo;
import com.alratec.communication.sdk.message.thirdparty.DockingListInfo;
import com.alratec.communication.sdk.message.thirdparty.Parameters;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * thirdparty proxy
 */
public class ThirdPartyProxy extends CommProxyBase {
    protected ThirdPartyProxy() {

    }

    /**
     * The caller's callback arrives as upLayerContext. A "response_time_out" string in place of a
     * body is reported as 504 with no data, and anything else is parsed.
     */
    WebSocketResponseCallback getThirdPartysServiceCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object upLayerContext, String msg) {
            WebSocketCmdCallBack callBack = (WebSocketCmdCallBack) upLayerContext;
            if ("response_time_out".equals(msg)) {
                callBack.onResponse(504, null);
            } else {
                parseGetThirdPartysServiceResp(msg, callBack);
            }
        }
    };

    /**
     * Shared by bind, login and auto-login. Data is null unless status is 200 and code is 0, and
     * user_info is optional, so fromString may receive null. A null context prints a stack trace
     * and returns without calling anyone.
     */
    private HttpsResponseCallback bindThirdPartyAccountResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int error, IOException e) {
            Logger.i("response:" + response);
            if (null == ctxt) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }
            CallbackContext context = (CallbackContext) ctxt;
            Parameters.BindInfo parameters = null;
            HttpsCmdCallback callback = (HttpsCmdCallback) context.getUpLayerContext();
            int result = error;
            // For example status 404 gives (null, 404), a 200 body {"code":5} gives (null, 5), and
            // a 200 body that is not JSON gives (null, 390).
            if (error == 200) {
                try {
                    JSONObject jsonObjectBody = new JSONObject(response);
                    int code = jsonObjectBody.getInt("code");
                    result = code;
                    if (0 == code) {

                        JSONObject userInfo = null;
                        if (jsonObjectBody.has("user_info"))
                            userInfo = jsonObjectBody.getJSONObject("user_info");

                        parameters = new Parameters.BindInfo();
                        parameters.fromString(userInfo, "Parameters.BindInfo");
                    }
                } catch (Exception e1) {
                    result = 390;
                }
            }
            if (null != callback) {
                callback.onResponse(parameters, result);
            }
        }
    };

    /**
     * Same code rules as binding, but the caller always receives null as data.
     */
    private HttpsResponseCallback unBindThirdPartyAccountResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int error, IOException e) {
            Logger.i("response:" + response);
            if (null == ctxt) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }
            CallbackContext context = (CallbackContext) ctxt;
            HttpsCmdCallback callback = (HttpsCmdCallback) context.getUpLayerContext();
            int result = error;
            if (error == 200) {
                try {
                    JSONObject jsonObjectBody = new JSONObject(response);
                    result = jsonObjectBody.getInt("code");
                } catch (Exception e1) {
                    result = 390;
                }
            }
            if (null != callback) {
                callback.onResponse(null, result);
            }
        }
    };

    /**
     * Starts from the empty BindedThirdPartyInfo saved in the context, so the caller always gets
     * that object; it is filled only when code is 0.
     */
    private HttpsResponseCallback getBindingAccountListCallBack = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int error, IOException e) {
            Logger.i("response:" + response);
            CallbackContext context = (CallbackContext) ctxt;
            if (null == context) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }
            BindedThirdPartyInfo parameters = (BindedThirdPartyInfo) context.getSavedCmd();
            HttpsCmdCallback callback = (HttpsCmdCallback) context.getUpLayerContext();
            int result = error;
            if (error == 200) {
                try {
                    List<BindedThirdPartyInfo.BindedThirdPartyUserInfo> bindedThirdPartyUserInfoList = new ArrayList<>();
                    JSONObject jsonObjectBody = new JSONObject(response);
                    JSONArray jsonArray = null;
                    int code = jsonObjectBody.getInt("code");
                    result = code;
                    if (0 == code) {
                        // ts is read only when present and its value is dropped.
                        if (jsonObjectBody.has("ts")) {
                            jsonObjectBody.getLong("ts");
                        }
                        if (jsonObjectBody.has("thirdparty_users")) {
                            jsonArray = jsonObjectBody.getJSONArray("thirdparty_users");
                        }
                        // A missing "thirdparty_users" leaves the list empty; the map is then all
                        // false, and both are still stored.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BindedThirdPartyInfo.BindedThirdPartyUserInfo bindedThirdPartyUserInfo = new BindedThirdPartyInfo.BindedThirdPartyUserInfo();
                                // Each element is cast to JSONObject, so a non-object element
                                // throws and the whole call reports 390.
                                bindedThirdPartyUserInfo.fromString((JSONObject) jsonArray.get(i), "BindedThirdPartyUserInfo");
                                bindedThirdPartyUserInfoList.add(bindedThirdPartyUserInfo);
                            }
                        }
                        // Exactly these three vendor keys start false and become true only when
                        // some entry's vendor equals one of them exactly. An entry with any other
                        // vendor stays in the list but changes no key.
                        final HashMap<String, Boolean> bindStatusMap = new HashMap<>();
                        bindStatusMap.put("himalayan", false);
                        bindStatusMap.put("samsungsmarthome", false);
                        bindStatusMap.put("haier", false);
                        if (bindedThirdPartyUserInfoList.size() > 0) {

                            for (BindedThirdPartyInfo.BindedThirdPartyUserInfo bindedThirdPartyUserInfo :
                                    bindedThirdPartyUserInfoList) {
                                if (bindedThirdPartyUserInfo != null && bindedThirdPartyUserInfo.getVendor() != null) {
                                    if (bindedThirdPartyUserInfo.getVendor().equals("himalayan")) {
                                        bindStatusMap.put("himalayan", true);
                                    }
                                    if (bindedThirdPartyUserInfo.getVendor().equals("samsungsmarthome")) {
                                        bindStatusMap.put("samsungsmarthome", true);
                                    }
                                    if (bindedThirdPartyUserInfo.getVendor().equals("haier")) {
                                        bindStatusMap.put("haier", true);
                                    }
                                }
                            }
                        }
                        parameters.setBindStatus(bindStatusMap);
                        parameters.setBindedThirdPartyUserInfoList(bindedThirdPartyUserInfoList);
                    }
                } catch (Exception e1) {
                    result = 390;
                }
            }
            if (null != callback) {
                callback.onResponse(parameters, result);
            }
        }
    };

    /**
     * On code 0 the whole response body is parsed by Gson into a new DockingListInfo. Otherwise
     * the caller gets the empty instance created in getDockingAccountList, and a Gson parse
     * failure is reported as 390.
     */
    private HttpsResponseCallback getDockingAccountListCallBack = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int error, IOException e) {
            Logger.i("response:" + response);
            CallbackContext context = (CallbackContext) ctxt;
            if (null == context) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }
            DockingListInfo parameters = (DockingListInfo) context.getSavedCmd();
            HttpsCmdCallback callback = (HttpsCmdCallback) context.getUpLayerContext();
            int result = error;
            if (error == 200) {
                try {
                    JSONObject jsonObjectBody = new JSONObject(response);
                    int code = jsonObjectBody.getInt("code");
                    result = code;
                    if (0 == code) {
                        // flag and ts are read only when present and their values are dropped.
                        if (jsonObjectBody.has("flag")) {
                            jsonObjectBody.getInt("flag");
                        }
                        if (jsonObjectBody.has("ts")) {
                            jsonObjectBody.getLong("ts");
                        }

                        parameters = new Gson().fromJson(response, DockingListInfo.class);
                    }
                } catch (Exception e1) {
                    result = 390;
                }
            }
            if (null != callback) {
                callback.onResponse(parameters, result);
            }
        }
    };

    @Override
    protected String getProxyName() {

        return ThirdPartyProxy.class.getName();
    }

    /**
     * The sequence id goes into the message and is also handed to the sender with the response
     * handler, and the caller's callback is passed as the up-layer context the handler receives.
     */
    public int getThirdPartysService(String serviceKey, String vendor, WebSocketCmdCallBack callBack) {

        String sequenceId = Class2String.makeSequence();
        String body = createGetThirdPartyServiceMsg(serviceKey, vendor, sequenceId);

        return sendWebSocketMessageAck(body, null, sequenceId, getThirdPartysServiceCallback, callBack, 0, false);
    }

    /**
     * Once the body parses, the callback gets the code parseResult returned. A JSONException is
     * reported as 390.
     */
    private void parseGetThirdPartysServiceResp(String msg, WebSocketCmdCallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = parseResult(jsonObject);
            if (code == 0) {// ok
                // On code 0, "data" and its "service_key" must exist; if either is missing, the
                // JSONException is reported as 390.
                JSONObject data = jsonObject.getJSONObject("data");

                String serviceKey = data.getString("service_key");
                // The list fields are only read for this service key. Their values are dropped,
                // and a missing field throws, which is reported as 390.
                if ("0x00000008".equals(serviceKey)) {
                    JSONArray array = data.getJSONArray("lists");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        object.getString("service_thirdparty_id");
                        object.getString("vendor");
                        object.getString("key");
                        object.getString("name");
                    }
                }
            }

            // The code comes first and data is always null here, the reverse order of the HTTPS
            // callbacks, which pass data first.
            if (callBack != null) {
                callBack.onResponse(code, null);
            }
        } catch (JSONException e) {
            // 解析失败时回调 390
            if (callBack != null) {
                callBack.onResponse(390, null);
            }
        }
    }

    /**
     * The context holds the same info object, so the user id set below is part of what is
     * serialized and saved. The user id is always overwritten with the engine's current user.
     */
    public int bindThirdPartyAccount(Parameters.BindInfo info, HttpsCmdCallback<Parameters.BindInfo> callback, int timeoutms) {
        CallbackContext context = new CallbackContext(callback, info);

        info.setLenovoUserId(mCommEngine.getUserId());
        info.setVendor(info.getVendor());
        info.setThirdPartyLenovoAppId(info.getThirdPartyLenovoAppId());
        String body = Class2String.thirdPartyBind2String(info);


        return doPost("thirdparty/binding",
                null, body, bindThirdPartyAccountResponseCallback, context, timeoutms);
    }

    /**
     * The user id is replaced with the engine's before the context is built and the body is
     * serialized.
     */
    public int unbindThirdPartyAccount(Parameters.UnBindInfo info, HttpsCmdCallback callback, int timeoutms) {
        info.setLenovoUserId(mCommEngine.getUserId());
        info.setVendor(info.getVendor());
        info.setThirdPartyLenovoAppId(info.getThirdPartyLenovoAppId());

        CallbackContext context = new CallbackContext(callback, info);

        String body = Class2String.thirdPartyUnBind2String(info);

        return doPost("thirdparty/unbinding",
                null, body, unBindThirdPartyAccountResponseCallback, context, timeoutms);
    }

    /**
     * The body carries only the current user id, written with an empty separator so no trailing
     * comma needs trimming.
     */
    public int getBindingAccountList(HttpsCmdCallback<BindedThirdPartyInfo> callback, int timeoutms) {
        BindedThirdPartyInfo info = new BindedThirdPartyInfo();

        CallbackContext context = new CallbackContext(callback, info);

        String body = "{";
        body += Class2String.makeJsonString("lenovo_user_id", mCommEngine.getUserId(), "");
        body += "}";

        return doPost("thirdparty/bindedthirdparty",
                null, body, getBindingAccountListCallBack, context, timeoutms);
    }

    /**
     * A GET with no body; the empty DockingListInfo is what the callback returns unless parsing
     * succeeds.
     */
    public int getDockingAccountList(HttpsCmdCallback<DockingListInfo> callback, int timeoutms) {
        DockingListInfo info = new DockingListInfo();

        CallbackContext context = new CallbackContext(callback, info);

        return doGet("thirdparty/thirdpartylist", null, null,
                getDockingAccountListCallBack, context, timeoutms);
    }

    /**
     * Credentials are written straight into the JSON body. The saved payload is the JSON string,
     * not a BindInfo, and the bind handler parses the reply into a BindInfo from user_info.
     */
    public int loginHaierAccount(String vendor, String loginId, String password, HttpsCmdCallback<Parameters.BindInfo> callback, int timeoutms) {
        String json = "{";
        json += Class2String.makeJsonString("user_id", mCommEngine.getUserId(), ",");
        json += Class2String.makeJsonString("vendor", vendor, ",");
        json += Class2String.makeJsonString("loginId", loginId, ",");
        json += Class2String.makeJsonString("password", password, "");
        json += "}";

        CallbackContext contex = new CallbackContext(callback, json);

        return doPost("thirdparty/login",
                null, json, bindThirdPartyAccountResponseCallback, contex, timeoutms);
    }

    /**
     * Same as the login call without credentials: only user id and vendor are sent, to
     * "thirdparty/autobinding".
     */
    public int autoLoginHaierAccount(String vendor, HttpsCmdCallback<Parameters.BindInfo> callback, int timeoutms) {
        String json = "{";
        json += Class2String.makeJsonString("user_id", mCommEngine.getUserId(), ",");
        json += Class2String.makeJsonString("vendor", vendor, "");
        json += "}";

        CallbackContext contex = new CallbackContext(callback, json);

        return doPost("thirdparty/autobinding",
                null, json, bindThirdPartyAccountResponseCallback, contex, timeoutms);
    }

    /**
     * Returns bare fields with a trailing comma and no braces, so the caller must wrap them and
     * append more fields; qos is 2 here.
     */
    private String createHeader(String msgType, String sequenceId) {
        String header = "";
        header += Class2String.makeJsonString("msg_type", msgType, ",");
        header += Class2String.makeJsonString("qos", 2, ",");
        header += Class2String.makeJsonString("sequence_id", sequenceId, ",");
        header += Class2String.makeJsonString("version", "v2.0", ",");

        return header;
    }

    /**
     * Layout is "{" + header fields + ns + request object, where request is appended last with an
     * empty separator so the outer object closes cleanly.
     */
    private String createGetThirdPartyServiceMsg(String serviceKey, String vendor, String sequenceId) {
        String json = "{";
        json += createHeader("get_service_thirdpartys", sequenceId);
        json += Class2String.makeJsonString("ns", "service_thirdparty", ",");
        String request = "{";
        request += Class2String.makeJsonString("service_key", serviceKey, ",");
        request += Class2String.makeJsonString("vendor", vendor, "");
        request += "}";

        json += Class2String.object2JsonString("request", request, "");

        json += "}";
        Logger.d("getServiceStatus msg:" + json);

        return json;
    }

    /**
     * Returns 0 for "ok" and the numeric data.code for "error". A missing "result" or any other
     * value gives -1, and a JSONException while reading also leaves -1. For example
     * {"result":"error","data":{"code":"63400"}} returns 63400 and logs a message; only 63404 and
     * 63400 are logged.
     */
    private int parseResult(JSONObject jObj) {
        int code = -1;
        try {
            String result = jObj.getString("result");
            if ("ok".equals(result)) {
                code = 0;
            } else if ("error".equals(result)) {
                JSONObject data = jObj.getJSONObject("data");
                code = Integer.valueOf(data.getString("code"));
                if (code == 63404) {
                    Logger.e("service_key  is not exits");
                } else if (code == 63400) {
                    Logger.e("data format is not valid");
                }
            }
        } catch (JSONException e) {
            Logger.e("parse result has exception");
        }

        return code;
    }

    /**
     * Request message type returned to the base class.
     */
    @Override
    protected String getRequestMessageType() {
        return "third_party_managent";
    }

    /**
     * Response message type returned to the base class.
     */
    @Override
    protected String getResponseMessageType() {
        return "third_party_managent_ack";
    }

}
