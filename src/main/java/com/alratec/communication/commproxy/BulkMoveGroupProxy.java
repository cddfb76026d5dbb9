/*
 * Asks the server to assign a list of groups to a room over the web socket. bulkMoveGoup builds an
 * "update_group_room" message in the "group_manager" namespace with the room id and the group
 * array, and sends it with a new sequence id. The caller's callback is passed as the response
 * context, and mRemoveGroupMsgCallback casts it back to report the outcome. A timeout gives 504,
 * "ok" gives 0, an error reply gives the server's numeric code, and a parse failure gives -1.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkMoveGroupProxy extends CommProxyBase {
    protected BulkMoveGroupProxy(){

    }

    @Override
    protected String getProxyName() {
        return BulkMoveGroupProxy.class.getName();
    }

    public int bulkMoveGoup(String roomId, String[] groups, WebSocketCmdCallBack bulkMoveGroupCallback){
        String sequence = Class2String.makeSequence();
        String removeGroupsMsg = removeGroupsMsg(groups, roomId, sequence);
        // The callback itself is the context. The response handler casts it straight back, so
        // wrapping it here would break that cast.
        return sendWebSocketMessageAck(removeGroupsMsg, null, sequence, mRemoveGroupMsgCallback, bulkMoveGroupCallback, 0, false);
    }

    private String removeGroupsMsg(String[] groups, String roomId, String sequence){
        String updateGroupRoom = "update_group_room";
        String msg = "";
        msg += "{";
        msg += Class2String.createHeader(updateGroupRoom, sequence);
        msg += Class2String.makeJsonString("ns", "group_manager", ",");
        String request = "";
        request += "{";
        request += Class2String.makeJsonString("room_id", roomId, ",");
        // The groups array is the last request field, so it takes an empty separator before the
        // closing brace.
        request += Class2String.makeJsonString("groups", groups, "");
        request += "}";
        msg += Class2String.object2JsonString("request", request, "");
        msg += "}";

        Logger.d("createGetGadgetGoodsInfoByTypeIdMsg msg:" + msg);
        return msg;
    }

    WebSocketResponseCallback mRemoveGroupMsgCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {

            // The caller is used without a null check, so a callback must always be supplied.
            WebSocketCmdCallBack<String> caller = (WebSocketCmdCallBack<String>) context;

            if("response_time_out".equals(response)){
                caller.onResponse(504, null);
            }
            else{
                parseGetGroups(response, caller);
            }
        }
    };

    private void parseGetGroups(String response, WebSocketCmdCallBack<String> caller) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            // optString gives an empty string when "result" is absent, so a missing result takes
            // the error branch and then reads "data".
            String result = jsonObject.optString("result");
            if (result.equals("ok")) {
                caller.onResponse(0, "");

            }else{
               JSONObject data = jsonObject.getJSONObject("data");
               // The string code is parsed to an int. JSON errors and a non-numeric code are
               // caught below and reported to the caller as a failure.
               caller.onResponse(Integer.valueOf(data.getString("code")), "");

            }

        } catch (JSONException | NumberFormatException e) {
            caller.onResponse(-1, null);
        }
    }

}
