/*
 * Sends group commands over the websocket (create, delete, list, modify and move to a room) and
 * turns pushed "sync_data" group messages into group sync events. Each public command takes a
 * fresh sequence id from Class2String.makeSequence, builds a JSON string around that id and sends
 * it with sendWebSocketMessageAck, registering a response callback for the reply. Each callback
 * answers the caller with 504 when the response is the literal "response_time_out" and otherwise
 * parses the reply into a result code and payload. Incoming pushes reach onReceivedWebsocketMsg
 * through the engine listener added in initialize. processGroup forwards them to the DataSyncProxy
 * stored by setDataSyncInterface, so that must be set before group pushes can be dispatched.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngineListener;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.GroupCreateRequest;
import com.alratec.communication.sdk.message.GroupInfo;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupManagerProxy extends CommProxyBase {
    private static final String TAG = "GroupManagerProxy";

    /**
     * Set only by setDataSyncInterface; processGroup dispatches group events through it, and while
     * it is null those dispatches throw inside processGroup's catch and are dropped.
     */
    private DataSyncProxy mDataSyncProxy;

    protected GroupManagerProxy() {
    }

    @Override
    protected String getProxyName() {
        return GroupManagerProxy.class.getName();
    }

    @Override
    protected boolean initialize() {
        // Registers the listener so every websocket message from the engine is offered to
        // onReceivedWebsocketMsg; the other engine events are received but ignored.
        mCommEngine.addListener(mEngineeListener);
        return true;
    }

    /**
     * Only onMessageReceived does anything; its boolean is whatever onReceivedWebsocketMsg
     * returns.
     */
    CommunicationEngineListener mEngineeListener = new CommunicationEngineListener() {
        @Override
        public boolean onMessageReceived(String message) {
            return onReceivedWebsocketMsg(message);
        }

        @Override
        public void onHubFound(String id, int error_code) {

        }

        @Override
        public void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type) {

        }

        @Override
        public void onTimeStampReceived(long timestamp) {

        }
    };

    protected void setDataSyncInterface(DataSyncProxy dataSync) {
        mDataSyncProxy = dataSync;

        // Registers for the share sync type, not the group type that processGroup dispatches on.
        mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_SHARE, mDataSyncMsg);
    }


    /**
     * Only "sync_data" messages are acted on, and parsing errors, including a missing "msg_type",
     * are swallowed. Because every path reaches the final return, the method always reports false
     * to the engine, even after processing a group push.
     */
    public boolean onReceivedWebsocketMsg(String msg) {
        try {
        JSONObject jsonObject = new JSONObject(msg);
        String msgType = jsonObject.getString("msg_type");
            "update_hub_version".equals(msgType);

            "update_gadget_version".equals(msgType);

            if ("sync_data".equals(msgType))
                processGroup(jsonObject);

        } catch (Exception e) {
        }


        Logger.d("onReceivedWebsocketMsg" + "    msg:" + msg + "  return:false");
        return false;

    }

    /**
     * The CallbackContext wraps the caller's callback, which mCreateGroupCallback later unwraps
     * with getUpLayerContext.
     */
    public int createGroup(GroupCreateRequest groupCreateRequest, WebSocketCmdCallBack<String> callBack) {
        String messageId = Class2String.makeSequence();
        String msg = createGroupMsg(groupCreateRequest, messageId);
        CallbackContext context = new CallbackContext(callBack, "");
        return sendWebSocketMessageAck(msg, null, messageId, mCreateGroupCallback, context, 0, false);
    }

    /**
     * Builds the message by string concatenation, so each field helper is handed the separator
     * that follows it. Within the request object the last field, icon, ends with "}" to close it,
     * and the outer "}" closes the whole message.
     */
    private String createGroupMsg(GroupCreateRequest groupCreateRequest, String messageId) {
        String msg = "{";

        msg += Class2String.createHeader("create_device_group", messageId);
        msg += Class2String.makeJsonString("ns", "group_manager", ",");
        msg += Class2String.object2JsonString("request",
                "{" +
                        Class2String.makeJsonString("group_name", groupCreateRequest.getGroupName(), ",") +
                        Class2String.makeJsonString("gadget_ids", groupCreateRequest.getGadgetIds(), ",") +
                        Class2String.makeJsonString("room_id", groupCreateRequest.getRoomId(), ",") +
                        Class2String.makeJsonString("icon", groupCreateRequest.getIcon(), "}"),
                "");

        msg += "}";
        Logger.d("update qr code info message msg:" + msg);
        return msg;
    }


    /**
     * The cast assumes the context is the CallbackContext built in createGroup. A timeout gives
     * code 504 with a null group id.
     */
    WebSocketResponseCallback mCreateGroupCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            WebSocketCmdCallBack<String> mContext = (WebSocketCmdCallBack<String>) ((CallbackContext) context).getUpLayerContext();
            final String RESPONSE_TIMEOUT = "response_time_out";

            if (RESPONSE_TIMEOUT.equals(response)) {
                mContext.onResponse(504, null);
            } else {
                parseCreateGroup(response, mContext);
            }
        }
    };

    private void parseCreateGroup(String response, WebSocketCmdCallBack<String> context) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int result = ProtocolParser.parseResult(jsonObject);
            String groupId = "";
            // Result 0 means success here; only then is data.group_id read, and optString yields
            // "" when that key is absent.
            if (result == 0) {

                JSONObject data = jsonObject.getJSONObject("data");
                groupId = data.optString("group_id");
            }

            if (context != null) {
                // The caller gets the parsed result code. On a nonzero result the group id stays
                // "". Malformed JSON produces no callback at
                // all.
                context.onResponse(result, groupId);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Uses the same CallbackContext wrapping as createGroup; mDeleteGroupMsgCallback unwraps it.
     */
    public int deleteGroup(String[] groupIds, WebSocketCmdCallBack callBack) {
        String messageId = Class2String.makeSequence();
        String msg = deleteGroupMsg(groupIds, messageId);
        CallbackContext context = new CallbackContext(callBack, "");
        return sendWebSocketMessageAck(msg, null, messageId, mDeleteGroupMsgCallback, context, 0, false);
    }

    private String deleteGroupMsg(String[] groupIds, String messageId) {
        String msg = "{";

        msg += Class2String.createHeader("delete_device_group", messageId);
        msg += Class2String.makeJsonString("ns", "group_manager", ",");

        // The group ids go in as the "groups" field, with an empty separator because it is the
        // only field of the request object.
        msg += Class2String.object2JsonString("request",
                "{" + Class2String.makeJsonString("groups", groupIds, "") + "}",
                "");
        msg += "}";
        Logger.d("update qr code info message msg:" + msg);
        return msg;
    }

    /**
     * Besides the timeout case, parsing of a non-timeout reply is left to
     * ProtocolParser.parseResponseNoResult, which reports to the unwrapped caller callback.
     */
    WebSocketResponseCallback mDeleteGroupMsgCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            Logger.e("mDeleteGroupMsgCallback--response-->" + response);
            WebSocketCmdCallBack<String> mContext = (WebSocketCmdCallBack<String>) ((CallbackContext) context).getUpLayerContext();
            final String RESPONSE_TIMEOUT = "response_time_out";

            if (RESPONSE_TIMEOUT.equals(response)) {
                mContext.onResponse(504, null);
            } else {
                ProtocolParser.parseResponseNoResult(response, mContext);
            }
        }
    };


    /**
     * The caller receives a list of GroupInfo, or null on failure or timeout.
     */
    public int getGroups(WebSocketCmdCallBack<List<GroupInfo>> callBack) {
        String messageId = Class2String.makeSequence();
        String msg = getGroupsMsg(messageId);
        CallbackContext context = new CallbackContext(callBack, "");
        return sendWebSocketMessageAck(msg, null, messageId, mGetGroupsMsgCallback, context, 0, false);
    }

    private String getGroupsMsg(String messageId) {
        String msg = "{";

        msg += Class2String.createHeader("get_device_group", messageId);
        // The namespace is the last field, so it takes an empty separator, and the request carries
        // no request object.
        msg += Class2String.makeJsonString("ns", "group_manager", "");
        msg += "}";
        Logger.d("getGroupsMsg message msg:" + msg);
        return msg;
    }

    WebSocketResponseCallback mGetGroupsMsgCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            WebSocketCmdCallBack<List<GroupInfo>> mContext = (WebSocketCmdCallBack<List<GroupInfo>>) ((CallbackContext) context).getUpLayerContext();
            final String RESPONSE_TIMEOUT = "response_time_out";

            if (RESPONSE_TIMEOUT.equals(response)) {
                mContext.onResponse(504, null);
            } else {
                parseGetGroups(response, mContext);
            }
        }
    };

    /**
     * The list stays null unless the result is 0. A success reply without data.groups throws
     * JSONException, which is caught without calling the caller.
     */
    private void parseGetGroups(String response, WebSocketCmdCallBack<List<GroupInfo>> context) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int result = ProtocolParser.parseResult(jsonObject);
            List<GroupInfo> list = null;
            if (result == 0) {
                list = new ArrayList<>();

                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray grp = data.getJSONArray("groups");
                for (int i = 0; i < grp.length(); i++) {
                    GroupInfo info = new GroupInfo();
                    // Each array element must be a JSON object, or the cast fails.
                    // GroupInfo.fromString fills the new instance from that object.
                    info.fromString((JSONObject) grp.get(i), "GroupInfo");
                    list.add(info);
                }
            }

            if (context != null) {
                // As in parseCreateGroup, the code is the parsed result, and failure also shows as
                // a null list.
                context.onResponse(result, list);
            }

        } catch (JSONException e) {
        }
    }

    /**
     * All fields are sent as given; the reply is parsed like a delete reply, with no payload
     * beyond the result.
     */
    public int modifyGroups(String groupId, String groupName, String[] gadgetIds, String roomId, String icon,
                            WebSocketCmdCallBack callBack) {
        String messageId = Class2String.makeSequence();
        String msg = modifyGroupsMsg(groupId, groupName, gadgetIds, roomId, icon, messageId);
        CallbackContext context = new CallbackContext(callBack, "");
        return sendWebSocketMessageAck(msg, null, messageId, mModifyGroupsCallback, context, 0, false);
    }

    /**
     * Same layout as createGroupMsg plus group_id, except icon ends with an empty separator and
     * the request object is closed by an explicit "}".
     */
    private String modifyGroupsMsg(String groupId, String groupName, String[] gadgetIds, String roomId, String icon, String messageId) {
        String msg = "{";

        msg += Class2String.createHeader("update_device_group", messageId);
        msg += Class2String.makeJsonString("ns", "group_manager", ",");
        msg += Class2String.object2JsonString("request",
                "{" +
                        Class2String.makeJsonString("group_id", groupId, ",") +
                        Class2String.makeJsonString("group_name", groupName, ",") +
                        Class2String.makeJsonString("gadget_ids", gadgetIds, ",") +
                        Class2String.makeJsonString("room_id", roomId, ",") +
                        Class2String.makeJsonString("icon", icon, "") +
                        "}", "");

        msg += "}";
        Logger.d("modifyGroupsMsg message msg:" + msg);
        return msg;
    }

    /**
     * Unwraps the CallbackContext built in modifyGroups; a timeout gives 504 with a null payload.
     */
    WebSocketResponseCallback mModifyGroupsCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            WebSocketCmdCallBack<String> mContext = (WebSocketCmdCallBack<String>) ((CallbackContext) context).getUpLayerContext();
            final String RESPONSE_TIMEOUT = "response_time_out";

            if (RESPONSE_TIMEOUT.equals(response)) {
                mContext.onResponse(504, null);
            } else {
                ProtocolParser.parseResponseNoResult(response, mContext);
            }
        }
    };

    public int bulkMoveGoup(String roomId, String[] groupId, WebSocketCmdCallBack context) {
        String messageId = Class2String.makeSequence();
        String msg = removeGroupsMsg(groupId, roomId, messageId);
        // Unlike the other commands, the caller's callback is sent without a CallbackContext,
        // which is why mRemoveGroupMsgCallback casts the context directly.
        return sendWebSocketMessageAck(msg, null, messageId, mRemoveGroupMsgCallback, context, 0, false);
    }

    /**
     * Builds an "update_group_room" request with room_id first and the groups array last, so only
     * groups takes an empty separator.
     */
    private String removeGroupsMsg(String[] groupId, String roomId, String messageId) {
        String msg = "{";

        msg += Class2String.createHeader("update_group_room", messageId);
        msg += Class2String.makeJsonString("ns", "group_manager", ",");
        msg += Class2String.object2JsonString("request",
                "{" +
                        Class2String.makeJsonString("room_id", roomId, ",") +
                        Class2String.makeJsonString("groups", groupId, "") +
                        "}", "");
        msg += "}";
        Logger.d("createGetGadgetGoodsInfoByTypeIdMsg msg:" + msg);
        return msg;
    }

    WebSocketResponseCallback mRemoveGroupMsgCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            Logger.e("mRemoveGroupMsgCallback   response:" + response);
            final String RESPONSE_TIMEOUT = "response_time_out";
            // bulkMoveGoup passes the caller's callback itself as the context
            WebSocketCmdCallBack<String> mContext = (WebSocketCmdCallBack<String>) context;
            if (RESPONSE_TIMEOUT.equals(response))
                mContext.onResponse(504, null);
            else
                parseMoveGroups(response, mContext);
        }
    };

    /**
     * Derives the code itself instead of relying on parseResult alone. "result":"ok" gives 0,
     * otherwise a numeric string in data.code is used, for example "102" becomes 102. Without
     * data, or with a non-numeric code, the code falls back to ProtocolParser.parseResult. The
     * payload is always "", and malformed JSON produces no callback.
     */
    private void parseMoveGroups(String response, WebSocketCmdCallBack<String> context) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.optString("result");
            int resultCode;
            if (result.equals("ok")) {
                resultCode = 0;
            } else {
                JSONObject object = jsonObject.optJSONObject("data");
                // The code arrives as a string, for example {"data":{"code":"102"}} yields 102.
                // Without a numeric data.code, the code comes from the parsed result.
                String code = object != null ? object.optString("code") : "";
                try {
                    resultCode = Integer.valueOf(code);
                } catch (NumberFormatException e) {
                    resultCode = ProtocolParser.parseResult(jsonObject);
                }
            }

            context.onResponse(resultCode, "");

        } catch (JSONException e) {
        }
    }


    /**
     * Registered for the share sync type in setDataSyncInterface; its body is empty, so events
     * delivered to it have no effect here.
     */
    DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {
        @Override
        public void onDataSync(ConstantDef.DATA_METHOD method, String dataName, String dataValue) {
        }
    };

    /**
     * Maps the request's method to a group sync event. update_group gives MODIFY, create_group
     * gives ADD, delete_group gives REMOVE and update_group_room gives UPDATE. The first two pass
     * a single id string, the last two an id array built by getGroupIds. Other methods are
     * ignored. Any exception, such as a missing "request" object or a null mDataSyncProxy, is
     * swallowed.
     */
    private void processGroup(JSONObject jsonObject) {
        try {
            JSONObject requestJO = jsonObject.optJSONObject("request");
            String method = requestJO.optString("method");
            // optString returns "" for a missing method, which matches no branch, so such a
            // request dispatches nothing.
            if(method.equals("update_group")){
                String id = requestJO.optString("id");
                mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GROUP, ConstantDef.DATA_METHOD.METHOD_MODIFY, null, id);
            }else if(method.equals("create_group")){
                String id = requestJO.optString("id");
                mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GROUP, ConstantDef.DATA_METHOD.METHOD_ADD, null, id);
            }else if(method.equals("delete_group")){
                mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GROUP, ConstantDef.DATA_METHOD.METHOD_REMOVE, null, getGroupIds(requestJO));
            }else if(method.equals("update_group_room")) {
                mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_GROUP, ConstantDef.DATA_METHOD.METHOD_UPDATE, null, getGroupIds(requestJO));
            }
        } catch (Exception e) {}
    }

    /**
     * Copies each element of the "id" array as a string, for example ["a","b"] gives {"a","b"}. An
     * empty array gives a zero-length result.
     */
    private String[] getGroupIds(JSONObject jsonObject) {
        // optJSONArray returns null when "id" is missing or not an array. The length call then
        // throws, and processGroup's catch drops the event.
        JSONArray ids = jsonObject.optJSONArray("id");
        String[] idStrings = new String[ids.length()];
        for (int i = 0; i < ids.length(); i++) {
            idStrings[i] = ids.optString(i);
        }
        return idStrings;
    }

}
