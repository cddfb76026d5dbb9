/*
 * Manages smart-home hubs by sending HTTPS requests through the base class helpers and keeping the
 * local data store in step with the replies. Each public request method builds a relative URI,
 * usually ending in the local hub timestamp, and passes one of the anonymous response callbacks
 * plus a context to doGet, doPost, doDelete or doPostByVersion. Each callback parses the JSON
 * reply, maps the server code with translateErrorCode, updates mDataStoreEng and then hands a
 * result to the caller's HttpsCmdCallback. Hub changes are broadcast as hub events through the
 * DataSyncProxy, and an incoming hub sync event forces a fresh hub list. setDataSyncInterface must
 * run before any path that dispatches an event, and setGadgetManagerProxy before a bind succeeds.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HubManagerProxy extends CommProxyBase{

    /**
     * Relative paths; the request methods append a path id and the local timestamp query to them.
     */
    public static final String HUB_LIST_URI = "hubs";

    public static final String HUB_INFO_URI = "hub";

    public static final String HUB_BINDING_URI = "binding/hub";

    public static final String HUB_VALIDATE_URI = "hubs/mac";

    /**
     * Used as is, with no timestamp appended, by getHubStatus.
     */
    public static final String HUB_GET_STATUS = "hubs/get_hub_status";

    DataSyncProxy mDataSyncProxy;
    GadgetManagerProxy mGadgetManProxy;

    private int retryTime = 0;
    private int allowRetryTimes = 2;

    /**
     * Static, so it is shared by every instance; bindHubSafe clears it and the bind callback sets
     * it, so only the first bind reply after each call reaches the caller.
     */
    static boolean alreadyCallback = false;


    @Override
    protected String getRequestMessageType()
    {
        return "hub_status";
    }

    /**
     * Matches the msg_type value that onWebSocketMessageReceived handles.
     */
    @Override
    protected String getResponseMessageType() {
        return "update_hub_status";
    }

    /**
     * Protected, so instances come from this package or from subclasses.
     */
    protected HubManagerProxy(){
    }


    protected void setGadgetManagerProxy(GadgetManagerProxy proxy){
        this.mGadgetManProxy = proxy;
    }

    @Override
    protected String getProxyName(){
        return HubManagerProxy.class.getName();
    }


    /**
     * Registers mDataSyncMsg for hub sync events; dispatchHubEvent dereferences mDataSyncProxy, so
     * this must be called before any event is dispatched. The listener field is already set when
     * this runs, because field initializers run during construction.
     */
    void setDataSyncInterface(DataSyncProxy dp){

        mDataSyncProxy = dp;
        mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_HUB, mDataSyncMsg);
    }

    /**
     * Every hub sync event, whatever its action, id or data, forces a server hub list with timeout
     * 0; mCallbackListHub then dispatches METHOD_UPDATE only if that refresh returns 0.
     */
    DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {
        @Override
        public void onDataSync(ConstantDef.DATA_METHOD action, String id, String data) {
            listHubs(mCallbackListHub, true, 0);
        }
    };

    private void dispatchHubEvent(ConstantDef.DATA_METHOD action, String id, Object data){
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_HUB, action, id, data);
    }

    protected void updateNotify(){
        dispatchHubEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
    }


    @Override
    public void onWebSocketMessageReceived(String message){
        try {
            // Any parse error, a missing msg_type or a missing request object lands in the empty
            // catch, so a malformed message is dropped with no event.
            JSONObject msgObj = new JSONObject(message);
            String type = msgObj.getString("msg_type");
            if ("update_hub_status".equals(type)) {
                JSONObject hubStatus = msgObj.getJSONObject("request");
                if (hubStatus != null) {
                    String hubId = hubStatus.has("hub_id") ? hubStatus.getString("hub_id") : null;
                    // A missing main_service becomes -1 and so counts as off, because only the
                    // value 1 is passed on as true.
                    int mainService = hubStatus.has("main_service") ? hubStatus.getInt("main_service") : -1;
                    String localIp = hubStatus.has("Ip_local") ? hubStatus.getString("Ip_local") : null;
                    if (hubId != null) {
                        // For example
                        // {"msg_type":"update_hub_status","request":{"hub_id":"h1","main_service":1}}
                        // calls updateHubStatues("h1", true, null); an event is dispatched only
                        // when that call returns true.
                        if (mDataStoreEng.updateHubStatues(hubId, mainService == 1, localIp) ) {
                            Logger.d("dispatch METHOD_STATUS:" + mainService);
                            dispatchHubEvent(ConstantDef.DATA_METHOD.METHOD_STATUS, null, null);
                        }
                    }
                }
            }
        } catch (Exception excpt) {}
    }


    /**
     * Returns null for a null or empty array. If parsing fails partway, a RuntimeException is
     * thrown and no array is returned.
     */
    private GadgetStatus[] processHubStatusList(JSONArray hubStatus){
        GadgetStatus statusList[] = null;

        if(hubStatus != null){
            try{
                if(hubStatus.length() > 0){
                    statusList = new GadgetStatus[hubStatus.length()];

                    for(int i = 0; i < hubStatus.length(); i++){
                        statusList[i] = new GadgetStatus();
                        JSONObject jobj = hubStatus.getJSONObject(i);

                        // The hub_id is stored as the gadget id, so hubs and gadgets share the
                        // GadgetStatus shape.
                        statusList[i].setGadgetId(jobj.getString("hub_id"));

                        JSONObject request = jobj.getJSONObject("request");
                        // Only a main_service value of exactly 1 counts as on. A missing request
                        // or main_service fails the whole list.
                        statusList[i].setStatus(request.getInt("main_service") == 1);
                        if(request.has("Ip_local")){
                            statusList[i].setIpLocal(request.getString("Ip_local"));
                        }
                    }
                }
            }catch(Exception e){
                throw new RuntimeException(e);
            }
        }


        return statusList;
    }



    /**
     * Maps hub-specific server codes to the module's result codes and leaves every other code to
     * translateErrorCodeBasic; for example 42001 and 42004 both become 100 and 42003 becomes 101.
     */
    private int translateErrorCode(int code){
        int ret;

        switch (code){
            case 42001:
            case 42004:
                ret = 100;
                break;

            case 42002:
                ret = 103;
                break;

            case 42003:
                ret = 101;
                break;
            case 42009:
                ret = 104;
                break;
            default:
                ret = translateErrorCodeBasic(code);
        }

        return ret;
    }

    /**
     * Returns null when the hubs key is missing or the array is empty. Because the array is
     * assigned before the loop and the exception is swallowed, a failure at entry i returns an
     * array in which entry i is a fresh HubInfo and later entries are null.
     */
    private HubInfo[] getHubList(JSONObject resp){
        HubInfo[] hubs = null;

        try{
            JSONArray hubArray = resp.getJSONArray("hubs");
            if(hubArray != null){
                if(hubArray.length() > 0){
                    hubs = new HubInfo[hubArray.length()];

                    for(int i = 0; i < hubArray.length(); i++){
                        hubs[i] = new HubInfo();
                        JSONObject jobj = (JSONObject)hubArray.get(i);
                        hubs[i].fromString(jobj, "HubInfo");
                        Logger.d("hubinfo=" + hubs[i]);
                    }
                }
            }

        }catch (Exception e){
        }

        return hubs;
    }


    private HttpsResponseCallback bindHubResponseCallback = new HttpsResponseCallback() {
        // Held on the one shared callback object, so it keeps the id from the last successful bind
        // and is the id handed to configLoop.
        String hubId;
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e) {
            Logger.e2file("bindHubResponseCallback   code:"+ code +",response:"+ response);
            // Without a context there is no caller to tell, so the reply is logged as a stack
            // trace and dropped.
            if(ctxt == null){
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            HubInfo hubInfo = null;
            CallbackContext cmdCtxt = (CallbackContext)ctxt;
            HttpsCmdCallback callCtxt = (HttpsCmdCallback)cmdCtxt.getUpLayerContext();
            // A non-200 HTTP status goes to the caller as the raw HTTP code, untranslated, with a
            // null hub.
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    code = res.getInt("code");

                    if (code == 0) {
                        int flag = res.getInt("flag");
                        long ts = res.getLong("ts");
                        hubInfo = new HubInfo();
                        hubInfo.fromString(res.getJSONObject("hub"), "HubInfo");

                        // Flag 1 stores the hub with timestamp 0 and then forces a full hub list,
                        // so the cache is rebuilt from the server.
                        if(flag == 1){
                            ts = 0;
                        }
                        mDataStoreEng.addHub(hubInfo, ts);
                        if(flag == 1) {
                            listHubs(mCallbackListHub, true, 0);
                        }
                        hubId = hubInfo.getId();
                    }

                    code = translateErrorCode(code);
                }catch(Exception e1){
                    // A reply that is not the expected JSON is reported as 390, and hubInfo stays
                    // null if parsing failed before it was built.
                    code = 390;
                }
            }

            if(callCtxt != null && !alreadyCallback) {
                alreadyCallback = true;
                callCtxt.onResponse(hubInfo, code);
                // The gadget configuration step runs only when the final code is 0 or 42409, and
                // only for the first reply after the bind call.
                if(code == 42409 || code==0){
                    mGadgetManProxy.configLoop(code,hubId);
                }
            }
        }
    };

    public int bindHubSafe(String mac, String hubName, String vendor, HttpsCmdCallback<HubInfo> onCompleted, int timeout) {
        alreadyCallback = false;
        mDataStoreEng.readHubInfo();
        // Normalizes the MAC, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" before both the
        // checksum and the request body are built from it.
        mac = mac.replace(":","");
        mac = mac.toUpperCase();
        HubInfo hubInfo = new HubInfo();
        hubInfo.setVendor(vendor);
        hubInfo.setMac(mac);
        hubInfo.setName(hubName);
        hubInfo.setChecksum(Class2String.encodeMac(mac));

        CallbackContext upCtxt = new CallbackContext(onCompleted, hubInfo);
        // The hub is posted under the "v2.1/" version prefix, with the local hub timestamp
        // appended to the binding path.
        return doPostByVersion(HUB_BINDING_URI + mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HUB),
                "v2.1/", null, Class2String.safeHubInfo2String(hubInfo),
                bindHubResponseCallback, upCtxt, timeout);
    }

    private HttpsResponseCallback unBindHubResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e) {
            Logger.d("trace7777-->ctxt " + ctxt + " response " + response + " code: " + code);

            if(ctxt == null){
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            CallbackContext cmdCtxt = (CallbackContext)ctxt;
            HttpsCmdCallback callCtxt = (HttpsCmdCallback)cmdCtxt.getUpLayerContext();
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    code = res.getInt("code");

                    if (code == 0) {
                        int flag = res.getInt("flag");
                        // The hub id comes from the context that unBindHub saved, not from the
                        // reply body.
                        String hubId = (String) cmdCtxt.getSavedCmd();
                        long ts = res.getLong("ts");
                        if(flag == 1){
                            ts = 0;
                        }

                        mDataStoreEng.removeHub(hubId, ts);
                        // A successful unbind always forces a fresh list; METHOD_UPDATE is also
                        // dispatched directly here when flag is not 1, in addition to the one
                        // mCallbackListHub dispatches after a successful refresh.
                        listHubs(mCallbackListHub, true, 0);
                        //notify that hub is updated.
                        if (flag!=1) {
                            dispatchHubEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
                        }
                    }
                    code = translateErrorCode(code);
                }catch(Exception e1){
                    code = 390;
                }
            }

            if(callCtxt != null) {
                // The caller always gets a null result, and only the code tells success or
                // failure.
                callCtxt.onResponse(null, code);
            }
        }
    };

    public int unBindHub(String hubId, HttpsCmdCallback<Object> onCompleted, int timeout){

        CallbackContext upCtxt = new CallbackContext(onCompleted, hubId);
        // Sends a DELETE to binding/hub/<id> plus the timestamp, with an empty body; the id is
        // kept in the context for the callback.
        return doDelete(HUB_BINDING_URI + "/" + hubId + mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HUB),
                null,
                "",
                unBindHubResponseCallback, upCtxt, timeout);
    }

    private HttpsResponseCallback getHubResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e) {

            // Here the context is the caller's callback itself, as getHubById passes it, not a
            // CallbackContext.
            HttpsCmdCallback callCtxt = (HttpsCmdCallback) ctxt;
            HubInfo hubInfo = null;
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    code = res.getInt("code");

                    if (code == 0) {
                        long ts = res.getLong("ts");
                        hubInfo = new HubInfo();
                        // The hub fields are read from the top level of the reply, and the result
                        // is stored with updateHubInfo using false and the reply timestamp.
                        hubInfo.fromString(res, "HubInfo");
                        mDataStoreEng.updateHubInfo(hubInfo, false, ts);
                    }

                    code = translateErrorCode(code);
                }catch(Exception e1){
                    code = 390;
                }
            }

            if(callCtxt != null){
                callCtxt.onResponse(hubInfo, code);
            }

        }
    };

    public int getHubById(String hubId, HttpsCmdCallback<HubInfo> onCompleted, int timeout){

        return doGet(HUB_INFO_URI + "/" + hubId + mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HUB),
                null,
                "",
                getHubResponseCallback, onCompleted, timeout);
    }

    /**
     * Internal target for forced refreshes; a failed refresh is silent and only a 0 result
     * dispatches METHOD_UPDATE.
     */
    private HttpsCmdCallback<HubInfo[]> mCallbackListHub = new HttpsCmdCallback<HubInfo[]>() {
        @Override
        public void onResponse(HubInfo[] result, int retCode) {
            if(retCode == 0){
                updateNotify();
            }
        }
    };

    private HttpsResponseCallback listHubResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e) {
            HubInfo[] hubInfo = null;
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    // The server code is read into ret so that code still holds the HTTP status
                    // until translation.
                    int ret = res.getInt("code");

                    if (ret == 0) {
                        long ts = res.getLong("ts");
                        hubInfo = getHubList(res);
                        // A 0 reply with an empty or unparseable hubs array still reaches
                        // updateHubList, but with null.
                        mDataStoreEng.updateHubList(hubInfo, ts);
                    }
                    code = translateErrorCode(ret);

                }catch(Exception e1){
                    code = 390;
                }
            }

            HttpsCmdCallback callCtxt = (HttpsCmdCallback)ctxt;
            if(callCtxt != null){
                callCtxt.onResponse(hubInfo, code);
            }

        }
    };

    public int listHubs(HttpsCmdCallback<HubInfo[]> onCompleted, boolean force, int timeout){
        HubInfo[] hubs;
        // A forced request asks with ts=0; an unforced one that misses the cache asks with the
        // local hub timestamp.
        String ts = "?ts=0";

        // When not forced and the store has hubs, the callback runs right away on the calling
        // thread with code 0, and 2 is returned without any request.
        if(!force){
            hubs = mDataStoreEng.readHubInfo();
            if (hubs != null) {
                if (onCompleted != null) {
                    onCompleted.onResponse(hubs, 0);
                }

                // served from cache
                return 2;
            }

            ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HUB);
        }

        return doGet(HUB_LIST_URI + ts, null, "",
                listHubResponseCallback, onCompleted, timeout);
    }

    private HttpsResponseCallback modifyHubResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e){
            if(ctxt == null){
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            CallbackContext cmdCtxt = (CallbackContext)ctxt;
            HttpsCmdCallback callCtxt = (HttpsCmdCallback)cmdCtxt.getUpLayerContext();
            // The hub reported back is the reduced copy built in modifyHub, not data from the
            // server reply.
            HubInfo hubInfo = (HubInfo)cmdCtxt.getSavedCmd();
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);
                    code = res.getInt("code");

                    if (code == 0) {
                        int flag = res.getInt("flag");
                        long ts = res.getLong("ts");
                        // As in bind, flag 1 stores timestamp 0 and forces a full list refresh.
                        if(flag == 1){
                            ts = 0;
                        }

                        mDataStoreEng.updateHubInfo(hubInfo, true, ts);
                        if(flag == 1) {
                            listHubs(mCallbackListHub, true, 0);
                        }
                    }

                    code = translateErrorCode(code);
                }catch(Exception e1){
                    code = 390;
                }
            }

            if(callCtxt != null) {
                callCtxt.onResponse(hubInfo, code);
            }
        }
    };

    public int modifyHub(HubInfo hubInfo, HttpsCmdCallback<HubInfo> onCompleted, int timeout ) {
        // Only name, room id and home id are copied into the request object.
        HubInfo hubInfoNew = new HubInfo();
        hubInfoNew.setName(hubInfo.getName());
        hubInfoNew.setRoomId(hubInfo.getRoomId());
        hubInfoNew.setHomeId(hubInfo.getHomeId());

        // The body is serialized before setId runs below, so the id is carried only in the URI and
        // in the saved copy the callback uses.
        String msg = Class2String.bubInfo2String(hubInfoNew);

        CallbackContext upCtxt = new CallbackContext(onCompleted, hubInfoNew);

        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HUB);

        hubInfoNew.setId(hubInfo.getId());

        return doPost(HUB_INFO_URI + "/" + hubInfo.getId()+ ts, null, msg,
                modifyHubResponseCallback, upCtxt, timeout);
    }


    private HttpsResponseCallback getHubStatusCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String response, int code, IOException e) {
            GadgetStatus[] hubs = null;
            if(code == HttpURLConnection.HTTP_OK){
                try {
                    JSONObject res = new JSONObject(response);

                    code = res.getInt("code");
                    if (code == 0) {
                        // A missing hub_status array, or any entry without hub_id, request or
                        // main_service, raises an exception here, and the caller then gets 390
                        // with a null array.
                        hubs = processHubStatusList(res.getJSONArray("hub_status"));
                        // The parsed list, which may be null, is saved and a
                        // status event is dispatched before the caller is told.
                        mDataStoreEng.saveHubStatus(hubs);
                        dispatchHubEvent(ConstantDef.DATA_METHOD.METHOD_STATUS, null, null);
                    }
                    code = translateErrorCode(code);

                }catch(Exception e1){
                    code = 390;
                }
            }

            HttpsCmdCallback listener = (HttpsCmdCallback) ctxt;
            if(listener != null){
                listener.onResponse(hubs, code);
            }
        }
    };


    public int getHubStatus(HttpsCmdCallback<GadgetStatus[]> onCompleted, boolean force, int timeout){

        // Unlike the other requests, no timestamp is appended, and the cache is never read, so
        // each call sends a request.
        return doGet(HUB_GET_STATUS,
                null,
                "",
                getHubStatusCallback, onCompleted, timeout);
    }



}
