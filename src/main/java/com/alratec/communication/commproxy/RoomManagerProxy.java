/*
 * Sends room add, delete, list, modify and sort requests over HTTPS through the base class's
 * doPost and doDelete, and moves gadgets between rooms with a WebSocket message. Most request
 * methods wrap the caller's callback in a CallbackContext together with some saved request data.
 * The matching response callback then parses the JSON reply, updates the DataStoreEngine room
 * cache, and answers the caller with the server's code, the HTTP status, or 390 when parsing
 * throws. listRooms instead passes the caller's callback itself as the context, and in local mode
 * it may answer from DataPool without any request. For add and delete, a reply flag of 1 caches
 * with timestamp 0 and makes the home proxy refresh the home list; modify refreshes the home list
 * on flag 1 as well.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间管理代理
 *
 */
public class RoomManagerProxy extends CommProxyBase {

    DataSyncProxy mDataSyncProxy;
    /**
     * Registered for room sync events by setDataSyncInterface; its handler takes those events and
     * does nothing with them.
     */
    DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {
        @Override
        public void onDataSync(ConstantDef.DATA_METHOD method, String path, String body) {

        }
    };

    // 房间列表回调
    private HttpsCmdCallback<RoomInfo[]> mCallbackListRooms = new HttpsCmdCallback<RoomInfo[]>() {
        // When a room list finishes with code 0, broadcasts a room update event through
        // updateNotify.
        @Override
        public void onResponse(RoomInfo[] res, int retCode) {
            if (retCode == 0) {
                updateNotify();
            }
        }

    };

    /**
     * Used only to call refreshHomeList when an add, delete or modify reply carries flag 1.
     */
    HomeManagerProxy mHomeProxy;

    protected RoomManagerProxy(HomeManagerProxy homeProxy) {
        super();
        mHomeProxy = homeProxy;
    }

    @Override
    protected String getProxyName() {
        return RoomManagerProxy.class.getName();
    }

    @Override
    protected String getRequestMessageType() {
        return "room_management";
    }

    @Override
    protected String getResponseMessageType() {
        return "room_management_ack";
    }

