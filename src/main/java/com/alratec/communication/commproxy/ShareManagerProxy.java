/*
 * Wraps the device-sharing requests of a smart-home service and reacts to share notifications
 * pushed by the server. Request methods build JSON bodies by string concatenation. HTTPS calls go
 * through doPost, doGet or doDelete with a private HttpsResponseCallback, and the caller's
 * callback travels as the context object. Each HTTPS response callback reads the server "code",
 * translates it, updates mDataStoreEng where needed and then forwards the result. WebSocket
 * requests are sent with a sequence id through sendWebSocketMessageAck. Pushed messages arrive
 * through the listener registered in initialize and are passed on as share or gadget events
 * through mDataSyncProxy, so setDataSyncInterface has to run before any such message is handled.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.sdk.message.GadgetFromOthers;
import com.alratec.communication.sdk.message.GadgetMyShared;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.InviteShareRequest;
import com.alratec.communication.sdk.message.MemberQuitInfo;
import com.alratec.communication.sdk.message.ShareAccountList;
import com.alratec.communication.sdk.message.ShareCreateInfo;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.sdk.message.SharedUsers4Gadget;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCommEngine, mDataStoreEng, doPost, doGet, doDelete, doPostByVersion, sendWebSocketMessageAck
 * and translateErrorCodeBasic are not declared here, so they come from CommProxyBase or a class
 * above it.
 */
public class ShareManagerProxy extends CommProxyBase {
    /**
     * Paths for the HTTPS helpers. SHARE_USER_LIST_BY_GADGET ends in a slash because getUserList
     * appends the gadget id to it directly, and SHARE_ALL_GADGET_LIST gets a "?ts=..." query
     * appended by the gadget list methods.
     */
    public static final String SHARE_CREATE = "share/share_device";
    public static final String SHARE_DELETE = "share/delete_share_code";
    public static final String SHARE_ACCEPT = "share/accepting_by_share_code";
    public static final String SHARE_DELETE_MEMBER = "share/delete_member";
    public static final String SHARE_DELETE_MEMBERS = "share/delete_members";
    public static final String SHARE_MEMBER_QUIT = "share/member_quit";
    public static final String SHARE_ALL_GADGET_LIST = "share/my_all_gadgets";
    public static final String SHARE_ALL_GADGET_ATTR = "share/my_all_gadgets/attributes";
    public static final String SHARE_MY_GADGET_LIST = "share/my_create_gadgets";
    public static final String SHARE_USER_LIST_BY_GADGET = "share/members/";
    public static final String SHARE_REQUEST_DEVICE = "share/apply_share_device";
    public static final String SHARE_GADGETS_WITH_USERS = "share/gadgets_with_users";
    public static final String SHARE_GET_LENOVO_USER_INFO="get_lenovo_user_info";

    /**
     * The msg_type values that onReceivedWebsocketMsg recognises. MSG_TYPE_DELETED and
     * MSG_TYPE_DELETED_MULTI lead to the same handler.
     */
    private static final String MSG_TYPE_NEW_SHARE_DEVICE_MSG = "new_share_device_msg";
    private static final String MSG_TYPE_APPLY = "apple_share_gadget";
    private static final String MSG_TYPE_ACCEPTED = "accepting_by_share_code";
    private static final String MSG_TYPE_DELETED = "delete_share_member";
    private static final String MSG_TYPE_DELETED_MULTI = "delete_share_members";
    private static final String MSG_TYPE_QUIT = "quit_member";

    /**
     * Receiver of every share and gadget event this class raises. It is set only through
     * setDataSyncInterface, and both dispatch helpers call it without a null check.
     */
    DataSyncProxy mDataSyncProxy;

    protected ShareManagerProxy() {
        super();
    }

    @Override
    protected String getProxyName() {
        // The fully qualified class name serves as the proxy's name.
        return ShareManagerProxy.class.getName();
    }

    @Override
    protected boolean initialize() {
        // Registering the listener is what routes pushed WebSocket messages into
        // onReceivedWebsocketMsg. This step cannot fail here, so the method always reports true.
        mCommEngine.addListener(this.mEngineeListener);
        return true;
    }

    protected void setDataSyncInterface(DataSyncProxy proxy)
    {
        // Must be set before a pushed message or a completed share accept reaches
        // dispatchShareEvent or dispatchGadgetEvent.
        mDataSyncProxy = proxy;
    }

    /**
     * Caller callback saved by acceptShare so that mProcessAcceptShareCallback can deliver the
     * filtered gadget list once the refreshed list arrives. The mAcceptShareDoing flag keeps it to
     * one pending accept at a time.
     */
    private HttpsCmdCallback<GadgetInfo[]> mAcceptShareCallback = null;

