/*
 * Keeps a local gadget store in step with the cloud and sends gadget commands. Inbound WebSocket
 * messages come through the engine listener registered in initialize and are parsed in
 * onReceivedWebSocketMsg. They either update mDataStoreEng and broadcast through mDataSyncProxy,
 * or post creation work to mCreateGadgetHandler. HTTPS calls cover fetching, modifying, deleting
 * and batch-removing gadgets, online status and recommendations, while control, hinder, function
 * and version commands go over the WebSocket. During binding, configLoop polls the gadget list
 * every five seconds for up to two minutes until a matching gadget appears, and the static
 * sCallbacked flag limits how often creation runs. setDataSyncInterface and setShareManagerProxy
 * must run before any event dispatch or list pull, because both fields are dereferenced without
 * checks.
 */
package com.alratec.communication.commproxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetControlRequest;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.ModifyGadgetInfoRequest;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.BatchRemoveRequest;
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.sdk.message.GadgetHinderInfo;
import com.alratec.communication.sdk.message.GadgetVersionInfo;
import com.alratec.communication.sdk.message.MultiGadgetControlRequest;
import com.alratec.communication.sdk.message.RecommendGadget;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy for the gadget_management message type. Each public request method returns the status code
 * of the transport call, or -6 when its own argument checks fail. Results reach callers later
 * through the callback objects they pass in.
 */
public class GadgetManagerProxy extends CommProxyBase {
    
    /**
     * Delay used to post mConfigLoopTimeoutRunnable in configLoop: 2 * 60 * 1000 = 120000 ms. If
     * no matching gadget is found within that time, polling stops and the hub id is cleared.
     */
    private static final long BIND_STEP_TIMEOUT_MILLION = 2 * 60 * 1000; //配网步骤超时时间，2分钟
    
    /**
     * Value put in Message.arg1 to tell mCreateGadgetHandler that the gadget came from a
     * create_gadget push and that its info must still be fetched.
     */
    private static final int GADGET_CREATE_FROM_SERVER_PUSH = 0;
    /**
     * Value put in Message.arg1 when the bind-time poll found the gadget itself. The handler then
     * reads a parcelled GadgetInfo instead of plain ids.
     */
    private static final int GADGET_CREATE_FROM_SELF_PULL = 1;
    
    /**
     * Initial delay and period, both 5000 ms, for LoopGadgetTask in configLoop. The first poll
     * happens five seconds after the loop starts.
     */
    private static final long EXECUT_INTERVAL = 5 * 1000;
    /**
     * Main-looper handler that configLoop, the timeout runnable and the loop callback use to post
     * and cancel mConfigLoopTimeoutRunnable.
     */
    private Handler mLoadGadgetHandler = new Handler(Looper.getMainLooper());
    private Runnable mLoadGadgetRunnable;
    
    private int PULL_SPEAKER_TIMES = 30*2;
    private int PULL_SPEAKER_INTERVAL = 2 * 1000;
    
    /**
     * Set by setDataSyncInterface. Every dispatchGadgetEvent call goes through it, so it must be
     * set first.
     */
    DataSyncProxy mDataSyncProxy;
    /**
     * Set by setShareManagerProxy. listAllGadgets, getGadgetInfoById and LoopGadgetTask all call
     * into it.
     */
    ShareManagerProxy mShareManProxy;
    