    /**
     * Must run before updateNotify or dispatchRoomEvent, because they call through mDataSyncProxy
     * without a null check; it also subscribes mDataSyncMsg to room sync events.
     */
    void setDataSyncInterface(DataSyncProxy dataSyncProxy) {
        mDataSyncProxy = dataSyncProxy;
        mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_ROOM, mDataSyncMsg);
    }

    private void dispatchRoomEvent(ConstantDef.DATA_METHOD method, String key, RoomInfo room) {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_ROOM, method, key, room);
    }

    protected void updateNotify() {
        // Broadcasts a METHOD_UPDATE room event that carries no key and no room.
        dispatchRoomEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
    }

    // 房间回调函数，上层业务直接抛出。
    private HttpsResponseCallback addRoomResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String strContent, int httpRespCode,
                               IOException e) {
            // The context holds both the caller's callback and the RoomInfo built by addRoom;
            // without it the reply cannot be matched to anyone, so it is dropped after a stack
            // trace is printed.
            if (ctxt == null) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            CallbackContext context = (CallbackContext) ctxt;
            // getUpLayerContext gives back the caller's callback that addRoom packed into the
            // context.
            HttpsCmdCallback<RoomInfo> cb = (HttpsCmdCallback<RoomInfo>) context.getUpLayerContext();
            RoomInfo room = null;
            // The result code starts as the HTTP status, so a non-200 reply such as 500 reaches
            // the caller as 500 with a null room.
            int errCode = httpRespCode;

            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        // flag, ts and room_id are all required; if any of them is missing,
                        // getInt, getLong or getString throws and the caller gets 390.
                        int flag = jObject.getInt("flag");
                        long ts = jObject.getLong("ts");
                        String room_id = jObject.getString("room_id");
                        // Reuses the RoomInfo from addRoom, so the caller receives the same object
                        // it described, now carrying the server-assigned id.
                        room = (RoomInfo) context.getSavedCmd();
                        room.setId(room_id);
                        // With flag 1 the room is cached with timestamp 0 instead of the server's
                        // ts, and the home list is fetched again afterwards.
                        if (flag == 1)
                            ts = 0;
                        mDataStoreEng.addRoom2Cache(room, ts);
                        if (flag == 1) {
                            mHomeProxy.refreshHomeList();
                        }
                    }

                } catch (Exception ex) {
                    errCode = 390;
                }
            }

            if (cb != null)
                cb.onResponse(room, errCode);

        }
    };

    /**
     * 添加房间
     *
     * @param name     房间名称
     * @param homeId   房间所属家庭ID
     * @param icon     房间头像
     * @param callback 操作返回入口，成功失败的处理均在其中完成
     * @param toMs     超时
     * @return 返回发送状态
     */
    public int addRoom(String name, String homeId, String icon,
                       HttpsCmdCallback<RoomInfo> callback, int toMs) {
        RoomInfo room = new RoomInfo();
        room.setHomeId(homeId);
        room.setName(name);
        room.setIcon(icon);

        // The local home timestamp string is appended straight onto the path, so "room" followed
        // by that string is the request URI.
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        // The built room goes along as the saved command so that the response callback can set its
        // id and cache it.
        CallbackContext context = new CallbackContext(callback, room);
        String path = "room" + ts;
        String strBody =  Class2String.room2String(room);
        return doPost(path, null, strBody, addRoomResponseCallback, context, toMs);
    }

    private HttpsResponseCallback deleteRoomResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String strContent, int httpRespCode,
                               IOException e) {

            CallbackContext context = (CallbackContext) ctxt;
            if (context == null) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            // The id saved by deleteRoom tells removeRoom which cached room to drop.
            String room_id = (String) context.getSavedCmd();

            HttpsCmdCallback<Object> cb = (HttpsCmdCallback<Object>) context.getUpLayerContext();
            int errCode = httpRespCode;

            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        int flag = jObject.getInt("flag");
                        long ts = jObject.getLong("ts");
                        // Same flag handling as for add: flag 1 zeroes ts before the removal and
                        // then refreshes the home list.
                        if (flag == 1)
                            ts = 0;
                        mDataStoreEng.removeRoom(room_id, ts);
                        if (flag == 1) {
                            mHomeProxy.refreshHomeList();
                        }
                    }

                } catch (Exception ex) {
                    errCode = 390;
                }
            }

            // The caller always gets null as the value, so only errCode separates success (0) from
            // failure.
            if (cb != null)
                cb.onResponse(null, errCode);

        }
    };

    /**
     * 删除房间
     *
     * @param roomId   房间ID
     * @param callback 操作返回入口，成功失败的处理均在其中完成
     * @param toMs     超时
     * @return 返回发送状态
     */
    public int deleteRoom(String roomId, HttpsCmdCallback<Object> callback, int toMs) {
        CallbackContext context = new CallbackContext(callback, roomId);
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        // The path is "room/" plus the id, followed directly by the local home timestamp string;
        // the body is empty.
        return doDelete("room/" + roomId + ts, null, "", deleteRoomResponseCallback,
                context, toMs);
    }

    // 房间回调函数
    private HttpsResponseCallback listRoomResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String strContent, int httpRespCode,
                               IOException e) {
            // Unlike the other room callbacks, ctxt here is the caller's HttpsCmdCallback itself,
            // because listRooms passes it as the context; it is null when
            // modifyRoomResponseCallback triggers a refresh.
            RoomInfo[] rooms = null;
            // Non-200 statuses are forwarded unchanged with null rooms.
            int errCode = httpRespCode;
            long ts = 0;
            if (httpRespCode == 200) {
                try {
                    Logger.d("listRoomResponseCallback,resp=" + strContent);
                    JSONObject jObject = new JSONObject(strContent);
                    errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        ts = jObject.getLong("ts");
                        JSONArray jsonRooms = jObject.getJSONArray("rooms");
                        rooms = getRoomInfo(jsonRooms);
                        // The parsed list and the server ts are written to the cache; an empty
                        // rooms array reaches updateRoomInfo as null, while a missing rooms key
                        // throws and gives 390.
                        mDataStoreEng.updateRoomInfo(rooms, ts);
                    }
                } catch (Exception ex) {
                    errCode = 390;
                }
            }

            HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) ctxt;
            if (cb != null) {
                cb.onResponse(rooms, errCode);
            }

        }
    };

    /**
     * Returns null for a null or empty array. When entry i fails to parse, the exception is
     * swallowed and the array keeps its full length: with 3 entries and a failure at index 1, slot
     * 0 is parsed, slot 1 holds a RoomInfo that fromString may have partly filled, and slot 2
     * stays null.
     */
    private RoomInfo[] getRoomInfo(JSONArray jsonRooms) {
        RoomInfo[] rooms = null;
        if (jsonRooms != null) {
            try {
                if (jsonRooms.length() > 0) {
                    rooms = new RoomInfo[jsonRooms.length()];
                    for (int i = 0; i < jsonRooms.length(); i++) {
                        rooms[i] = new RoomInfo();
                        JSONObject jroom_obj = (JSONObject) jsonRooms.get(i);
                        rooms[i].fromString(jroom_obj, "RoomInfo");
                    }
                }
            } catch (Exception e) {
                // 解析失败时返回已解析的部分
            }
        }
        return rooms;
    }

    /**
     * 列出房间列表
     *
     * @param callback   操作返回入口，成功失败的处理均在其中完成
     * @param fromServer 标识是否从服务器获取最新,true）是从服务器；false）从本地服务器获取
     * @param toMs       超时
     * @return 返回发送状态，本地已有数据时直接回调并返回2
     */
    public int listRooms(HttpsCmdCallback<RoomInfo[]> callback, boolean fromServer, int toMs) {

        String strQuery;
        // Local mode answers from DataPool whenever it holds rooms, returning 2 without sending a
        // request, and callback must be non-null because it is called directly; if DataPool has no
        // rooms, the method falls through and asks the server with the local timestamp.
        if (!fromServer) {
            strQuery = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
            RoomInfo[] rooms = DataPool.roomGetAll();
            if (rooms != null) { // 至少要确保不为空
                callback.onResponse(rooms, 0);
                return 2;
            }
        } else {
            // Server mode sends a ts of 0 in place of the cached timestamp.
            strQuery = "?ts=" + "0";
        }

        // Passes the caller's callback itself as the request context, not a CallbackContext, which
        // listRoomResponseCallback relies on.
        return doPost("room/list" + strQuery, null, "", listRoomResponseCallback,
                callback, toMs);
    }

    private HttpsResponseCallback modifyRoomResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String strContent, int httpRespCode,
                               IOException e) {

            CallbackContext context = (CallbackContext) ctxt;
            if (context == null) {
                new Throwable("ctxt can not be null").printStackTrace();
                return;
            }

            HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) context.getUpLayerContext();
            int errCode = httpRespCode;

            if (httpRespCode == 200) {
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        int flag = jObject.getInt("flag");
                        // On success the whole room list is fetched again from the server with no
                        // callback and timeout 0, and the cache is updated through
                        // listRoomResponseCallback; the caller is answered with null rooms and the
                        // code.
                        listRooms(null, true, 0);
                        if (flag == 1) {
                            mHomeProxy.refreshHomeList();
                        }
                    }

                } catch (Exception ex) {
                    errCode = 390;
                }
            }

            if (cb != null)
                cb.onResponse(null, errCode);

        }
    };

    /**
     * 修改房间信息
     *
     * @param roomId   修改后的房间ID
     * @param name     修改后的房间名称
     * @param homeId   修改后的房间所属家庭
     * @param icon     修改后的房间头像
     * @param callback 操作返回入口，成功失败的处理均在其中完成
     * @param toMs     超时
     * @return 返回发送状态
     */
    public int modifyRoom(String roomId, String name, String homeId, String icon,
                          HttpsCmdCallback<RoomInfo[]> callback, int toMs) {

        RoomInfo room = new RoomInfo();
        room.setHomeId(homeId);
        room.setName(name);
        room.setId(roomId);
        room.setIcon(icon);

        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        // The saved room is not read by modifyRoomResponseCallback, which relies on the full
        // relist instead.
        CallbackContext context = new CallbackContext(callback, room);
        String path = "room/" + roomId + ts;
        String strBody = Class2String.room2String(room);

        return doPost(path, null, strBody, modifyRoomResponseCallback, context, toMs);
    }

    // 房间回调函数
    private HttpsResponseCallback updateRoomSortResponseCallback = new HttpsResponseCallback() {
        // Any HTTP status other than 200, or a timeout, answers the caller with that status.
        @Override
        public void onResponse(final Object ctxt, String strContent, int httpRespCode,
                               IOException e) {
            Logger.d("updateRoomSort response :" + strContent);
            // On code 0 the parsed rooms are not forwarded; a fresh server list is requested and
            // its result and code are passed on. Rooms parsed here reach the caller only on the
            // exception path, with code 390.
            if (httpRespCode == 200) {
                RoomInfo[] rooms = null;
                try {
                    JSONObject jObject = new JSONObject(strContent);
                    int errCode = jObject.getInt("code");
                    if (errCode == 0) {
                        JSONArray jsonRooms = jObject.getJSONArray("rooms");
                        rooms = getRoomInfo(jsonRooms);
                        listRooms(new HttpsCmdCallback<RoomInfo[]>() {
                            @Override
                            public void onResponse(RoomInfo[] res, int retCode) {
                                if (ctxt != null) {
                                    HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) ((CallbackContext) ctxt).getUpLayerContext();
                                    cb.onResponse(res, retCode);
                                }
                            }
                        }, true, 0);
                    } else {
                        // A nonzero server code is answered with httpRespCode, which is 200 on
                        // this branch, and null rooms.
                        if (ctxt != null) {
                            HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) ((CallbackContext) ctxt).getUpLayerContext();
                            cb.onResponse(null, httpRespCode);
                        }
                    }

                } catch (Exception ex) {
                    if (ctxt != null) {
                        HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) ((CallbackContext) ctxt).getUpLayerContext();
                        cb.onResponse(rooms, 390);
                    }
                }
            } else if (ctxt != null) {
                HttpsCmdCallback<RoomInfo[]> cb = (HttpsCmdCallback<RoomInfo[]>) ((CallbackContext) ctxt).getUpLayerContext();
                cb.onResponse(null, httpRespCode);
            }
        }
    };

    // 创建房间排序请求内容
    private String createUpdateRoomSortMsg(String home_id, String arrayRoomId[]) {
        // The third argument of makeJsonString is the text placed after each pair, so the last
        // pair gets "" and the result is an object with home_id and room_sort_ids.
        String json;
        json = "{" + Class2String.makeJsonString("home_id", home_id, ",");
        json += Class2String.makeJsonString("room_sort_ids", arrayRoomId, "");
        json += "}";
        return json;
    }

    /**
     * 修改房间排序
     *
     * @param homeId      家庭ID
     * @param arrayRoomId 房间ID列表
     * @param callback    操作返回入口，成功失败的处理均在其中完成
     * @param toMs        超时
     * @return 返回发送状态
     */
    public int updateRoomSort(String homeId, String arrayRoomId[],
                              HttpsCmdCallback<RoomInfo[]> callback, int toMs) {
        String msg = createUpdateRoomSortMsg(homeId, arrayRoomId);
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        // The saved command is an empty string; the response handler only uses the callback from
        // this context.
        CallbackContext context = new CallbackContext(callback, "");
        Logger.d("updateRoomSort" + msg);
        return doPost("room/room_sort" + ts, null, msg,
                updateRoomSortResponseCallback, context, toMs);
    }

    // 房间回调函数，上层业务抛出
    WebSocketResponseCallback mMoveGadgets2RoomCallback = new WebSocketResponseCallback() {

        @Override
        public void onResponse(Object callbackCtxt, String strReason) {
            WebSocketCmdCallBack callback = (WebSocketCmdCallBack) callbackCtxt;
            // A reason of "response_time_out" is answered with 504 and null data; any other reason
            // string goes to ProtocolParser.parseResponseNoResult together with the callback.
            if ("response_time_out".equals(strReason)) {
                if (callback != null) {
                    callback.onResponse(504, null);
                }
            } else {
                ProtocolParser.parseResponseNoResult(strReason, callback);
            }
        }
    };

    private String createMoveGadgets2RoomMsg(String roomId, String devIds[], String uuid) {
        String json;
        // Each header field ends with a comma, so the message has to go on with ns and then the
        // request object, which comes last and takes no separator.
        json = "{" + createHeader("update_device_room", uuid);
        json += Class2String.makeJsonString("ns", "gadget_manager", ",");
        // The inner request object holding room_id and the gadgets array is built as its own
        // string and embedded under "request".
        String jRequest = "{" + Class2String.makeJsonString("room_id", roomId, ",");
        jRequest += Class2String.makeJsonString("gadgets", devIds, "");
        jRequest += "}";
        json += Class2String.object2JsonString("request", jRequest, "");
        json += "}";
        Logger.d("createMoveGadgets2RoomMsg msg:" + json);
        return json;
    }

    // 创建WebSocket消息头
    private String createHeader(String msgType, String uuid) {
        String json = "";
        json += Class2String.makeJsonString("msg_type", msgType, ",");
        json += Class2String.makeJsonString("qos", 2, ",");
        json += Class2String.makeJsonString("sequence_id", uuid, ",");
        json += Class2String.makeJsonString("version", "v2.0", ",");
        return json;
    }

    /**
     * 将设备移动到指定房间
     *
     * @param roomId    房间ID
     * @param gadgetIds 设备ID列表
     * @param callback  回调接口，用于返回操作信息
     * @return 返回处理状态
     */
    public int moveGadgets2Room(String roomId, String gadgetIds[], WebSocketCmdCallBack callback) {
        // One sequence value goes into the header as sequence_id and is also given to
        // sendWebSocketMessageAck.
        String uuid = Class2String.makeSequence();
        String msg = createMoveGadgets2RoomMsg(roomId, gadgetIds, uuid);
        // The result arrives later through mMoveGadgets2RoomCallback, with the caller's
        // WebSocketCmdCallBack as its context.
        return sendWebSocketMessageAck(msg, null, uuid, mMoveGadgets2RoomCallback, callback,
                0, false);
    }

}