    /**
     * Only onMessageReceived does any work. Its result is the value of onReceivedWebsocketMsg,
     * which is true only for the six share message types. The hub, network and timestamp
     * notifications are ignored by this proxy.
     */
    CommunicationEngineListener mEngineeListener = new CommunicationEngineListener() {
        @Override
        public boolean onMessageReceived(String message) { return onReceivedWebsocketMsg(message); }
        @Override
        public void onHubFound(String mac, int vendor) { }
        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE availabe, ConstantDef.NETWORK_TYPE type) { }
        @Override
        public void onTimeStampReceived(long ts) { }
    };

    /**
     * Sends an event to the sync proxy under the share module. The data string and the payload
     * object pass through unchanged.
     */
    private void dispatchShareEvent(ConstantDef.DATA_METHOD method, String data, Object shareInfo)
    {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_SHARE, method, data, shareInfo);
    }

    /**
     * Same as dispatchShareEvent but under the gadget module. Every call in this class passes null
     * data and payload with METHOD_UPDATE, as a bare signal that the gadget list changed.
     */
    private void dispatchGadgetEvent(ConstantDef.DATA_METHOD method, String data, Object gadgetInfo)
    {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET, method, data, gadgetInfo);
    }

    /**
     * Parses the raw text and picks a handler by msg_type. For example,
     * {"msg_type":"quit_member",...} goes to processMemberQuit and returns true. An unknown type
     * returns false. Text that is not JSON, or has no msg_type, also returns false because the
     * exception is swallowed. The handlers catch their own failures, so a recognised type returns
     * true even if its handler could not read the body.
     */
    public boolean onReceivedWebsocketMsg(String resp) {
        boolean ret=false;
        try {
            JSONObject respObj = new JSONObject(resp);
            // With org.json, getString throws when the key is absent, which ends up in the empty
            // catch below with ret still false.
            String msgType = respObj.getString("msg_type");

            if(msgType == null)
                return ret;

            if(msgType.equals(MSG_TYPE_ACCEPTED)) {
                processAcceptedMsg(respObj);
                ret = true;
            }
            else if(msgType.equals(MSG_TYPE_DELETED)) {
                processMemberDelete(respObj);
                ret = true;
            }
            else if(msgType.equals(MSG_TYPE_DELETED_MULTI)) {
                processMemberDelete(respObj);
                ret = true;
            }
            else if(msgType.equals(MSG_TYPE_QUIT)) {
                processMemberQuit(respObj);
                ret = true;
            }
            else if(msgType.equals(MSG_TYPE_APPLY)) {
                processApplyShare(respObj);
                ret = true;
            }
            else if(msgType.equals(MSG_TYPE_NEW_SHARE_DEVICE_MSG)) {
                processNewShareDeviceMsg(respObj);
                ret = true;
            }
            // Reached only after a successful parse, so malformed messages are not logged.
            Logger.d("onWebSocketMsg:"+resp+"  return:"+ret);
        } catch (Exception e) {
            ;
        }

        return ret;
    }

    private void processApplyShare(JSONObject jSONObject) {
        // TODO: Need implement
    }

    /**
     * Gadget ids returned by a successful accept. mProcessAcceptShareCallback uses them to pick
     * the newly accepted gadgets out of the full refreshed list.
     */
    String[] mAcceptedShareGadgetList=null;
    /**
     * Reads "share_code" and a nested "user" object and sends them as a METHOD_ACCEPTED share
     * event, with the code as the data string. If either key is missing or unreadable, nothing is
     * dispatched.
     */
    private void processAcceptedMsg(JSONObject jSONObject) {
        // notification from server, and send to DataSyncProxy
        try
        {
            String shareCode = jSONObject.getString("share_code");
            UserInfo user = new UserInfo();
            user.fromString(jSONObject.getJSONObject("user"), "UserInfo");
            dispatchShareEvent(ConstantDef.DATA_METHOD.METHOD_ACCEPTED, shareCode, user);
        }
        catch(Exception e)
        {
            ;
        }
    }

    /**
     * Removes the gadgets listed under "gadget_infos" from the local store first, then raises a
     * gadget update event. When getGadgetInfoList yields null, neither happens.
     */
    private void processMemberDelete(JSONObject jSONObject) {
        try 
        {
            GadgetInfo [] devices = ProcessGadgetInfo.getGadgetInfoList(jSONObject, "gadget_infos");
            if(devices != null)
            {
                mDataStoreEng.removeGadgets(devices, 0);
                dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
            }
        }
        catch(Exception e)
        {
            ;
        }
    }

    /**
     * Unlike processAcceptedMsg, the user is read from the message object itself and not from a
     * nested "user" key. The local store is left untouched here. Gadgets and user are bundled into
     * a MemberQuitInfo and sent as a METHOD_QUIT_SHARE share event.
     */
    private void processMemberQuit(JSONObject jSONObject) {
        try
        {
            // 1.get gadget info list
            GadgetInfo [] devices = ProcessGadgetInfo.getGadgetInfoList(jSONObject, "gadget_infos");

            // 2.get user info
            UserInfo user = new UserInfo();
            user.fromString(jSONObject,"UserInfo");

            // 3.send the info to DataSyncProxy
            MemberQuitInfo mQuitInfo = new MemberQuitInfo();
            mQuitInfo.setGadget(devices);
            mQuitInfo.setUser(user);
            dispatchShareEvent(ConstantDef.DATA_METHOD.METHOD_QUIT_SHARE, null, mQuitInfo);
        }
        catch(Exception e)
        {
            ;
        }
    }

    /**
     * Maps three server codes onto local ones and hands every other code, including 0, to
     * translateErrorCodeBasic. Example: 61409 and 61303 both become 101, 61001 becomes 100, and 5
     * goes through the basic table.
     */
    private int translateErrorCode(int code)
    {
        switch(code)
        {
        case 61001:
            return 100;
        case 61409:
            return 101;
        case 61303:
            return 101;
        default:
            return translateErrorCodeBasic(code);
        }
    }

    /**
     * Acts only when the message has a "data" object. It is parsed into a ShareGadgetMessage and
     * sent as a METHOD_SHARE_DEVICE_MSG share event. A parse failure drops the message silently.
     */
    private void processNewShareDeviceMsg(JSONObject jSONObject)
    {
        if(jSONObject == null)
            return;

        try
        {
            if(jSONObject.has("data")) {
                JSONObject dataObj = jSONObject.getJSONObject("data");
                ShareGadgetMessage data = new ShareGadgetMessage();
                data.fromString(dataObj,"ShareGadgetMessage");

                dispatchShareEvent(ConstantDef.DATA_METHOD.METHOD_SHARE_DEVICE_MSG, null, data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses the users array and puts the entry whose member value is "1" at index 0, keeping the
     * others in their original order after it. Example: users u, h, v with members 0, 1, 0 give
     * [h, u, v]. With no such entry the users keep their order; an empty array gives an empty list.
     */
    private UserInfo[] processUserList(JSONObject jSONObject)
    {
        int count=0;
        UserInfo root = null;
        UserInfo[] list = null;

        try
        {
            // getJSONArray throws when "users" is missing, which leaves count at 0 so the method
            // returns an empty array.
            JSONArray jsArray = jSONObject.getJSONArray("users");
            if(jsArray != null && jsArray.length() > 0)
            {
                list = new UserInfo[jsArray.length()];

                for(int i = 0; i < jsArray.length(); i++)
                {
                    list[i] = new UserInfo();
                    // Each element is cast straight to JSONObject. A non-object element throws and
                    // stops the loop.
                    JSONObject obj = (JSONObject)jsArray.get(i);
                    list[i].fromString(obj, "UserInfo");
                    // count counts only the entries parsed so far. If entry i fails, count stays
                    // at i, and the reordering below uses just the first i users.
                    count++;
                }
            }
        }
        catch(Exception e)
        {
            ;
        }

        // Slot 0 is kept for the host, so the other users are written from index 1 onward with k.
        UserInfo[] nList = new UserInfo[count];
        int k = 1;
        // moving "Host" to head
        for(int j=0; j < count; j++)
        {
            // A user whose member value is "1" is remembered as root, and the rest fill nList from
            // index 1. If k reaches count before any host is seen, nList has no room left for a
            // host. Example: three users 0, 0, 0 fill slots 1 and 2, and the third then returns a
            // plain copy of list.
            if("1".equals(list[j].getMember()))
            {
                root = list[j];
            }
            else if (k < count)
            {
                nList[k]=list[j];
                k++;
            }
            else
            {
                // no host among them: the users keep their order
                return Arrays.copyOf(list, count);
            }
        }
        // Guards the empty case: with count 0, nList has no slot 0 and the empty array is returned
        // as is.
        if (count > 0)
        {
            nList[0]=root;
        }

        return nList;
    }

    /**
     * Copies a JSON array into a String array. An empty array gives null rather than an empty
     * array. A null argument also gives null, because the NullPointerException from length() is
     * caught.
     */
    private String[] getStringFromArray(JSONArray jList)
    {
        String [] str=null;
        try
        {
            if(jList.length() > 0)
            {
                str = new String[jList.length()];
                for(int i = 0; i < jList.length(); i++)
                {
                    str[i] = jList.getString(i);
                }
            }
        }
        catch(Exception e)
        {
            ;
        }

        return str;
    }

    /**
     * Returns null for a null or empty array. Each element is parsed on its own, so a bad entry
     * keeps a default SharedUsers4Gadget in its slot instead of ending the whole list.
     */
    private SharedUsers4Gadget[] getUsers4Gadgets(JSONArray jList)
    {
        SharedUsers4Gadget[] ug=null;
        if(jList != null && jList.length() > 0)
        {
            ug  = new SharedUsers4Gadget[jList.length()];
            for(int i = 0; i < jList.length(); i++)
            {
                ug[i] = new SharedUsers4Gadget();
                try
                {
                    ug[i].fromString(jList.getJSONObject(i), "SharedUsers4Gadget");
                    Logger.d("users4Gadgets="+ug[i]);
                }
                catch(Exception e)
                {
                    ;
                }
            }
        }
        return ug;
    }

    private boolean attrValid(GadgetAttributeList[] list)
    {
        if(list == null)
            return false;

        for(int i = 0; i < list.length; i++)
        {
            if(list[i].getGadgetId() == null)
                break;

            GadgetType deviceType = DataPool.getGadgetTypeFromGadgetId(list[i].getGadgetId());
            if(deviceType == null)
                return false;

            if(deviceType.getId() == null)
                return false;

            if(deviceType.getId().equals("200001") || deviceType.getId().equals("200007") || deviceType.getId().equals("200020"))
            {
                for(int ix=0; ix < list[i].getAttributes().length; ix++)
                {
                    if("0x0004000f".equals(list[i].getAttributes()[ix].getAttributeID()))
                    {
                        if("0x00000000".equals(list[i].getAttributes()[ix].getAttributeValue()[0]))
                            return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Body is {"gadget_ids":[...]}, built by wrapping Class2String output in braces. Across this
     * class, every field but the last gets "," as its trailing separator and the last gets "".
     * createDeviceShareCallback receives the caller's callback as its context.
     */
    public int createDeviceShare(String [] deviceList, HttpsCmdCallback<ShareCreateInfo> callback, int timeout)
    {
        String content = "{";
        content += Class2String.makeJsonString("gadget_ids", deviceList, "");
        content += "}";
        Logger.d("deviceList="+content);

        return doPost(SHARE_CREATE, null, content, createDeviceShareCallback, callback, timeout);
    }

    /**
     * Sends the share code in the body of an HTTPS DELETE. removeShareCallback reports the
     * translated code as both value and result.
     */
    public int removeShare(String shareCode, HttpsCmdCallback<Integer> callback, int timeout)
    {
        String content = "{";
        content += Class2String.makeJsonString("share_code", shareCode, "");
        content += "}";
        Logger.d("deviceList="+content);

        return doDelete(SHARE_DELETE, null, content, removeShareCallback, callback, timeout);
    }
    
    /**
     * Busy flag for the accept flow. acceptShare sets it. acceptShareCallback clears it on a
     * non-zero code. Otherwise mProcessAcceptShareCallback clears it once the refreshed gadget
     * list has been handled.
     */
    private volatile boolean mAcceptShareDoing=false;
    public int acceptShare(String shareCode, HttpsCmdCallback<GadgetInfo[]> callback, int timeout)
    {
        // While an earlier accept is still pending, the call returns -7 at once, sends nothing and
        // never calls the new callback.
        if(mAcceptShareDoing)
        {
            Logger.d("mAcceptShareDoing=true, return");
            return -7;
        }

        mAcceptShareDoing=true;
        // The callback is both saved here and passed as the HTTPS context. acceptShareCallback
        // first calls it with null and the translated code. On success,
        // mProcessAcceptShareCallback later calls it again with the accepted gadgets.
        mAcceptShareCallback=callback;
        String content = "{";
        content += Class2String.makeJsonString("share_code", shareCode, "");
        content += "}";
        Logger.d("deviceList="+content);
        return doPost(SHARE_ACCEPT, null, content, acceptShareCallback, callback, timeout);
    }

    /**
     * Removes one user from several gadgets. deleteUsers below does the reverse, several users
     * from one gadget. Both share deleteUserCallback.
     */
    public int deleteUserShare(String userId, String[] ids,HttpsCmdCallback<Integer> callback, int timeout)
    {
        String content = "{";
        content += Class2String.makeJsonString("share_user_id", userId, ",");
        content += Class2String.makeJsonString("gadget_ids", ids, "");
        content += "}";
        return doPost(SHARE_DELETE_MEMBER, null, content, deleteUserCallback, callback, timeout);
    }
    
    public int deleteUsers(String[] userIds, String gadgetId,HttpsCmdCallback<Integer> callback, int timeout)
    {
        String content = "{";
        content += Class2String.makeJsonString("user_ids", userIds, ",");
        content += Class2String.makeJsonString("gadget_id", gadgetId, "");
        content += "}";
        return doPost(SHARE_DELETE_MEMBERS, null, content, deleteUserCallback, callback, timeout);
    }

    /**
     * The ids travel with the caller's callback in a CallbackContext, so memberQuitCallback can
     * drop exactly those gadgets from the local store after the server confirms.
     */
    public int memberQuitShare(String[] ids,HttpsCmdCallback<Object> callback, int timeout)
    {
        String content = "{";
        content += Class2String.makeJsonString("gadget_ids", ids, "");
        content += "}";
        CallbackContext upContext = new CallbackContext(callback, ids);
        return doPost(SHARE_MEMBER_QUIT, null, content, memberQuitCallback, upContext, timeout);
    }

    /**
     * Cache-first lookup. Unless forceUpdate is set, a stored list is handed to the callback at
     * once with code 0, and the method returns 2 without any request. Forcing always asks with
     * "?ts=0". On a cache miss, the stored gadget timestamp string is appended to the path as is.
     */
    public int allGadgetList(HttpsCmdCallback<GadgetInfo[]> callback, boolean forceUpdate, int timeout)
    {
        String ts = "?ts=0";

        if(!forceUpdate)
        {
            // readGadgetList returning non-null counts as a hit even when the array is empty.
            GadgetInfo[]  devices = mDataStoreEng.readGadgetList();
            if(devices != null) {
                if(callback != null) {
                   callback.onResponse(devices, 0);
                }
                return 2;
            }
            else
            {
                ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET);
            }
        }

        return doGet(SHARE_ALL_GADGET_LIST+ts, null, null, allGadgetListCallback, callback, timeout);
    }

    /**
     * Same cache and timestamp logic as allGadgetList, but the request is a POST through
     * doPostByVersion with the "v2.1/" prefix. The response still goes through
     * allGadgetListCallback and is stored.
     */
    public int allGadgetListV21(HttpsCmdCallback<GadgetInfo[]> callback, boolean forceUpdate, int timeout)
    {
        String ts = "?ts=0";

        if(!forceUpdate)
        {
            GadgetInfo[]  devices = mDataStoreEng.readGadgetList();
            if(devices != null) {
                if(callback != null) {
                   callback.onResponse(devices, 0);
                }
                return 2;
            }
            else
            {
                ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET);
            }
        }

        return doPostByVersion(SHARE_ALL_GADGET_LIST+ts, "v2.1/", null, null, allGadgetListCallback, callback, timeout);
    }

    /**
     * Same lookup as allGadgetList, but allGadgetListForSpeakerCallback hands the fetched gadgets
     * back without writing them to the local store.
     */
    public int allGadgetListForbindSpeaker(HttpsCmdCallback<GadgetInfo[]> callback, boolean forceUpdate, int timeout)
    {
        String ts = "?ts=0";

        if(!forceUpdate)
        {
            GadgetInfo[]  devices = mDataStoreEng.readGadgetList();
            if(devices != null) {
                if(callback != null) {
                    callback.onResponse(devices, 0);
                }
                return 2;
            }
            else
            {
                ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_GADGET);
            }
        }

        return doGet(SHARE_ALL_GADGET_LIST+ts, null, null, allGadgetListForSpeakerCallback, callback, timeout);
    }

    public int allGadgetAttribute(HttpsCmdCallback<Integer> callback, int timeout)
    {
        // The attributes are stored by attributeListCallback. The caller only learns the
        // translated code, which it receives as both value and result.
        return doGet(SHARE_ALL_GADGET_ATTR, null, null, attributeListCallback, callback, timeout);
    }

    public int getUserList(String gadgetId, HttpsCmdCallback<UserInfo[]> callback, int timeout)
    {
        // The gadget id becomes the last path segment. userListCallback returns the users with the
        // host moved to the front.
        return doGet(SHARE_USER_LIST_BY_GADGET+gadgetId, null, null, userListCallback, callback, timeout);
    }
    
    public int requestShareHub(HubInfo hub, HttpsCmdCallback<String> callback, int timeout)
    {
        // Reads mac and vendor from the hub, so a null hub throws here before any request. The
        // answer is the "octopus_apple_info_id" string from requestShareCallback.
        String content = "{";
        content += Class2String.makeJsonString("hub_mac", hub.getMac(), ",");
        content += Class2String.makeJsonString("hub_vendor", hub.getVendor(), "");
        content += "}";

        return doPost(SHARE_REQUEST_DEVICE, null, content, requestShareCallback, callback, timeout);
    }
    
    public int getAllGadgetAndUsers(HttpsCmdCallback<SharedUsers4Gadget[]> callback, int timeout)
    {
        // A successful response also replaces the per-gadget user table in the local store,
        // through gadgetsWithUsersCallback.
        return doGet(SHARE_GADGETS_WITH_USERS, null, null, gadgetsWithUsersCallback, callback, timeout);
    }
    
    /**
     * Adapter that narrows the full gadget-to-users table to one gadget. An error or a null table
     * is forwarded as null plus the code. A match delivers that gadget's user list with code 0. If
     * no entry matches, the wrapped callback is never called.
     */
    class HttpsCallback4SharedUser implements HttpsCmdCallback<SharedUsers4Gadget[]>
    {
        String mGadgetId=null;
        HttpsCmdCallback<UserInfo[]> mCallBack=null;
        public HttpsCallback4SharedUser(String id, HttpsCmdCallback<UserInfo[]> cb)
        {
            mGadgetId=id;
            mCallBack=cb;
        }
        
        public void onResponse(SharedUsers4Gadget[] object, int result) {
            if(result != 0 || object == null)
            {
                mCallBack.onResponse(null, result);
                return;
            }
            
            for(int i=0;i<object.length; i++)
            {
                if(mGadgetId.equals(object[i].getGadgetId()))
                {
                    if(mCallBack != null)
                        mCallBack.onResponse(object[i].getUserList(), 0);
                    return;
                }
            }
        }
    }
    
    public int getUsers4Gadget(String gadgetId, HttpsCmdCallback<UserInfo[]> callback, int timeout)
    {
        // There is no single-gadget request. The whole table is fetched, which also refreshes the
        // stored table, and the wrapper picks out gadgetId.
        return getAllGadgetAndUsers(new HttpsCallback4SharedUser(gadgetId, callback), timeout);
    }

    /**
     * Returns the common header fields with a trailing comma and no braces. The caller must open
     * the object and append further fields. qos is fixed at 2 and version at "v2.0".
     */
    private String createHeader(String msgType, String sequence) {
        String msg = "";
        msg += Class2String.makeJsonString("msg_type", msgType, ",");
        msg += Class2String.makeJsonString("qos", 2, ",");
        msg += Class2String.makeJsonString("sequence_id", sequence, ",");
        msg += Class2String.makeJsonString("version", "v2.0", ",");

        return msg;
    }

    /**
     * 得到该用户所有的分享账号信息
     */
    public int getSharedAccountList(WebSocketCmdCallBack<List<ShareAccountList>> callBack) {
        // The same sequence goes into the message header and to sendWebSocketMessageAck along with
        // the response callback. The caller's callback is the context.
        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createGetSharedAccountListMsg(sequence);
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mGetSharedAccountListCallback, callBack, 0, false);
    }

    /**
     * WebSocket callbacks take (code, value), unlike the HTTPS callbacks, which take (value,
     * code). The literal "response_time_out" response is turned into code 504 with a null value
     * before any parsing.
     */
    WebSocketResponseCallback mGetSharedAccountListCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {

            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)context;
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            parseGetSharedAccountList(responseMsg, callBack);
        }
    };
    private String createGetSharedAccountListMsg(String sequence)
    {
        // This request has only the header and "ns", so "ns" closes the object with an empty
        // separator.
        String msg = "{";
        msg += createHeader("get_share_account_list", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", "");
        msg += "}";

        Logger.d("createGetShareGadgetMessageListMsg msg:" + msg);

        return msg;
    }
    /**
     * The callback always receives code 0. A non-zero protocol result shows only as a null list,
     * while success gives a list, possibly empty, built from data.recent_list. A JSONException
     * means the callback is never called.
     */
    private void parseGetSharedAccountList(String responseMsg, WebSocketCmdCallBack<List<ShareAccountList>> callBack)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(responseMsg);
            int result = ProtocolParser.parseResult(jsonObject);
            List<ShareAccountList> MessageList =null;
            if(result == 0){
                MessageList = new ArrayList<ShareAccountList>();
                JSONArray gadgetArray = jsonObject.getJSONObject("data").getJSONArray("recent_list");
                for(int i =0 ;i< gadgetArray.length();i++){
                    ShareAccountList  GadgetMessageObj= new ShareAccountList();
                    GadgetMessageObj.fromString((JSONObject)gadgetArray.get(i),"ShareAccountList");
                    MessageList.add(GadgetMessageObj);
                }
            }
            if(callBack != null) callBack.onResponse(0, MessageList);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * 通过Account获得用户信息
     */
    public int getLenovoUserInfoByAccount(String account, WebSocketCmdCallBack<ShareAccountList> callBack) {
        // The account is kept in a CallbackContext because the reply lacks it, and the parser
        // writes it into the result.
        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createGetLenovoUserInfoByAccountMsg(account, sequence);
        CallbackContext upContext = new CallbackContext(callBack, account);
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mGetLenovoUserInfoByAccountCallback, upContext, 0, false);
    }

    WebSocketResponseCallback mGetLenovoUserInfoByAccountCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {

            CallbackContext cbContext=(CallbackContext)context;
            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)cbContext.getUpLayerContext();
            // getSavedCmd returns the account stored by the request method, and getUpLayerContext
            // returns the caller's callback.
            String account=(String)cbContext.getSavedCmd();
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            parseGetLenovoUserInfoByAccount(responseMsg, callBack, account);
        }
    };

    private String createGetLenovoUserInfoByAccountMsg(String account, String sequence)
    {
        String msg = "{";
        msg += createHeader("get_lenovo_user_info", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", ",");

        // The request payload is built as its own JSON object string. It is added with
        // object2JsonString, not makeJsonString, because it is already a JSON object.
        String request = "{";
        request += Class2String.makeJsonString("account", account, "");
        request += "}";
        msg += Class2String.object2JsonString("request", request, "");

        msg += "}";

        Logger.d("createGetLenovoUserInfoByAccountMsg msg:" + msg);

        return msg;
    }

    /**
     * On result 0, data.user_info becomes a ShareAccountList, and the queried account plus the
     * account type "1" are set on it. As with the other parsers, the code passed on is 0 either
     * way, and a failed lookup yields null.
     */
    private void parseGetLenovoUserInfoByAccount(String responseMsg, WebSocketCmdCallBack<ShareAccountList> callBack, String account)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(responseMsg);
            ShareAccountList shareAccount = null;
            if(ProtocolParser.parseResult(jsonObject) == 0){
                JSONObject infoJson = jsonObject.getJSONObject("data").getJSONObject("user_info");
                shareAccount = new ShareAccountList();
                shareAccount.fromString(infoJson, "ShareAccountList");
                shareAccount.setAccount(account);
                shareAccount.setAccountType("1");
            }
            if(callBack != null) callBack.onResponse(0, shareAccount);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * 邀请别人分享自己名下的室内产品
     */
    public int inviteShareDevice(InviteShareRequest inviteShareRequest,WebSocketCmdCallBack callBack) {
        // A null request returns 102 without sending anything, and the callback is not called.
        if (inviteShareRequest==null){
            return 102;
        }
        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createInviteShareDeviceMsg(inviteShareRequest, sequence);
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mInviteShareDeviceCallback, callBack, 0, false);
    }

    WebSocketResponseCallback mInviteShareDeviceCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {

            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)context;
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            ProtocolParser.parseResponseNoResult(responseMsg, callBack);
        }
    };

    /**
     * account_list is assembled by hand as a JSON array of {account, account_type} objects.
     * Example: accounts a and b give [{..a..},{..b..}], because each object is followed by a comma
     * and the last one is stripped. A null or empty list gives "[]".
     */
    private String createInviteShareDeviceMsg(InviteShareRequest inviteShareRequest,String sequence)
    {
        String msg = "{";
        msg += createHeader("invite_share_device", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", ",");

        String request = "{";
        request += Class2String.makeJsonString("gadget_id_list", inviteShareRequest.getShareGadgetIds(), ",");
        //accountList
        String value = "[";
        if (inviteShareRequest.getShareAccountList()!=null) {
            String temp = "[";
            for (int i = 0; i < inviteShareRequest.getShareAccountList().size(); i++) {
                temp += "{";
                temp += Class2String.makeJsonString("account", inviteShareRequest.getShareAccountList().get(i).getAccount(), ",");
                temp += Class2String.makeJsonString("account_type", inviteShareRequest.getShareAccountList().get(i).getAccountType(), "");
                temp += "},";
            }
            // Removes the comma left after the final object. For an empty list temp is still "[",
            // so nothing is removed.
            if (temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            value = temp;
        }
        value += "]";
        request += Class2String.object2JsonString("account_list", value, "");

        request +="}";

        msg += Class2String.object2JsonString("request", request, "");
        msg += "}";

        Logger.d("createInviteShareDeviceMsg msg:" + msg);

        return msg;
    }

    public int acceptShareInvite(String msgId,WebSocketCmdCallBack callBack) {  //接受别人发的分享邀请

        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createAcceptShareInviteMsg(msgId, sequence);
        // The message id identifies the invitation being accepted. The reply is parsed by
        // ProtocolParser.parseResponseNoResult, so the caller receives no data object from this
        // class.
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mAcceptShareInviteCallback, callBack, 0, false);
    }


    WebSocketResponseCallback mAcceptShareInviteCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {

            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)context;
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            ProtocolParser.parseResponseNoResult(responseMsg, callBack);
        }
    };



    private String createAcceptShareInviteMsg(String msgId,String sequence)
    {
        String msg = "{";
        msg += createHeader("accept_share_invite", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", ",");

        String request ="{";
        request += Class2String.makeJsonString("msgid", msgId, "");
        request +="}";

        msg += Class2String.object2JsonString("request", request, "");
        msg += "}";

        Logger.d("createAcceptShareInviteMsg msg:" + msg);

        return msg;
    }

    /**
     * 获取用户被其他家庭成员分享的所有设备列表
     */

    public int getGadgetsFromOthersList(WebSocketCmdCallBack<List<GadgetFromOthers>> callBack) {  //获取家庭成员给本帐号分享的所有设备

        // Same request pattern as getSharedAccountList. The reply lists the gadgets other members
        // have shared with this account.
        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createGetGadgetsFromOthersMsg(sequence);
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mGetGadgetsFromOthersCallback, callBack, 0, false);
    }

    WebSocketResponseCallback mGetGadgetsFromOthersCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {

            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)context;
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            parseGetGadgetsFromOthers(responseMsg, callBack);
        }
    };
    private String createGetGadgetsFromOthersMsg(String sequence)
    {
        String msg = "{";
        msg += createHeader("get_device_list_for_other_share_me", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", "");
        msg += "}";

        Logger.d("createGetGadgetsFromOthersMsg msg:" + msg);

        return msg;
    }
    /**
     * Builds the list from data.gadgets on result 0. Otherwise the list stays null while the code
     * sent is still 0. A JSONException skips the callback.
     */
    private void parseGetGadgetsFromOthers(String responseMsg, WebSocketCmdCallBack<List<GadgetFromOthers>> callBack)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(responseMsg);
            int result = ProtocolParser.parseResult(jsonObject);
            List<GadgetFromOthers> GadgetList=null;
            if(result == 0){
                GadgetList=new ArrayList<GadgetFromOthers>();
                JSONArray gadgetArray = jsonObject.getJSONObject("data").getJSONArray("gadgets");
                for(int i =0 ;i< gadgetArray.length();i++){
                    GadgetFromOthers  mGadget= new GadgetFromOthers();
                    mGadget.fromString((JSONObject)gadgetArray.get(i),"GadgetFromOthers");
                    GadgetList.add(mGadget);
                }
            }
            if(callBack != null) callBack.onResponse(0, GadgetList);
        }
        catch (JSONException e)
        {
        }
    }


    /**
     * 获取当前用户分享给他人的设备列表
     */
    public int getGadgetsMyShared(WebSocketCmdCallBack<List<GadgetMyShared>> callBack) {  //获取本帐号分享给其他家庭成员的所有设备
        String sequence = Class2String.makeSequence();
        String ackRquestMsg = createGetGadgetsMySharedMsg(sequence);
        // Besides the usual debug log, the request and its response are also written to the file
        // log through Logger.e2file.
        Logger.e2file("getGadgetsMyShared  discoveryMsg:"+ackRquestMsg);
        return sendWebSocketMessageAck(ackRquestMsg, null, sequence, mGetGadgetsMySharedCallback, callBack, 0, false);
    }

    WebSocketResponseCallback mGetGadgetsMySharedCallback=new WebSocketResponseCallback() {
        @Override
        public void onResponse(final Object context, final String responseMsg) {
            Logger.e2file("mGetGadgetsMySharedCallback   response:"+responseMsg);

            WebSocketCmdCallBack callBack=(WebSocketCmdCallBack)context;
            if("response_time_out".equals(responseMsg)){
                if(callBack != null) callBack.onResponse(504, null);
                return;
            }
            parseGetGadgetsMyShared(responseMsg, callBack);
        }
    };
    private String createGetGadgetsMySharedMsg(String sequence)
    {
        String msg = "{";
        msg += createHeader("get_device_list_for_share_to_other", sequence);
        msg += Class2String.makeJsonString("ns", "share_device", "");
        msg += "}";

        Logger.d("createGetGadgetsMySharedMsg msg:" + msg);

        return msg;
    }
    /**
     * Mirrors parseGetGadgetsFromOthers with GadgetMyShared entries. A non-zero result gives a
     * null list with code 0.
     */
    private void parseGetGadgetsMyShared(String responseMsg, WebSocketCmdCallBack<List<GadgetMyShared>> callBack)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(responseMsg);
            int result = ProtocolParser.parseResult(jsonObject);
            List<GadgetMyShared> GadgetList=null;
            if(result == 0){
                GadgetList=new ArrayList<GadgetMyShared>();
                JSONArray gadgetArray = jsonObject.getJSONObject("data").getJSONArray("gadgets");
                for(int i =0 ;i< gadgetArray.length();i++){
                    GadgetMyShared  mGadget= new GadgetMyShared();
                    mGadget.fromString((JSONObject)gadgetArray.get(i),"GadgetMyShared");
                    GadgetList.add(mGadget);
                }
            }
            if(callBack != null) callBack.onResponse(0, GadgetList);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * code first holds the HTTP status. Only 200 leads to parsing, where it is replaced by the
     * translated server code. Any other status reaches the caller unchanged, so HTTP 500 gives
     * (null, 500). A parse error gives 390. If fromString fails on code 0, the caller gets a null
     * info with the translated code 0.
     */
    private HttpsResponseCallback createDeviceShareCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("createDeviceShareCallback ,resp="+resp);
            ShareCreateInfo shareCreate=null;
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0)
                    {
                        shareCreate=new ShareCreateInfo();
                        if(!shareCreate.fromString(jsonObject, "ShareCreateInfo")) {
                            shareCreate = null;
                        }
                    }
                    // Runs on every parsed response, so a server code of 0 also goes through
                    // translateErrorCodeBasic.
                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<ShareCreateInfo> upperLayerCallback = (HttpsCmdCallback<ShareCreateInfo>) obj;
                upperLayerCallback.onResponse(shareCreate, code);
            }
        }
    };

    /**
     * The caller gets the final code twice, as the value and as the result.
     */
    private HttpsResponseCallback removeShareCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("removeShareCallback ,resp="+resp);
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<Integer> upperLayerCallback = (HttpsCmdCallback<Integer>) obj;
                upperLayerCallback.onResponse(code, code);
            }
        }
    };
    
    /**
     * On server code 0, the accepted gadget ids are saved first. Then a forced full gadget refresh
     * is started, whose result goes to mProcessAcceptShareCallback, and attributes are refreshed
     * with no callback. The ids must be saved before the refresh, because that callback filters by
     * them.
     */
    private HttpsResponseCallback acceptShareCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("removeShareCallback ,resp="+resp);
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        JSONArray jList = jsonObject.getJSONArray("gadget_ids");
                        mAcceptedShareGadgetList=getStringFromArray(jList);

                        allGadgetList(mProcessAcceptShareCallback, true, 0);
                        allGadgetAttribute(null, 0);
                    }
                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }
            // A non-zero translated code ends the accept here. With 0, the flag stays set until
            // mProcessAcceptShareCallback finishes.
            if(code != 0)
                mAcceptShareDoing=false;

            if(obj != null)
            {
                HttpsCmdCallback<Integer> upperLayerCallback = (HttpsCmdCallback<Integer>) obj;
                upperLayerCallback.onResponse(null, code);
            }
        }
    };

    /**
     * Final step of acceptShare. It keeps only the refreshed gadgets whose ids were in the accept
     * response. Example: accepted [g2, g5] and refreshed [g1, g2, g3, g5] give [g2, g5]. The
     * result array is sized by the accepted ids, so an id missing from the refreshed list leaves a
     * null slot at the end.
     */
    private HttpsCmdCallback<GadgetInfo[]> mProcessAcceptShareCallback= new HttpsCmdCallback<GadgetInfo[]>(){
        public void onResponse(GadgetInfo[] acceptedGadgets, int code){
            if(mAcceptShareCallback==null || mAcceptedShareGadgetList==null)
            {
                new Throwable("mAcceptShareCallback==null || mAcceptedShareGadgetList==null").printStackTrace();
                mAcceptShareDoing=false;
                return;
            }

            // A failed refresh is passed to the saved caller with its code, and the accept ends
            // without a gadget update event.
            if(acceptedGadgets == null)
            {
                mAcceptShareDoing=false;
                mAcceptShareCallback.onResponse(null, code);
                return;
            }

            GadgetInfo[] retGadgets=new GadgetInfo[mAcceptedShareGadgetList.length];
            for(int i=0, k=0; i < acceptedGadgets.length; i++)
            {
                for(int j=0; j < mAcceptedShareGadgetList.length; j++)
                {
                    if(acceptedGadgets[i].getId().equals(mAcceptedShareGadgetList[j]))
                    {
                        retGadgets[k++]=acceptedGadgets[i];
                        break;
                    }
                }
            }

            // The update event goes out before the caller hears the result, so sync listeners see
            // the change first.
            dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);

            if(mAcceptShareCallback != null)
                mAcceptShareCallback.onResponse(retGadgets, 0); // back to original caller

            // The flag is cleared only after the caller's callback returns, so calling acceptShare
            // from inside that callback gets -7.
            mAcceptShareDoing=false;
        }
    };

    /**
     * Shared by deleteUserShare and deleteUsers. Like removeShareCallback, it passes the code as
     * both value and result.
     */
    private HttpsResponseCallback deleteUserCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("deleteUserCallback ,resp="+resp);
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    
                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<Integer> upperLayerCallback = (HttpsCmdCallback<Integer>) obj;
                upperLayerCallback.onResponse(code, code);
            }
        }
    };

    private HttpsResponseCallback memberQuitCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("memberQuitCallback ,resp="+resp);
            HttpsCmdCallback<Object> upperCallback=null;
            if(obj==null)
                new Throwable("context can not be null");

            // The context is always the CallbackContext built by memberQuitShare. It holds the
            // gadget ids and the caller's callback.
            CallbackContext cbContext=(CallbackContext)obj;

            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");

                    // Only a confirmed quit, server code 0, removes the gadgets from the local
                    // store and raises the gadget update event. Any other outcome leaves local
                    // data as it was.
                    if(code == 0) {
                    String[] ids = (String [])cbContext.getSavedCmd();
                    mDataStoreEng.removeGadgets(ids, 0);
                    dispatchGadgetEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                upperCallback = (HttpsCmdCallback<Object>)cbContext.getUpLayerContext();
                if(upperCallback != null) {
                    // The caller receives null as the value and learns the outcome only from the
                    // translated code.
                    upperCallback.onResponse(null, code);
                }
            }
        }
    };

    private HttpsResponseCallback allGadgetListCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("allGadgetListCallback ,resp="+resp);
            GadgetInfo[] devices=null;
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        // The server timestamp is stored together with the list. A later
                        // non-forced allGadgetList call reads this stored list, or appends the
                        // stored timestamp when no list is held.
                        long timeStamp = jsonObject.getLong("ts");
                        devices = ProcessGadgetInfo.getGadgetInfoList(jsonObject, "gadgets");
                        mDataStoreEng.updateGadgetList(devices, timeStamp);
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }
            if(obj != null)
            {
                HttpsCmdCallback<GadgetInfo[]> upperLayerCallback = (HttpsCmdCallback<GadgetInfo[]>) obj;
                upperLayerCallback.onResponse(devices, code);
            }
        }
    };

    /**
     * Same parsing as allGadgetListCallback, but the gadgets are only returned, and neither list
     * nor timestamp is stored.
     */
    HttpsResponseCallback allGadgetListForSpeakerCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("allGadgetListCallback ,resp=" + resp);
            GadgetInfo[] devices = null;
            if (code == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if (code == 0) {
                        devices = ProcessGadgetInfo.getGadgetInfoList(jsonObject, "gadgets");
                            }
                    code = translateErrorCode(code);
                } catch (Exception e) {
                    code = 390;
                        }
                    }
            if (obj != null) {
                HttpsCmdCallback<GadgetInfo[]> upperLayerCallback = (HttpsCmdCallback<GadgetInfo[]>) obj;
                upperLayerCallback.onResponse(devices, code);
            }
        }
    };


    private HttpsResponseCallback attributeListCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("attributeListCallback ,resp="+resp);
            Logger.longLogD("attribute","attributeListCallback ,resp="+resp);
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        // Attributes are saved only when the parser returns an array. A null
                        // result is just logged, and the caller still gets the translated code.
                        GadgetAttributeList[] devices = ProcessGadgetInfo.getAttributeList(jsonObject);
                        if(devices != null) {
                            mDataStoreEng.saveGadgetAttribute(devices);
                            Logger.e("属性获取到了 刷新刷新");
                        }else{
                            Logger.e("更新到属性是 空的");
                        }
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }
            if(obj != null)
            {
                HttpsCmdCallback<Integer> upperLayerCallback = (HttpsCmdCallback<Integer>) obj;
                upperLayerCallback.onResponse(code, code);
            }
        }
    };

    private HttpsResponseCallback userListCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("userListCallback ,resp="+resp);
            UserInfo[] users = null;
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        // processUserList puts the host user first. Without a host the order is
                        // unchanged, and an empty "users" array gives an empty array.
                        users = processUserList(jsonObject);
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<UserInfo[]> upperLayerCallback = (HttpsCmdCallback<UserInfo[]>) obj;
                upperLayerCallback.onResponse(users, code);
            }
        }
    };
    
    private HttpsResponseCallback requestShareCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("requestShareCallback ,resp="+resp);
            String str = null;
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        // On success, the value is the "octopus_apple_info_id" string from the
                        // response. On any failure it is null.
                        str = jsonObject.getString("octopus_apple_info_id");
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<String> upperLayerCallback = (HttpsCmdCallback<String>) obj;
                upperLayerCallback.onResponse(str, code);
            }
        }
    };

    private HttpsResponseCallback gadgetsWithUsersCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String resp, int code, IOException ioException) {
            Logger.d("gadgetsWithUsersCallback ,resp="+resp);
            SharedUsers4Gadget[] users4Gadgets = null;
            if(code == 200)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(resp);
                    code = jsonObject.getInt("code");
                    if(code == 0) {
                        // getUsers4Gadgets returns null for an empty "gadgets" array, and that
                        // null is passed on to the store and to the caller with the translated
                        // code.
                        users4Gadgets = getUsers4Gadgets(jsonObject.getJSONArray("gadgets"));
                        Logger.d("users4Gadgets="+users4Gadgets);
                        mDataStoreEng.storeSharedUsers4Gadget(users4Gadgets);
                    }

                    code = translateErrorCode(code);
                }
                catch (Exception e)
                {
                    code = 390;
                }
            }

            if(obj != null)
            {
                HttpsCmdCallback<SharedUsers4Gadget[]> upperLayerCallback = (HttpsCmdCallback<SharedUsers4Gadget[]>) obj;
                upperLayerCallback.onResponse(users4Gadgets, code);
            }
        }
    };

}