    /**
     * Reacts to gadget-module sync events. Add and modify trigger a forced full reload, whose
     * success produces a METHOD_UPDATE event. Remove is applied to the local store at once and
     * re-broadcast. Other methods are ignored.
     */
    DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {

        @Override
        public void onDataSync(ConstantDef.DATA_METHOD dm, String name, String obj) {
            if (dm == ConstantDef.DATA_METHOD.METHOD_ADD) {
                
                // A forced pull with timeout 0. Once the share proxy reports code 0,
                // mListGadgetCallback sends the generic update event.
                listAllGadgets(mListGadgetCallback,true, 0);
                
            } else if (dm == ConstantDef.DATA_METHOD.METHOD_REMOVE) {
                
                // The gadget is read before it is removed, so the re-broadcast REMOVE event can
                // carry the info of the gadget that went away.
                GadgetInfo gItem = mDataStoreEng.getGadgetById(name);
                mDataStoreEng.removeGadget(name,0);
                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_REMOVE, name, gItem);
                
            } else if (dm == ConstantDef.DATA_METHOD.METHOD_MODIFY) {
                
                listAllGadgets(mListGadgetCallback, true, 0);
                
            } 
        }

    };

    /**
     * Shared callback for every forced list pull started from this class. Only code 0 leads to
     * updateNotify; any failure is dropped without an event.
     */
    private HttpsCmdCallback<GadgetInfo[]> mListGadgetCallback = new HttpsCmdCallback<GadgetInfo[]>() {

        @Override
        public void onResponse(GadgetInfo[] obj, int code) {
            if (code == 0) {
                updateNotify();
            }
        }
    };

    @Override
    protected String getRequestMessageType() {
        return "gadget_management";
    }

    @Override
    protected String getResponseMessageType() {
        return "gadget_management_ack";
    }

    @Override
    protected String getProxyName() {
        return GadgetManagerProxy.class.getName();
    }

    /**
     * Registers mEngineeListener so raw WebSocket text reaches onReceivedWebSocketMsg, and gives
     * this proxy to OctopusNetInProxy. Returns true unconditionally.
     */
    @Override
    protected boolean initialize() {
        mCommEngine.addListener(mEngineeListener);
        OctopusNetInProxy.getInstance(CommunicationEngine.getInstance().getContext())
                .setGadgetManagerProxy(this);
        return true;
    }
    
    
    protected GadgetManagerProxy() {
    }

    /**
     * Stores the share proxy that serves list and attribute pulls. It must be set before
     * listAllGadgets, getGadgetInfoById or a bind loop runs.
     */
    protected void setShareManagerProxy(ShareManagerProxy mProxy) {
        mShareManProxy = mProxy;
    }
    
    /**
     * Stores the sync proxy and subscribes mDataSyncMsg to gadget-module events in one step. The
     * same proxy both feeds this class and carries its outgoing events.
     */
    protected void setDataSyncInterface(DataSyncProxy Iface) {
        mDataSyncProxy = Iface;
        mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET, mDataSyncMsg);
    }
    
    
    /**
     * Every event from this class goes out under SYNC_TYPE_GADGET. name is usually a gadget id,
     * and obj is whatever payload that event type carries.
     */
    private void dispatchGadgetEvent(ConstantDef.DATA_METHOD dm, String name, Object obj) {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET, dm, name, obj);
    }
    
    /**
     * An UPDATE event with null name and null object is the signal that the whole gadget list was
     * refreshed.
     */
    protected void updateNotify() {
        dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
    }
    

    /**
     * Routes one pushed JSON message by its msg_type. Returns true when the type is recognised,
     * even if that branch later swallows an error. Returns false for unknown types, OTA notices of
     * another data_type, or when the outer parse fails. Example: text that is not valid JSON
     * throws in the JSONObject constructor, is caught below, and gives false.
     */
    public boolean onReceivedWebSocketMsg(String msg) {

        try {
            Logger.i("------onReceivedWebSocketMsg==============  ----"+msg);
            Logger.e2file("123onReceivedWebSocketMsg:"+msg);
            JSONObject jobj = new JSONObject(msg);
            // getString throws JSONException when msg_type is absent. The outer catch then returns
            // false.
            String msg_type = jobj.getString("msg_type");
            if (msg_type == null) {
                return false;
            } else if (msg_type.equals("create_gadget")) {
                // 接收到"新增智能单品"推送时，去服务器拉取信息
                Logger.d("receive MESSAGE_TYPE_GADGET_ADDED");
                // The create work is posted to mCreateGadgetHandler rather than done here, so
                // processGadgetCreated runs on that handler's looper thread. default_name is
                // optional and stays null when absent. A missing gadget_id or gadget_type_id
                // throws, is only logged, and the method still returns true.
                try {
                    String gadgetId = jobj.getString("gadget_id");
                    String gadgetTypeId = jobj.getString("gadget_type_id");
                    String deviceDefaultName = null;
                    if(jobj.has("default_name")) {
                         deviceDefaultName = jobj.getString("default_name");
                    }
                    Message createMessage = Message.obtain();
                    createMessage.arg1 = GADGET_CREATE_FROM_SERVER_PUSH;
                    Bundle bundle = new Bundle();
                    bundle.putString("gadget_id", gadgetId);
                    bundle.putString("gadget_type_id", gadgetTypeId);
                    bundle.putString("default_name", deviceDefaultName);
                    createMessage.setData(bundle);
                    mCreateGadgetHandler.sendMessage(createMessage);
                } catch (Exception e) {
                    Logger.i("error,exception occurs");
                }
                
            } else if (msg_type.equals("report_gadget_reset")) {
                
                // A reset drops the gadget from the local store and sends METHOD_RESET with the
                // info read just before removal. It then forces a full reload so the list matches
                // the cloud again. Any failure here is swallowed and the method still returns
                // true.
                try {
                    JSONObject joReq = jobj.getJSONObject("request");
                    String gadgetId = joReq.getString("gadget_id");
                    GadgetInfo giInfo = mDataStoreEng.getGadgetById(gadgetId);
                    Logger.d("report_gadget_reset id="+gadgetId+" info="+giInfo);
                    mDataStoreEng.removeGadget(gadgetId,0);
                    dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_RESET, gadgetId, giInfo);
                    listAllGadgets(mListGadgetCallback, true, 0);
                } catch (Exception e) {
                    ;
                }
                
            } else if (msg_type.equals("update_gadget_attr")) {

                processGadgetAttribute(jobj);
                
            } else if (msg_type.equals("gadget_status")) {

                processGadgetStatus(jobj);
                
            } else if (msg_type.equals("report_gadget_binding")) {
                
            } else if (msg_type.equals("set_gadget_function")) {
                // Both function messages are handed to processGadgetFunction with the message
                // name, which decides between the set and delete branches.
                try {
                    processGadgetFunction(msg_type, jobj);
                } catch (Exception e) {
                    Logger.i("error,exception occurs");
                }
            } else if (msg_type.equals("delete_gadget_function")) {
                processGadgetFunction(msg_type, jobj);
            } else if(msg_type.equals("push_notice_message")) {
                Logger.d("ota_auto_updata_test ---->   MESSAGE_TYPE_NOTIFICATION");
                // Only data_type "msg_ota" is acted on. It sends METHOD_OTA_AUTO_UPDATE with the
                // gadget id and no payload. Any other data_type returns false, and a missing
                // request or data_type throws into the outer catch.
                JSONObject request = jobj.getJSONObject("request");
                Logger.d("ota_auto_updata_test ----> request data ;"+request);
                String data_type = request.getString("data_type");
                Logger.d("ota_auto_updata_test ----> data_type :"+data_type);
                if(!TextUtils.isEmpty(data_type) && data_type.equals("msg_ota")){
                    String gadgetID = request.getString("gadget_id");
                    Logger.d("ota_auto_updata_test ----> gadgetID :"+gadgetID);
                    dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_OTA_AUTO_UPDATE,gadgetID,null);// 设备通知
                }else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            
            Logger.i("error,exception occurs");
            return false;
        }
        return true;
    }

    /**
     * Applies a pushed attribute change: request.gadget_id plus the parsed attributes array, which
     * may be null. A METHOD_ATTRIBUTE event carrying the id-and-attributes list is sent only when
     * updateGadgetAttributes returns false; a true result is just logged. Any exception, including
     * a missing request or gadget_id, is swallowed.
     */
    @SuppressWarnings("unused")
    private void processGadgetAttribute(JSONObject jobj) {
        try {
            JSONObject request = jobj.getJSONObject("request");
            if (request != null) {
                String gadgetId = request.getString("gadget_id");

                GadgetAttribute[] attributes = getAttributesList(request);
                GadgetAttributeList list = new GadgetAttributeList();
                list.setGadgetId(gadgetId);
                list.setAttributes(attributes);
                if (!mDataStoreEng.updateGadgetAttributes(gadgetId, list.getAttributes())) {
                    Logger.e2file("updateGadgetAttributes:false");
                     dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_ATTRIBUTE,
                     gadgetId, list);
                }else {
                    Logger.e2file("updateGadgetAttributes:true");
                }

            }

        } catch (Exception e) {
        }

    }

    /**
     * Parses request.gadgets into a status array. When the array is missing, empty or fails to
     * parse, the result is null and neither the store update nor the STATUS event happens.
     * Otherwise the whole array is both stored and broadcast.
     */
    private void processGadgetStatus(JSONObject jobj) {
        try {
            JSONObject request = jobj.getJSONObject("request");
            GadgetStatus[] gadgetsAry = getGadgetStatusList(request, "gadgets");
            if (gadgetsAry != null) {
                mDataStoreEng.updateGadgetStatus(gadgetsAry);
                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_STATUS, null,
                        (Object) gadgetsAry);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Synchronized creation step shared by the push and the self-pull paths. It acts only when
     * sCallbacked is false and either mBindCode is -8 or 42409, or the gadget is not yet in the
     * store. Example: a push for an id already stored while mBindCode is still -1 makes the gate
     * false, and nothing happens.
     */
    private synchronized void processGadgetCreated(String gadgetId, String gadgetTypeID, String ts, GadgetInfo updateGadgetInfo, String defaultName) {
        //exits 是否存在
        boolean needGadgetExits = (mBindCode == -8 || mBindCode == 42409) || !gadgetExits(gadgetId);

        Logger.e2file("needGadgetExits:"+needGadgetExits+", sCallbacked:"+sCallbacked+", mBindCode:"+mBindCode+", updateGadgetInfo :"+updateGadgetInfo);
        // With no local info, the push path fetches the gadget and sends CREATE only when the
        // fetch succeeds. With local info, the self-pull path stores and sends CREATE at once,
        // then refreshes the details without a callback.
        if(!sCallbacked && needGadgetExits){
            Logger.e2file("startAutoFindDeviceBySoftAp#processGadgetCreated");
            if(updateGadgetInfo == null){
                // Runs when the fetch started below completes. On errCode 0 it adds the fetched
                // gadget to the store and sets the pushed default name on it before sending
                // CREATE. On any other code nothing is stored or sent.
                HttpsCmdCallback<GadgetInfo> mHttpsCmdCallback = new HttpsCmdCallback<GadgetInfo>(){
                    @Override
                    public void onResponse(GadgetInfo giInfo, int errCode) {
                        if(errCode == 0) {
                            Logger.d("GadgetManagerProxy#callbackGetGadgetInfo, Added Result=" + mDataStoreEng.addGadget(giInfo.getId(), giInfo));
                            giInfo.setDefaultName(defaultName);
                            dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_CREATE, giInfo.getId(), giInfo);
                        }
                    }
                };
                // The flag is raised before the asynchronous fetch, so a second push arriving
                // before the reply is rejected by the gate until the flag is cleared again.
                sCallbacked = true;
                Logger.d("startAutoFindDeviceBySoftAp#new gadget from server push");
                GadgetInfo gi = new GadgetInfo();
                gi.setId(gadgetId);
                gi.setGadgetTypeID(gadgetTypeID);
                // The push path always passes ts "0", so getGadgetInfoById appends the store's
                // local gadget timestamp to the path.
                getGadgetInfoById(gadgetId, mHttpsCmdCallback, 0,ts);
            }else{  // 本地get到的message
                sCallbacked = true;
                Logger.d("startAutoFindDeviceBySoftAp#new gadget from myself get");

                Logger.d("GadgetManagerProxy#callbackGetGadgetInfo, Added Result=" + mDataStoreEng.addGadget(gadgetId, updateGadgetInfo));
                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_CREATE, updateGadgetInfo.getId(), updateGadgetInfo);
                // The null callback means no caller is told. callBackGetGadgetById still writes
                // the refreshed info and its ts into the store. ts is the local timestamp captured
                // when the poll matched.
                getGadgetInfoById(gadgetId, null, 0, ts);
            }
            // Reopens the gate after a delay on both paths. LoopGadgetTask also clears sCallbacked
            // on every tick while a bind loop is running.
            resetCallBack();
        }
    }
    
    /**
     * Linear scan of the stored list by id. A null list gives false, and the loop keeps scanning
     * after a match. gadgetId must be non-null because equals is called on it.
     */
    private boolean gadgetExits(String gadgetId){
        boolean isExits = false;
        GadgetInfo infos[] = mDataStoreEng.readGadgetList();
        Logger.d("GadgetManagerProxy#infos infos:" + infos);
        if (infos != null){
            for (GadgetInfo giTmp : infos) {
                if(gadgetId.equals(giTmp.getId()) ){
                    isExits = true;
                    Logger.d("GadgetManagerProxy#gadget exits");
                }
            }
        }
        return isExits;
    }
    
    /**
     * Handles pushes for two function keys. For the first key, a set sends HINDER_SET with a
     * parsed GadgetHinderInfo, and a delete sends HINDER_DELETE with the hub id string as payload.
     * For the second key, only a set is handled, and it sends HINDER_SET with the whole raw
     * message. Other keys, missing fields and JSON errors produce no event.
     */
    private void processGadgetFunction(String msgName, JSONObject jobj) {
        try {

            if (jobj.has("request")) {
                JSONObject request = jobj.getJSONObject("request");
                if (request.has("function_key")) {
                    String functionKey = request.getString("function_key");
                    if ("0x10000001".equals(functionKey)) {
                        if (msgName.equals("set_gadget_function")) {
                            if (request.has("data")) {
                                JSONObject reportData = request.getJSONObject("data");
                                GadgetHinderInfo ghInfo = new GadgetHinderInfo();
                                ghInfo.fromString(reportData, "GadgetHinderInfo");
                                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_HINDER_SET,
                                        ProtocolParser.getStringValue(reportData, "gadget_id"), ghInfo);
                            }

                        } else if (msgName.equals("delete_gadget_function")) {
                            if(request.has("condition")){
                                JSONObject condition=request.getJSONObject("condition");
                                // The event name is condition.gadget_id and the payload is
                                // condition.hub_id as a String, not a parsed object.
                                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_HINDER_DELETE,
                                        ProtocolParser.getStringValue(condition, "gadget_id"), ProtocolParser.getStringValue(condition, "hub_id"));
                            }
                        }
                    } else if ("0x10000003".equals(functionKey)) {
                        if (msgName.equals("set_gadget_function")) {
                            if (request.has("data")) {
                                JSONObject reportData = request.getJSONObject("data");
 
                                // Same event method as the other set branch, but the payload is
                                // the entire incoming JSONObject. Listeners have to check the
                                // payload type to tell the two apart.
                                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_HINDER_SET,
                                        ProtocolParser.getStringValue(reportData, "gadget_id"), jobj);
                            }
                        }
                    } 
                }
            }
        } catch (JSONException e) {
        }
    }
    
    
    /**
     * Maps three cloud error codes to local ones and leaves every other code to
     * translateErrorCodeBasic. Example: 43004 becomes 100 and 43009 becomes 104.
     */
    private int translateErrorCode(int jsonErr) {
        int localErr;
        switch(jsonErr) {
        case 43003:
            localErr = 101;
            break;
        case 43004:
            localErr = 100;
            break;
        case 43009:
            localErr = 104;
            break;
        default:
            localErr = translateErrorCodeBasic(jsonErr);
            break;
        }
        return localErr;
    }
    
    /**
     * Returns null when "attributes" is missing or empty, or when an entry fails to parse.
     */
    private GadgetAttribute[] getAttributesList(JSONObject oj) {
        GadgetAttribute[] atts = null;

        try {
            JSONArray attList = oj.getJSONArray("attributes");
            if (attList != null && attList.length() > 0) {
                atts = new GadgetAttribute[attList.length()];
                for (int i = 0; i < attList.length(); i++) {
                    atts[i] = new GadgetAttribute();
                    // The cast throws when an element is not a JSON object. The catch then
                    // replaces the whole array with null rather than keeping the entries parsed so
                    // far.
                    JSONObject gaObj = (JSONObject) attList.get(i);
                    atts[i].fromString(gaObj, "GadgetAttribute");
                }
            }
        } catch (Exception e) {
            atts = null;
        }

        return atts;
    }
    
    /**
     * Same pattern as getAttributesList but under a caller-given key. A missing key throws and
     * gives null. An empty array also gives null, so callers cannot tell "no gadgets" from "bad
     * data". Example: {"gadgets":[]} returns null.
     */
    private GadgetStatus[] getGadgetStatusList(JSONObject oj, String keyName) {
        GadgetStatus[] gts = null;

        try {
            JSONArray gadList = oj.getJSONArray(keyName);
            if (gadList != null && gadList.length() > 0) {
                gts = new GadgetStatus[gadList.length()];
                for (int i = 0; i < gadList.length(); i++) {
                    gts[i] = new GadgetStatus();
                    JSONObject gaObj = (JSONObject) gadList.get(i);
                    gts[i].fromString(gaObj, "GadgetStatus");
                }
            }
        } catch (Exception e) {
            gts = null;
        }

        return gts;
    }
    
    /**
     * Builds one id-plus-attributes entry per element of "gadgets"; returns null for a missing or
     * empty array, or when an entry fails to parse.
     */
    private GadgetAttributeList[] getAttributeList(JSONObject oj) {
        GadgetAttributeList[] gals = null;
        
        try {
            JSONArray gadList = oj.getJSONArray("gadgets");
            if (gadList != null && gadList.length() > 0) {
                gals = new GadgetAttributeList[gadList.length()];
                for (int i = 0; i < gadList.length(); i++) {
                    JSONObject gaObj = (JSONObject) gadList.get(i);
                    gals[i] = new GadgetAttributeList();
                    String gaId = gaObj.getString("gadget_id");
                    // A failed nested attribute parse does not throw, it returns null. That entry
                    // keeps its id with null attributes while the outer array survives. Only a
                    // missing gadget_id or a non-object element nulls the whole result.
                    GadgetAttribute[] gas = getAttributesList(gaObj);
                    gals[i].setGadgetId(gaId);
                    gals[i].setAttributes(gas);
                }
            }
        } catch (Exception e) {
            gals = null;
        }

        return gals;
    }

    /**
     * Returns -6 for a null id, for a gadget not in the local store, or for a gadget whose member
     * field is not "1". Otherwise it sends a PUT whose body holds only the non-null name, room and
     * client data, plus push_msg_flag every time. The store is updated later by
     * modifyGadgetResponseCallback.
     */
    public int modifyGadgetInfo(String gadgetId, String gadgetName,
            String roomId, String clientData, boolean pushMsgFlag, HttpsCmdCallback<Object> callback, int timeOut) {
        if (gadgetId == null)
            return -6;
        Logger.e("gadgetid :"+gadgetId +"gadgetName :"+gadgetName +"roomID :"+roomId +"clientData ；"+clientData);
        GadgetInfo gi = mDataStoreEng.getGadgetById(gadgetId);
        if(gi != null && "1".equals(gi.getMember())){
            // The request object travels in the callback context so the response handler can write
            // exactly the requested fields into the local cache.
            ModifyGadgetInfoRequest request = new ModifyGadgetInfoRequest();
            request.setRoom_id(roomId);
            request.setClient_data(clientData);
            request.setGadget_name(gadgetName);
            request.setPush_msg_flag(pushMsgFlag);
            request.saveGadgetId(gadgetId);
            // The body is built by concatenation. Each optional field ends with a comma, and
            // push_msg_flag is written last with an empty separator so the object closes cleanly.
            // Example: name given, room and client data null, gives gadget_name then
            // push_msg_flag.
            String body = "{";
            try {
                if (gadgetName != null) {
                    body += Class2String.makeJsonString("gadget_name", gadgetName, ",");
                }
                if (roomId != null) {
                    body += Class2String.makeJsonString("room_id", roomId, ",");
                }
                if(null != clientData){
                    body += Class2String.makeJsonString("client_data",clientData,",");
                }
                body += Class2String.makeJsonString("push_msg_flag",pushMsgFlag,"");
                body += "}";
            } catch (Exception err) {
                // A build failure returns -6 before any request is sent.
                return -6;
            }
            CallbackContext<ModifyGadgetInfoRequest> callCtx = 
                new CallbackContext<ModifyGadgetInfoRequest>(callback,request);
            // The store's local gadget timestamp string is appended directly after the id in the
            // path. The returned int is whatever doPut reports.
            return this.doPut("gadget/" + gadgetId +
                    mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET), null, body,
                    modifyGadgetResponseCallback, callCtx, timeOut);
        }else {
            Logger.d("we are not manager,FAIL_PARAM_ERR");
            Logger.d("FAIL_PARAM_ERR");
            return -6;
        }
    }
    
    /**
     * Completes a modify. A null context only prints a stack trace and returns, and the caller is
     * never called. On HTTP 200 with cloud code 0, flag 1 stores the change with timestamp 0 and
     * forces a full reload, while any other flag stores it with the returned ts. Example:
     * {"code":0,"ts":1700,"flag":0} calls updateGadget(req, 1700) and then reports
     * translateErrorCode(0).
     */
    private HttpsResponseCallback modifyGadgetResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {
            if (data == null) {
                Throwable t = new Throwable(
                        "Data context is null, it's a fatal error");
                t.printStackTrace();
                return;
            }
            @SuppressWarnings("unchecked")
            CallbackContext<ModifyGadgetInfoRequest> callCtx = 
                (CallbackContext<ModifyGadgetInfoRequest>) data;
            ModifyGadgetInfoRequest mgiReq = callCtx.getSavedCmd();
            HttpsCmdCallback cbObj = (HttpsCmdCallback) callCtx.getUpLayerContext();
            int errCode = code;
            if (code == 200) {
                try {
                    JSONObject jobj = new JSONObject(respBody);
                    int cloudErr = jobj.getInt("code");
                    if (cloudErr == 0) {
                       long ts = jobj.getLong("ts");
                       long TimeStamp;
                       int flag = jobj.getInt("flag");
                       if (flag == 1)
                           TimeStamp = 0;
                       else
                           TimeStamp = ts;
                       // 更新本地缓存
                       mDataStoreEng.updateGadget(mgiReq, TimeStamp);
                        if (flag == 1) {
                            listAllGadgets(mListGadgetCallback, true, 0);
                        }
                    } 
                    errCode = translateErrorCode(cloudErr);
                } catch (Exception err) {
                    // Any parse problem in a 200 reply, such as a missing ts or flag, is reported
                    // as 390. Non-200 HTTP codes are passed to the caller unchanged, untranslated.
                    errCode = 390;
                }
            }
            if (cbObj != null) {
                cbObj.onResponse(null, errCode);
            }
        }
        
    };
    
    
    /**
     * Completes a single delete the same way as a modify. On cloud code 0 the gadget is removed
     * locally, with timestamp 0 when flag is 1 and the reply's ts otherwise, and flag 1 also
     * forces a full reload. A null context returns without notifying anyone.
     */
    private HttpsResponseCallback deleteGadgetResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {
            @SuppressWarnings("unchecked")
            CallbackContext<String> callCtx = (CallbackContext<String>) data;
            if(callCtx == null){
                return;
            }
            HttpsCmdCallback cbObj = (HttpsCmdCallback) callCtx.getUpLayerContext();
            String gadgetId = callCtx.getSavedCmd();
            int errCode = code;
            if (code == 200) {
                try {
                    JSONObject jobj = new JSONObject(respBody);
                    int cloudErr = jobj.getInt("code");
                    if (cloudErr == 0) {
                        long ts = jobj.getLong("ts");
                        int flag = jobj.getInt("flag");
                        // A null saved id skips the local removal but still allows the reload and
                        // the callback.
                        if (gadgetId != null) {
                            long TimeStamp;
                            if (flag == 1)
                                TimeStamp = 0;
                            else
                                TimeStamp = ts;
                            // 更新本地缓存
                            mDataStoreEng.removeGadget(gadgetId, TimeStamp);
                        }
                        if (flag == 1) {
                            listAllGadgets(mListGadgetCallback,true, 0);
                        }
                    } 
                    errCode = translateErrorCode(cloudErr);
                } catch (Exception err) {
                    errCode = 390;
                }
            }
            if (cbObj != null) {
                cbObj.onResponse(null, errCode);
            }
        }
        
    };
    
    /**
     * Sends a DELETE to logic/gadget/<id> with the local gadget timestamp appended. The id is kept
     * in the context so the reply handler knows which entry to remove. gadgetId is not checked
     * here.
     */
    public int deleteGadget(String gadgetId, HttpsCmdCallback<Object> callback, int timeOut) {
        CallbackContext<String> callCtx = new CallbackContext<String>(callback,
                gadgetId);
        return this.doDelete("logic/gadget/" + gadgetId + mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET), null,
                null, deleteGadgetResponseCallback,
                callCtx, timeOut);
    }

    /**
     * Batch removal keeps no request state: the context is the caller's callback itself. Only the
     * translated cloud code is reported, and the local store is not changed here.
     */
    private HttpsResponseCallback batchRemoveGadgetResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {
            HttpsCmdCallback cbObj = (HttpsCmdCallback) data;

            if (cbObj == null) {
                return;
            }
            int errCode = code;
            if (code == 200) {
                try {
                    JSONObject jobj = new JSONObject(respBody);
                    int cloudErr = jobj.getInt("code");                
                    errCode = translateErrorCode(cloudErr);
                } catch (Exception err) {
                    errCode = 390;
                }
            }
            if (cbObj != null) {
                cbObj.onResponse(null, errCode);
            }
        }
        
    };

    /**
     * The whole list is serialised into one POST body. The caller's callback goes straight in as
     * the context that batchRemoveGadgetResponseCallback casts back.
     */
    public int deleteGadgetBatch(List<BatchRemoveRequest> albrrIn, HttpsCmdCallback callback, int timeOut) {
        return this.doPost("batch/remove/devices", null, Class2String.makeBatchRemoveRequestString(albrrIn), 
                batchRemoveGadgetResponseCallback, callback, timeOut);
    }

    public int getGadgetInfoById(String gadgetId, HttpsCmdCallback<GadgetInfo> callback,
            int timeOut,String lastts) {
    	
    	// Every single-gadget fetch first starts an attribute pull for all gadgets through the
    	// share proxy, with no callback and timeout 0.
    	mShareManProxy.allGadgetAttribute(null, 0);
        // lastts "0" means "use the store's local timestamp"; any other value is appended to the
        // path as given. Example: lastts "0" appends getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET), while a polled
        // ts is used verbatim.
        return this.doGet("gadget/" + gadgetId +"/attributes"+ ("0".equals(lastts) ?mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET):lastts), null, "", callBackGetGadgetById,
                callback, timeOut);
    }

    /**
     * Parses the whole reply as one GadgetInfo and writes it to the store together with ts when
     * cloud code is 0. The caller receives that info, or null on any failure, with a translated
     * code. data may be null, as on the self-pull path, in which case only the store is updated.
     */
    HttpsResponseCallback callBackGetGadgetById = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {

            GadgetInfo gadgetInfo = null;
            HttpsCmdCallback cbObj;
            Logger.d("getGadgetById:" + respBody);
            int errCode = code;
            if (code == 200) {
                try {
                    JSONObject jobj = new JSONObject(respBody);

                    int cloudErr = 0;
                    cloudErr = jobj.getInt("code");
                    if (cloudErr == 0) {
                        long ts = jobj.getLong("ts");
                        gadgetInfo = new GadgetInfo();
                        gadgetInfo.fromString(jobj, "GadgetInfo");
                        
                        mDataStoreEng.updateGadgetInfo(gadgetInfo, ts);
                    } 
                    errCode = translateErrorCode(cloudErr);
                } catch (Exception err) {
                    errCode = 390;
                }
            }
            cbObj = (HttpsCmdCallback) data;
            if (cbObj != null) {
                cbObj.onResponse(gadgetInfo, errCode);
            }
        }
    };

    /**
     * Listing is entirely delegated to the share proxy, which decides between the cache and the
     * cloud from forcePull.
     */
    public int listAllGadgets(HttpsCmdCallback<GadgetInfo[]> callback, boolean forcePull, int timeOut) {
        return mShareManProxy.allGadgetList(callback, forcePull, timeOut);
    }

    /**
     * On cloud code 0 the gadgets array is parsed and saved as the status snapshot. When that
     * array is missing or empty the parsed value is null and null is what gets saved and returned.
     * Parse errors give 390 and a null list.
     */
    private HttpsResponseCallback gadgetOnlineStatusCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {
            GadgetStatus[] gadgetList = null;
            HttpsCmdCallback cbObj;
            Logger.e("获取在线状态到回调---->code ;"+code+" , "+respBody);
            int errCode = code;
            if (code == 200) {
                try {
                    JSONObject jobj = new JSONObject(respBody);

                    int cloudErr = 0;
                    cloudErr = jobj.getInt("code");
                    
                    if (cloudErr == 0) {

                        gadgetList = getGadgetStatusList(jobj, "gadgets");
                        
                        mDataStoreEng.saveGadgetStatus(gadgetList);
                        
                    }
                    errCode = translateErrorCode(cloudErr);
                } catch (Exception err) {
                    errCode = 390;
                }
            }
            cbObj = (HttpsCmdCallback) data;
            if (cbObj != null) {
                cbObj.onResponse(gadgetList, errCode);
            }

        }
        
    };
    
    /**
     * Sends a GET to gadget_list. The reply is handled by gadgetOnlineStatusCallback with the
     * caller's callback as the context.
     */
    public int listGadgetOnlineStatus(HttpsCmdCallback<GadgetStatus[]> callback, boolean forcePull, int timeOut) {
        Logger.e("获取在线状态---------->调用");

        return doGet("gadget_list",null,"",gadgetOnlineStatusCallback,callback,timeOut);
        
    }

    /**
     * Returns -6 for an empty gadget id, an empty action id, or a gadget not in the local store.
     * Otherwise it sends the command over the WebSocket without an ack callback, so the result is
     * only the send status. classId is used as given and may be null.
     */
    public int controlGadget(String gadgetId, String classId, String actionId,
            String[] params, int timeOut) {
        
        if (gadgetId == null || "".equals(gadgetId)) {
            return -6;
        }
        if (actionId == null || "".equals(actionId)) {
            return -6;
        }

        if(mDataStoreEng.getGadgetById(gadgetId) == null){
            return -6;
        }
        GadgetControlRequest rs = new GadgetControlRequest();
        rs.setClassId(classId);
        rs.setActionId(actionId);
        rs.setParam(params);
        rs.setGadgetId(gadgetId);
        String ping = Class2String.controlRequest2String(rs);

         Logger.i("controlGadget,cmd:" + ping);

         return sendWebSocketMessage(ping,
         gadgetId,true);
        
    }

    /**
     * Same checks as the other overload, but the class ids come from the gadget's type in the
     * store. The type must also be stored, because getClassIds is called on the lookup result
     * without a null check.
     */
    public int controlGadget(String gadgetId, String actionId, String[] params,
            int timeOut) {
        if (gadgetId == null || "".equals(gadgetId)) {
            return -6;
        }
        if (actionId == null || "".equals(actionId)) {
            return -6;
        }

        if(mDataStoreEng.getGadgetById(gadgetId) == null){
            return -6;
        }
        String gtId = mDataStoreEng.getGadgetById(gadgetId).getGadgetTypeID();
        String classIds = mDataStoreEng.getGadgetTypeById(gtId).getClassIds();
        GadgetControlRequest rs = new GadgetControlRequest();
        rs.setClassId(classIds);
        rs.setActionId(actionId);
        rs.setParam(params);
        rs.setGadgetId(gadgetId);
        String ping = Class2String.controlRequest2String(rs);

         Logger.i("controlGadget,cmd:" + ping);

         return sendWebSocketMessage(ping,
         gadgetId,true);
        
    }
    
    /**
     * Validates every entry before anything is sent, so one bad entry aborts the whole batch with
     * -6. Null entries are skipped in both passes. Example: [A valid, null, B with empty action]
     * returns -6 and sends nothing. A valid list becomes one execute_gadget_action v2.1 message.
     */
    public int multiControlGadget(List<MultiGadgetControlRequest> mgcInfos) {
        
 
        if (mgcInfos == null) {
            return -6;
        } else if (mgcInfos.size() == 0) {
            return -6;
        }
        
        for(int i = 0; i < mgcInfos.size(); i++) {
            MultiGadgetControlRequest mgc = mgcInfos.get(i);
            if(mgc != null){
                if(mgc.getGadgetId() == null || "".equals(mgc.getGadgetId())){
                    return -6;
                }
                
                if(mDataStoreEng.getGadgetById(mgc.getGadgetId()) == null){
                    return -6;
                }
                
                if (mgc.getActionId() == null || "".equals(mgc.getActionId())) {
                    return -6;
                }
            }
            
        }
        List<GadgetControlRequest> rsList = new ArrayList<GadgetControlRequest>();
        for(int i = 0; i < mgcInfos.size(); i++) {
            if (mgcInfos.get(i) == null) {
                continue;
            }
            String gtId = mDataStoreEng.getGadgetById(mgcInfos.get(i).getGadgetId()).getGadgetTypeID();
            String classIds = mDataStoreEng.getGadgetTypeById(gtId).getClassIds();
            
            GadgetControlRequest rs = new GadgetControlRequest();
            rs.setClassId(classIds);
            rs.setActionId(mgcInfos.get(i).getActionId());
            rs.setParam(mgcInfos.get(i).getParams());
            rs.setGadgetId(mgcInfos.get(i).getGadgetId());
            rsList.add(rs);
        }
        
        
        String ping = Class2String.controlRequest2String("execute_gadget_action", 
                "v2.1",rsList);

         Logger.i("multi controlGadget,cmd:" + ping);

         return sendWebSocketMessage(ping,
         null, true);
    }

    // 设置屏蔽开关
    WebSocketResponseCallback mSetGadgetHinderCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // The transport reports a timeout as the literal result "response_time_out", which is
            // turned into code 504 with null data. cbObj is dereferenced without a check, so
            // callers of setGadgetHinder must pass a callback.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                cbObj.onResponse(504, null);
            } else {
                ProtocolParser.parseResponseNoResult(result, cbObj);
            }

        }
    };

    /**
     * A fresh sequence id goes into the message and is also passed as the id the ack is matched
     * on, so the reply reaches mSetGadgetHinderCallback with this caller's callback.
     */
    public int setGadgetHinder(GadgetHinderInfo info, WebSocketCmdCallBack callback) {
        String messageId = Class2String.makeSequence();
        String ping = Class2String.setGadgetHinder2String(messageId, info);
        Logger.i("setGadgetHinder,cmd:" + ping);
        return sendWebSocketMessageAck(ping,null, 
                messageId, mSetGadgetHinderCallback, callback, 0,false);
    }

    // 获取屏蔽开关
    WebSocketResponseCallback mGetGadgetHinderCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // Timeouts become 504 with null data; any other reply is parsed into a list of hinder
            // entries. The callback is dereferenced on timeout, so it must not be null.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                cbObj.onResponse(504, null);
            } else {
                parseGetHinderData(result, cbObj);
            }
        }
    };

    /**
     * Requests the hinder settings of one gadget. The reply is parsed by parseGetHinderData into
     * GadgetHinderInfo objects.
     */
    public int getGadgetHinderInfo(String gadgetId, WebSocketCmdCallBack<ArrayList<GadgetHinderInfo>> callback) {
        String messageId = Class2String.makeSequence();
        String ping = Class2String.getGadgetHinder2String(gadgetId, messageId);
        Logger.i("getGadgetHinderInfo,cmd:" + ping);
        return sendWebSocketMessageAck(ping, null, 
                messageId, mGetGadgetHinderCallback, callback, 0,false);
    }

    // 删除屏蔽开关
    WebSocketResponseCallback mDeleteGadgetHinderCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // Same timeout handling as the set callback. A real reply is checked only for its
            // result code, and no data is passed on.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                cbObj.onResponse(504, null);
            } else {
                ProtocolParser.parseResponseNoResult(result, cbObj);
            }
        }
    };

    /**
     * Asks for the hinder settings of one gadget to be deleted, matched by a new sequence id.
     */
    public int deleteGadgetHinderInfo(String gadgetId, WebSocketCmdCallBack callback) {
        String messageId = Class2String.makeSequence();
        String ping = Class2String.deleteGadgetHinder2String(gadgetId, messageId);
        Logger.i("deleteGadgetHinderInfo,cmd:" + ping);
        return sendWebSocketMessageAck(ping, null, 
                messageId, mDeleteGadgetHinderCallback, callback, 0,false);
    }

    /**
     * The callback always receives a non-null list. It is filled from data.functions only when the
     * result code is 0. A JSON error gives -10, and because it can happen mid-loop the list may be
     * partly filled. Example: code 0 with a missing data object reports -10 and an empty list.
     */
    private void parseGetHinderData(String result, WebSocketCmdCallBack<List<GadgetHinderInfo>> callback) {
        List<GadgetHinderInfo> hinderList = new ArrayList<GadgetHinderInfo>();
        int errorCode;
        try {
            JSONObject jsonResult = new JSONObject(result);
            errorCode = ProtocolParser.parseResult(jsonResult);
            if (errorCode == 0) {
                JSONArray functiones=jsonResult.getJSONObject("data").getJSONArray("functions");
                for(int i=0; i< functiones.length(); i++){
                    JSONObject item=(JSONObject) functiones.get(i);
                    GadgetHinderInfo hinderInfo=new GadgetHinderInfo();
                    hinderInfo.fromString(item, "GadgetHinderInfo");
                    hinderList.add(hinderInfo);
                }
            }

        } catch (JSONException err) {
            errorCode = -10;
        }
        if (callback != null) {
            callback.onResponse(errorCode, hinderList);
        }
    }
    
    /**
     * Hub currently being polled by the bind loop. It is null when no loop runs, and both a match
     * and the timeout clear it.
     */
    String mHubId = null;
    /**
     * Last bind code given to configLoop, whether or not that code started a loop.
     * processGadgetCreated reads it to decide whether an already stored gadget may be created
     * again.
     */
    private int mBindCode = -1;
    /**
     * Ignores a null hub id and a repeat of the hub already being polled. Otherwise it records
     * bindCode and clears notified. Only codes 0, -8 and 42409 start polling: any previous timer
     * and timeout are cancelled, a new daemon timer is scheduled, and the two-minute timeout is
     * posted. Example: configLoop(5, "h1") stores 5 but starts nothing.
     */
    public void configLoop(int bindCode, final String hubId){
        Logger.d("configLoop#start" + System.currentTimeMillis()/1000);
        Logger.d("configLoop#start,id:" + hubId + "," + System.currentTimeMillis()/1000);
        Logger.d("configLoop#start,id:" + mHubId+ "," + System.currentTimeMillis()/1000);
        if(hubId == null) {
            return;
        }
        if(mHubId!=null && mHubId.equals(hubId)){
            return;
        }
        Logger.d("configLoop#start,id:" + mHubId+ "," + System.currentTimeMillis()/1000);
        notified = false;
        mBindCode = bindCode;
        if(bindCode == 0 || bindCode == -8 || bindCode ==42409){
            mHubId = hubId;
            // Cancelling the old timer and its pending timeout first keeps only one poll loop and
            // one timeout alive when a new hub replaces an old one.
            if (mLoopGadgetsTimer != null) {
                mLoopGadgetsTimer.cancel();
                mLoadGadgetHandler.removeCallbacks(mConfigLoopTimeoutRunnable);
            }
            mLoopGadgetsTimer = new Timer(true);
            mLoopGadgetsTimer.schedule(new LoopGadgetTask(), EXECUT_INTERVAL, EXECUT_INTERVAL);
            Logger.d("configLoop#start，code matched" + System.currentTimeMillis()/1000);
            mLoadGadgetHandler.postDelayed(mConfigLoopTimeoutRunnable, BIND_STEP_TIMEOUT_MILLION);
        }
    }
    
    /**
     * Only gadgets whose type id is one of these five values end the bind loop. Gadgets of other
     * types on the same hub are skipped.
     */
    private boolean needLoopGadgets(String type){
        if("200001".equals(type) || "200002".equals(type)
                || "200007".equals(type) || "200020".equals(type)
                || "100".equals(type)){
            return true;
        }
        return false;
    }
    
    private Timer mLoopGadgetsTimer;
    /**
     * Fires two minutes after a loop starts unless a match cancelled it first. It clears the hub
     * and notified and stops the timer. The timer is always non-null here, because the runnable is
     * posted only after the timer is created.
     */
    private Runnable mConfigLoopTimeoutRunnable = new Runnable(){

        @Override
        public void run() {
            Logger.d("mConfigLoopTimeoutRunnable#start:" + System.currentTimeMillis()/1000);
            mHubId = null;
            notified = false;
            mLoopGadgetsTimer.cancel();
            mLoadGadgetHandler.removeCallbacks(this);
        }
    };
    /**
     * Set once a match has been posted. Poll replies that were already in flight are then ignored,
     * even though the timer was cancelled.
     */
    boolean notified = false;
    
    /**
     * Runs on the Timer's background thread every five seconds. It clears sCallbacked so the next
     * match can pass the creation gate, then asks the share proxy for a forced gadget list through
     * its speaker-binding call.
     */
    private class LoopGadgetTask extends TimerTask{

        @Override
        public void run() {
            Logger.d("LoopGadgetTask#run:" + System.currentTimeMillis()/1000);
            Logger.i("resetCallback  LoopGadgetTask ===================");
            sCallbacked = false;
            mShareManProxy.allGadgetListForbindSpeaker(mLoopGadgetcallback,true, 0);
        }
        
    };
    
    /**
     * Checks each poll result under a lock on this callback object. It picks the first gadget
     * whose hub id equals mHubId and whose type passes needLoopGadgets, stops the loop and its
     * timeout, and posts a SELF_PULL message. Example: hub "h1" with [X on h1 of another type, Y
     * on h1 of type "200002"] skips X and posts Y.
     */
    final HttpsCmdCallback<GadgetInfo[]> mLoopGadgetcallback = new HttpsCmdCallback<GadgetInfo[]>() {

        @Override
        public void onResponse(GadgetInfo[] obj, int code) {

            synchronized (this) {
                Logger.i("get gadget list return code:"+ code);
                if (!notified && obj != null){
                    for (GadgetInfo mGadgetInfo : obj) {
                        if (mGadgetInfo != null && mHubId !=null && mHubId.equals(mGadgetInfo.getHubID())){
                            if(needLoopGadgets(mGadgetInfo.getGadgetTypeID())){
                                mHubId =null;
                                notified = true;
                                
                                mLoopGadgetsTimer.cancel();
                                mLoadGadgetHandler.removeCallbacks(mConfigLoopTimeoutRunnable);
                                
                                Message createMessage = Message.obtain();
                                createMessage.arg1 = GADGET_CREATE_FROM_SELF_PULL;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("gadgetInfo", mGadgetInfo);
                                // The local gadget timestamp is captured now and carried in the
                                // bundle. processGadgetCreated later uses it as the ts path suffix
                                // for the follow-up fetch.
                                bundle.putString("ts",mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET));
                                createMessage.setData(bundle);
                                mCreateGadgetHandler.sendMessage(createMessage);
                                // Stops at the first match, so one poll posts at most one
                                // creation.
                                break;
                            }
                        }
                    }
                }
            }

        }

    };
    
    /**
     * Static, so the creation gate is shared by every instance of this class. It is raised when a
     * creation starts and cleared after ten seconds, on each poll tick, or by resetCallback.
     */
    private static boolean sCallbacked = false;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds this proxy. Push and
     * poll creations are therefore queued there one at a time, not run on the WebSocket or Timer
     * threads.
     */
    private Handler mCreateGadgetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
            case GADGET_CREATE_FROM_SERVER_PUSH:
                
                Bundle bundle = msg.getData();
                
                String gadgetId = bundle.getString("gadget_id");
                String gadgetTypeId = bundle.getString("gadget_type_id");
                String defaultName = bundle.getString("default_name");
                // A push carries only ids, so updateGadgetInfo is null and ts is "0". That sends
                // processGadgetCreated down the fetch-first path with the pushed default name.
                processGadgetCreated(gadgetId, gadgetTypeId,"0",null,defaultName);
                Logger.i("server push one gadget:"+gadgetId);
                break;
            case GADGET_CREATE_FROM_SELF_PULL:
                bundle = msg.getData();
                
                // The GadgetInfo was parcelled by mLoopGadgetcallback. Passing it as
                // updateGadgetInfo selects the store-immediately path, with no default name.
                GadgetInfo gi = bundle.getParcelable("gadgetInfo");
                String time = bundle.getString("ts");
                processGadgetCreated(gi.getId(), gi.getGadgetTypeID(), time, gi,null);
                Logger.i("loop server gadget list found one gadget:"+gi.getId());
                break;
            default:
                break;
            }
        }
        
    };
    
    /**
     * Only onMessageReceived does any work: it hands the raw text to onReceivedWebSocketMsg and
     * returns its handled flag. Hub, timestamp and network callbacks are empty.
     */
    CommunicationEngineListener mEngineeListener = new CommunicationEngineListener() {

        @Override
        public boolean onMessageReceived(String message) {
            return onReceivedWebSocketMsg(message);
        }

        @Override
        public void onHubFound(String id, int bindCode) {
            
        }

        @Override
        public void onTimeStampReceived(long timestamp) {
            
        }

        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE newState,
                ConstantDef.NETWORK_TYPE netType) {
        }

    };

    /**
     * Schedules sCallbacked to be cleared 10000 ms later on the create handler. Each call posts
     * its own runnable, and each one only clears the flag.
     */
    private void resetCallBack() {
        Handler createHandler = this.mCreateGadgetHandler;
        if (createHandler == null) {
            return;
        }
        // 延迟10秒后允许再次处理新增单品
        createHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetCallback();
            }
        }, 10000L);
    }

    /**
     * Clears the creation gate at once. Public, so outside code can reopen it without waiting for
     * the delayed reset.
     */
    public void resetCallback(){
        Logger.i("resetCallback  ===================");
        sCallbacked = false;
    }

    /**
     * 获取单品版本信息
     */
    WebSocketResponseCallback mGetAllDeviceVersionCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // Unlike the hinder callbacks, this one checks for a null callback before reporting a
            // 504 timeout.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                if (cbObj != null) {
                    cbObj.onResponse(504, null);
                }
            } else {
                parseGetAllDeviceVersion(result, cbObj);
            }
        }
    };

    /**
     * Sends a get_all_devices_version request under a new sequence id. The reply is parsed into
     * GadgetVersionInfo entries by parseGetAllDeviceVersion.
     */
    public int getAllDeviceVersion(WebSocketCmdCallBack<List<GadgetVersionInfo>> callback) {
        String messageId = Class2String.makeSequence();
        String ping = createGetAllDeviceVersionMsg(messageId);
        return sendWebSocketMessageAck(ping,null, 
                messageId, mGetAllDeviceVersionCallback, callback, 0,false);
    }

    /**
     * Builds the message by concatenation: the shared header, then ns, then an empty JSON array as
     * the request value. The header's trailing comma is what lets ns follow it.
     */
    private String createGetAllDeviceVersionMsg(String sequenceId) {
        String message = "{";
        message += createHeader("get_all_devices_version", sequenceId);
        message += Class2String.makeJsonString("ns", "all_devices_version", ",");
        message += Class2String.object2JsonString("request", "[" + "]", "");
        message += "}";
        Logger.d("createGetAllDeviceVersionMsg msg:" + message);
        return message;
    }

    /**
     * On result 0 the callback gets a list built from data.info; on any other code it gets null. A
     * JSON error anywhere, including a missing data.info, is swallowed and the callback is never
     * called.
     */
    private void parseGetAllDeviceVersion(String result, WebSocketCmdCallBack<List<GadgetVersionInfo>> callback) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            int errorCode = ProtocolParser.parseResult(jsonResult);
            List<GadgetVersionInfo> infolist = null;
            if (errorCode == 0) {

                infolist = new ArrayList<GadgetVersionInfo>();
                JSONArray jsonArray = jsonResult.getJSONObject("data").getJSONArray("info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    GadgetVersionInfo info = new GadgetVersionInfo();
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    info.fromString(item, "GadgetVersionInfo");
                    infolist.add(info);
                }
            }

            if (callback != null) {
                callback.onResponse(errorCode, infolist);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Returns four fields, msg_type, qos 2, sequence_id and version v2.0, each ending with a
     * comma, without braces. Callers must wrap the result and append at least one more field.
     */
    private String createHeader(String msgName, String sequence_id) {
        String ping = "";
        ping += Class2String.makeJsonString("msg_type", msgName, ",");
        ping += Class2String.makeJsonString("qos", 2, ",");
        ping += Class2String.makeJsonString("sequence_id", sequence_id, ",");
         ping += Class2String.makeJsonString("version", "v2.0", ",");
        return ping;
    }
    
    /**
     * Passes the cloud code to the caller untranslated. On HTTP 200 the list is non-null even when
     * the cloud code is an error; on other HTTP codes it is null. A parse error in a 200 reply
     * gives 390, with any entries read so far.
     */
    HttpsResponseCallback callBackGetRecommendGadgetList = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object data, String respBody, int code,
                IOException ex) {

            List<RecommendGadget> recommendGadgetList = null;
            HttpsCmdCallback cbObj;
            Logger.d("getRecommendGadgetList:" + respBody);
            int errCode = code;
            if (code == 200) {
                recommendGadgetList = new ArrayList<RecommendGadget>();
                try {
                    JSONObject jobj = new JSONObject(respBody);

                    int cloudErr = 0;
                    cloudErr = jobj.getInt("code");
                    errCode = cloudErr;
                    if (cloudErr == 0) {
                        JSONArray jsonArray = jobj.getJSONArray("gadgets");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RecommendGadget item = new RecommendGadget();
                            JSONObject rgObj = (JSONObject) jsonArray.get(i);
                            item.fromString(rgObj, "RecommendGadget");
                            recommendGadgetList.add(item);
                        }

                    }
                    
                } catch (Exception e) {
                    errCode = 390;
                }
            }
            cbObj = (HttpsCmdCallback) data;
            if (cbObj != null) {
                cbObj.onResponse(recommendGadgetList, errCode);
            }
        }
    };

    /**
     * Sends a POST to recommend/get_device_list with an empty body and one extra header entry,
     * mConnection set to keep.
     */
    public int getRecommendGadgetList(HttpsCmdCallback<List<RecommendGadget>> callback, int timeOut) {
        HashMap<String, String> head = new HashMap<String, String>();
        head.put("mConnection", "keep");
        return this.doPost("recommend/get_device_list", head, "", callBackGetRecommendGadgetList,
                callback, timeOut);
    }

    /**
     * Chains two refreshes: the gadget list first, then the room list, and only then reads the
     * gadgets of one room from DataPool. The first non-zero code is passed to the callback with
     * null data. Nothing is returned, since the result arrives only through the callback.
     */
    public void getGadgetsByRoomId(final String roomId, final HttpsCmdCallback<GadgetInfo[]> callback,
            final boolean cloud) {
        Commander.gadgetListAll(new HttpsCmdCallback<GadgetInfo[]>() {

            @Override
            public void onResponse(GadgetInfo[] obj, int code) {

                if (code == 0) {
                    Commander.roomList(new HttpsCmdCallback<RoomInfo[]>() {

                        @Override
                        public void onResponse(RoomInfo[] obj, int code) {
                            if (code == 0) {
                                GadgetInfo[] gadgetsArray = DataPool.gadgetsByRoomId(roomId);
                                if (callback != null) {
                                    callback.onResponse(gadgetsArray, 0);
                                }
                            } else {
                                // 如果返回状态码不是成功的，那么直接返回需要的结果并返回状态码
                                if (callback != null) {
                                    callback.onResponse(null, code);
                                }
                            }
                        }
                    }, cloud);

                } else {
                    // 如果返回状态码不是成功的，那么直接返回需要的结果并返回状态码
                    if (callback != null) {
                        callback.onResponse(null, code);
                    }
                }

            }
        }, cloud);
    }

    /**
     * Asks for product info for the given gadget type ids over the WebSocket, matched by a new
     * sequence id.
     */
    public int getGadgetGoodsInfoByTypeId(String[] typeIdArr, WebSocketCmdCallBack<List<RecommendGadget>> callback) {
        String messageId = Class2String.makeSequence();
        String ping = createGetGadgetGoodsInfoByTypeIdMsg(typeIdArr, messageId);
        return sendWebSocketMessageAck(ping,null, 
                messageId, mGetGadgetGoodsInfoByTypeIdCallback, callback, 0,false);
    }
    
    WebSocketResponseCallback mGetGadgetGoodsInfoByTypeIdCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // A timeout gives 504 with null data, with a null check on the callback. Any other
            // reply is parsed into RecommendGadget entries.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                if (cbObj != null) {
                    cbObj.onResponse(504, null);
                }
            } else {
                parseGetGadgetGoodsInfoByTypeId(result, cbObj);
            }
        }
    };

    /**
     * The request value is an object holding just gadget_type_ids, written as an array by
     * makeJsonString. It follows the shared header and the shop_info ns.
     */
    private String createGetGadgetGoodsInfoByTypeIdMsg(String[] typeIdArr, String sequenceId) {
        String message = "{";
        message += createHeader("get_product_info_by_gtids", sequenceId);
        message += Class2String.makeJsonString("ns", "shop_info", ",");
        String requestMsg = "{";
        requestMsg += Class2String.makeJsonString("gadget_type_ids", typeIdArr, "");
        requestMsg += "}";
        message += Class2String.object2JsonString("request", requestMsg, "");
        message += "}";
        Logger.d("createGetGadgetGoodsInfoByTypeIdMsg msg:" + message);
        return message;
    }

    /**
     * Same shape as parseGetAllDeviceVersion: on result 0, data.info becomes a list of
     * RecommendGadget; otherwise the list is null. JSON errors are swallowed and no callback is
     * made.
     */
    private void parseGetGadgetGoodsInfoByTypeId(String result, WebSocketCmdCallBack<List<RecommendGadget>> callback) {
        try {
            JSONObject jsonResult = new JSONObject(result);
            int errorCode = ProtocolParser.parseResult(jsonResult);
            List<RecommendGadget> rgList = null;
            if (errorCode == 0) {

                rgList = new ArrayList<RecommendGadget>();
                JSONArray jsonArray = jsonResult.getJSONObject("data").getJSONArray("info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RecommendGadget info = new RecommendGadget();
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    info.fromString(item, "RecommendGadget");
                    rgList.add(info);
                }
            }

            if (callback != null) {
                callback.onResponse(errorCode, rgList);
            }
        } catch (JSONException e) {

        }
    }
    
    WebSocketResponseCallback mSetGadgetFunctionCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            // Timeouts become 504 with a non-null callback required. Other replies go to
            // parseResponseHasResult, unlike the hinder set and delete callbacks, which use
            // parseResponseNoResult.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                cbObj.onResponse(504, null);
            } else {
                ProtocolParser.parseResponseHasResult(result, cbObj);
            }
        }
    };

    /**
     * Sends one function setting for a gadget under the given key, with allData passed through to
     * the message builder as given.
     */
    public int setGadgetFunction(String gadgetId, String fun_key, String allData, WebSocketCmdCallBack callback) {
        String messageId = Class2String.makeSequence();
        String ping = Class2String.setGadgetFunction2String(messageId,gadgetId,fun_key,allData);
        Logger.i("setGadgetFunction,cmd:" + ping);
        return sendWebSocketMessageAck(ping,null, 
                messageId, mSetGadgetFunctionCallback, callback, 0,false);
    }
    WebSocketResponseCallback mGetGadgetFunctionCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
            Logger.e("mGetGadgetHinderCallback   response-----"+result);
            // Shares parseGadgetFunctionData with the delete callback. The timeout branch
            // dereferences the callback, so it must not be null.
            WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {

                    cbObj.onResponse(504, null);
            } else {
                parseGadgetFunctionData(result, cbObj);
            }
        }
    };

    /**
     * Reads one function setting for a gadget by key. The result is the raw data JSON object, not
     * a parsed type.
     */
    public int getGadgetFunction(String gadgetId, String fun_key, WebSocketCmdCallBack callback) {

        String messageId = Class2String.makeSequence();

        String ping = Class2String.getGadgetFunction2String(gadgetId, fun_key, messageId);

        Logger.i("getGadgetFunction,cmd:" + ping);

        return sendWebSocketMessageAck(ping, null,
                messageId, mGetGadgetFunctionCallback, callback, 0, false);
    }

    /**
     * On result 0 the callback gets the data object, or null when that key is absent because
     * optJSONObject is used. Any other code reports null data. A reply that is not valid JSON is
     * swallowed and the callback is never called.
     */
    private void parseGadgetFunctionData(String result, WebSocketCmdCallBack callback){
        try {
            JSONObject jsonResult = new JSONObject(result);
            int errorCode = ProtocolParser.parseResult(jsonResult);
            if (callback != null) {
                if(errorCode == 0) {
                    callback.onResponse(errorCode, jsonResult.optJSONObject("data"));
                }else {
                    callback.onResponse(errorCode, null);
                }

            }
        } catch (JSONException e) {

        }
    }
    WebSocketResponseCallback mDeleteGadgetFunctionCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object data, String result) {
             // Same handling as the get callback, so a successful delete also passes back whatever
             // data object the reply holds.
             WebSocketCmdCallBack cbObj = (WebSocketCmdCallBack) data;
            if ("response_time_out".equals(result)) {
                    cbObj.onResponse(504, null);
            } else {
                parseGadgetFunctionData(result, cbObj);
            }
        }
    };

    /**
     * Deletes one function setting for a gadget by key. The reply is parsed like a get, so the
     * caller receives the code and any returned data.
     */
    public int deleteGadgetFunction(String gadgetId, String fun_key, WebSocketCmdCallBack callback) {
        String messageId = Class2String.makeSequence();
        String ping = Class2String.deleteGadgetFunction2String(gadgetId,fun_key,  messageId);
        Logger.i("deleteGadgetHinderInfo,cmd:" + ping);
        return sendWebSocketMessageAck(ping,null,
                messageId, mDeleteGadgetFunctionCallback, callback, 0,false);
    }

}
