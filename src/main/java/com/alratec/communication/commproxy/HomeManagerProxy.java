/*
 * Manages homes on a server over HTTPS: adding, renaming, removing and listing homes with their
 * rooms, and keeping the local data store in step. Each public command builds a request path from
 * the locally stored home timestamp and sends it through the base class with a response callback
 * and a context. For most commands that context is a CallbackContext carrying the caller's
 * callback and the saved request data. Each response callback parses the JSON ack, updates the
 * data-store cache when the server code is 0, translates the code and reports to the caller. When
 * the server sets flag to 1, the cache timestamp is stored as 0 and a full home and room reload
 * follows. A successful reload, also started by any home sync event, ends in an update event
 * through the shared DataSyncProxy.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.message.HomeRoomRequest;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeManagerProxy extends CommProxyBase {

    /**
     * Set by setDataSyncInterface; dispatchHomeEvent dereferences it, so that call must come
     * before any update event is dispatched.
     */
    DataSyncProxy mDataSyncProxy;

    private DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {
        @Override
        public void onDataSync(ConstantDef.DATA_METHOD method, String id, String info) {
            // Any home change triggers a full reload of homes and rooms.
            listHomeRoom(mListAllHomeCallback, true, 0);
        }
    };

    /**
     * Callback for the internal reloads: it ignores the result value and fires a home update event
     * only when the final code is 0, so listeners re-read the cache.
     */
    HttpsCmdCallback<Integer> mListAllHomeCallback = new HttpsCmdCallback<Integer>() {
        @Override
        public void onResponse(Integer result, int errCode) {
            if (errCode == 0) {
                updateNotify();
            }
        }
    };

    protected HomeManagerProxy() {
    }

    @Override
    protected String getProxyName() {
        return HomeManagerProxy.class.getName();
    }

    /**
     * Registers mDataSyncMsg for home-module events, so later home changes reported through the
     * sync proxy trigger a full reload.
     */
    protected void setDataSyncInterface(DataSyncProxy dataSyncProxy) {
        mDataSyncProxy = dataSyncProxy;
        dataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_HOME,
                mDataSyncMsg);
    }

    private void dispatchHomeEvent(ConstantDef.DATA_METHOD method, String id,
            HomeInfo homeInfo) {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_HOME,
                method, id, homeInfo);
    }

    /**
     * Notify home info changed
     */
    protected void updateNotify() {
        dispatchHomeEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
    }

    /**
     * Maps two server codes to fixed local codes (48003 gives 101, 48004 gives 100); every other
     * code goes through the base class translation.
     */
    private int translateErrorCode(int eCode) {
        int finalCode;
        switch (eCode) {
        case 48003:
            finalCode = 101;
            break;
        case 48004:
            finalCode = 100;
            break;
        default:
            finalCode = translateErrorCodeBasic(eCode);
            break;

        }

        return finalCode;
    }

    /**
     * Builds one HomeInfo per JSON object in the array; a null or empty array gives null rather
     * than an empty array.
     */
    private HomeInfo[] getHomeInfo(JSONArray homesJsonObj) {
        HomeInfo[] homes = null;
        if (homesJsonObj == null || homesJsonObj.length() <= 0) {
            return homes;
        }
        try {
            homes = new HomeInfo[homesJsonObj.length()];
            for (int i = 0; i < homesJsonObj.length(); i++) {
                homes[i] = new HomeInfo();
                JSONObject tmpHome = (JSONObject) (homesJsonObj.get(i));
                homes[i].fromString(tmpHome, "HomeInfo");
            }
        } catch (Exception e) {
        }
        return homes;
    }

    /**
     * Like getHomeInfo but for HomeRoomRequest entries; a parse failure is rethrown as
     * IllegalStateException, which the list callback's catch turns into code 390.
     */
    private HomeRoomRequest[] getHomeRoomInfo(JSONArray homeRoomInfArr) {
        HomeRoomRequest[] homeRooms = null;
        if (homeRoomInfArr == null || homeRoomInfArr.length() <= 0) {
            return homeRooms;
        }

        try {
            homeRooms = new HomeRoomRequest[homeRoomInfArr.length()];
            for (int i = 0; i < homeRoomInfArr.length(); i++) {
                homeRooms[i] = new HomeRoomRequest();
                JSONObject tmpHomeRoom = (JSONObject) (homeRoomInfArr.get(i));
                homeRooms[i].fromString(tmpHomeRoom, "HomeRoomRequest");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return homeRooms;
    }

    protected void refreshHomeList() {
        // Without the ts=0 flag, listHomeRoom skips the request when homes are already cached and
        // reports (0, 0) at once, which still fires updateNotify through mListAllHomeCallback.
        listHomeRoom(mListAllHomeCallback, false /* isTs0 */, 0);
    }

    /**
     * Response handler for addHome; ctxt must be the CallbackContext built there, holding the
     * caller's callback and the home name as saved command.
     */
    private HttpsResponseCallback createHomeCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String resp, int error, IOException e) {
            HomeInfo rspInfo = null;
            int errCode = error;
            // With no context there is no caller to report to, so the response is dropped after a
            // stack trace is printed.
            if (ctxt == null) {
                (new Throwable("Data context is null, it's a fatal error")).printStackTrace();
                return;
            }
            Logger.d("createHomeCallback,resp=" + resp);
            CallbackContext dataContext = (CallbackContext)ctxt;
            @SuppressWarnings("unchecked")
            HttpsCmdCallback<HomeInfo> upLayerContext = (HttpsCmdCallback<HomeInfo>) dataContext
                    .getUpLayerContext();
            // Only transport status 200 leads to parsing; any other status reaches the caller
            // untranslated.
            if (errCode == 200) {
                try {
                    JSONObject ack = new JSONObject(resp);
                    // From here errCode holds the server's code from the body instead of the HTTP
                    // status.
                    errCode = ack.getInt("code");
                    if (errCode == 0) {
                        boolean isResetTs = (ack.getInt("flag") == 1);
                        long timestamp = ack.getLong("ts");

                        // The ack carries only the new id, so the name is taken from the saved
                        // command.
                        String homeName = (String) dataContext.getSavedCmd();
                        String homeId = ack.getString("home_id");

                        rspInfo = new HomeInfo();
                        rspInfo.setId(homeId);
                        rspInfo.setName(homeName);
                        if (isResetTs) {
                            // The list is reloaded below, so the local timestamp is reset.
                            timestamp = 0;
                        }
                        mDataStoreEng.addHome2Cache(rspInfo, timestamp);

                        if (isResetTs) {
                            Logger.d("call listHomes");
                            listHomeRoom(mListAllHomeCallback, true /* isTs0 */, 0);
                        }
                    }
                    // Translation applies to success and server errors alike; a malformed body or
                    // a missing key lands in the catch and gives 390.
                    errCode = translateErrorCode(errCode);
                } catch (Exception e1) {
                    errCode = 390;
                }
            }

            // rspInfo stays null unless the server code was 0.
            if (upLayerContext != null) {
                upLayerContext.onResponse(rspInfo, errCode);
            }

        }
    };

    /**
     * Returns whatever doPost returns; the caller learns the outcome later through cb.
     */
    public int addHome(String homeName, HttpsCmdCallback<HomeInfo> cb, int timeout) {
        String syncTimestamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        HomeInfo addRequest = new HomeInfo();
        addRequest.setName(homeName);
        String payLoad = Class2String.homeInfo2String(addRequest);

        CallbackContext dataContext = new CallbackContext(cb, homeName);
        // The stored timestamp string is appended directly to "home", with no separator added
        // here.
        String addHomeRequest = "home" + syncTimestamp;
        return doPost(addHomeRequest, null, payLoad, createHomeCallback, dataContext, timeout);
    }

    /**
     * Response handler for modifyHome; the saved command is the HomeInfo with id and new name,
     * written into the cache on success. The caller always receives a null result.
     */
    private HttpsResponseCallback modifyHomeResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String resp, int error, IOException e) {
            int errCode = error;
            if (ctxt == null) {
                (new Throwable("ctxt must not be null")).printStackTrace();
                return;
            }
            Logger.d("modifyHomeResponseCallback, resp=" + resp);
            CallbackContext dataContext = (CallbackContext) ctxt;
            @SuppressWarnings("unchecked")
            HttpsCmdCallback<Object> upLayerContext =
                    (HttpsCmdCallback<Object>) dataContext.getUpLayerContext();
            if (errCode == 200) {
                try {
                    JSONObject ack = new JSONObject(resp);
                    errCode = ack.getInt("code");
                    if (errCode == 0) {
                        boolean isResetTs = (ack.getInt("flag") == 1);
                        long timestamp = ack.getLong("ts");
                        HomeInfo modifyRequest = (HomeInfo) dataContext.getSavedCmd();
                        if (isResetTs) {
                            timestamp = 0;
                        }
                        mDataStoreEng.updateHomeInfo(
                                        modifyRequest.getId(),
                                        modifyRequest.getName(),
                                        timestamp);

                        if (isResetTs) {
                            Logger.d("call listHomes");
                            listHomeRoom(mListAllHomeCallback, true /* isTs0 */, 0);
                        }
                    }
                    errCode = translateErrorCode(errCode);
                } catch (Exception e1) {
                    errCode = 390;
                }
            }

            if (upLayerContext != null) {
                upLayerContext.onResponse(null, errCode);
            }
        }
    };

    /**
     * Posts the id and new name to "home/" plus id plus the stored timestamp string; the same
     * HomeInfo is kept as saved command for the cache update.
     */
    public int modifyHome(String homeId, String homeNewName, HttpsCmdCallback<HomeInfo> cb,
            int timeout) {
        HomeInfo modifyRequest = new HomeInfo();
        modifyRequest.setId(homeId);
        modifyRequest.setName(homeNewName);
        String payLoad = Class2String.homeInfo2String(modifyRequest);

        CallbackContext dataContext = new CallbackContext(cb, modifyRequest);

        String syncTimeStamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        String modifyHomeReq = "home/" + homeId + syncTimeStamp;
        return doPost(modifyHomeReq, null, payLoad,
                modifyHomeResponseCallback, dataContext, timeout);
    }

    /**
     * Response handler for removeHome; on code 0 the saved id is removed from the cache, following
     * the same timestamp-reset and reload rule as the other handlers. The caller always receives a
     * null result.
     */
    private HttpsResponseCallback mDeleteHomeCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String resp, int error, IOException e) {
            int errCode = error;
            if (ctxt == null) {
                (new Throwable("Data context is null, it's a fatal error")).printStackTrace();
                return;
            }
            Logger.d("mDeleteHomeCallback,resp=" + resp);
            CallbackContext dataContext = (CallbackContext) ctxt;
            @SuppressWarnings("unchecked")
            HttpsCmdCallback<Object> upLayerContext =
                    (HttpsCmdCallback<Object>) dataContext.getUpLayerContext();
            if (errCode == 200) {
                try {
                    JSONObject ack = new JSONObject(resp);
                    errCode = ack.getInt("code");
                    if (errCode == 0) {
                        boolean isResetTs = (ack.getInt("flag") == 1);
                        long timestamp = ack.getLong("ts");

                        String homeId = (String) dataContext.getSavedCmd();
                        if (isResetTs) {
                            timestamp = 0;
                        }

                        mDataStoreEng.removeHomeFromCache(homeId, timestamp);
                        HomeInfo rspInfo = new HomeInfo();
                        rspInfo.setId(homeId);

                        if (isResetTs) {
                            Logger.d("call listHomes");
                            listHomeRoom(mListAllHomeCallback, true /* isTs0 */, 0);
                        }
                    }
                    errCode = translateErrorCode(errCode);
                } catch (Exception e1) {
                    errCode = 390;
                }
            }

            if (upLayerContext != null) {
                upLayerContext.onResponse(null, errCode);
            }

        }
    };

    /**
     * Sends a delete with no body; the home id is kept as saved command so the handler knows which
     * cache entry to remove.
     */
    public int removeHome(String homeId, HttpsCmdCallback<Object> cb, int timeout) {
        String syncTimeStamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        CallbackContext dataContext = new CallbackContext(cb, homeId);
        String delHomeReq = "home/" + homeId + syncTimeStamp;
        return doDelete(delHomeReq, null, null, mDeleteHomeCallback, dataContext, timeout);
    }

    /**
     * Unlike the other handlers, ctxt here is the caller's HttpsCmdCallback itself, as passed by
     * listHomeRoom, not a CallbackContext.
     */
    private HttpsResponseCallback listHomeRoomResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object ctxt, String resp, int error, IOException e) {
            int errCode = error;
            Logger.d("listHomeRoomResponseCallback,resp=" + resp);
            HomeRoomRequest[] homeroomreq = null;
            if (errCode == 200) {
                try {
                    JSONObject ack = new JSONObject(resp);
                    errCode = ack.getInt("code");
                    if (errCode == 0) {
                        long timestamp = ack.getLong("ts");
                        JSONArray tmpHomeRoomInfArr = ack.getJSONArray("homes");
                        homeroomreq = getHomeRoomInfo(tmpHomeRoomInfArr);
                        // Replaces cached homes and rooms and records the server timestamp; an
                        // empty homes array gives null here.
                        mDataStoreEng.updateHomeAndRoomInfo(homeroomreq, timestamp);
                    }

                    errCode = translateErrorCode(errCode);
                } catch (Exception e1) {
                    errCode = 390;
                }
            }

            if (ctxt != null) {
                @SuppressWarnings("unchecked")
                HttpsCmdCallback<Integer> upLayerContext =
                        (HttpsCmdCallback<Integer>) ctxt;
                // The final code is passed twice, as result and as error code;
                // mListAllHomeCallback looks only at the second.
                upLayerContext.onResponse(errCode, errCode);
            }
        }
    };

    /**
     * Three paths: isTs0 forces a full list with ts=0; otherwise a non-null cache answers at once
     * with (0, 0) and returns 2 without a request; otherwise the stored timestamp asks for changes
     * since then. Example: after a create ack with flag 1, the cache timestamp is stored as 0 and
     * this runs with isTs0 true, posting to "home/room/list?ts=0".
     */
    public int listHomeRoom(HttpsCmdCallback<Integer> cb, boolean isTs0, int timeout) {
        String syncTimestamp = null;
        if (isTs0) {
            syncTimestamp = "?ts=0";
        } else if (mDataStoreEng.readHomeInfo() != null) {
            if (cb != null) {
                cb.onResponse(0, 0);
            }
            // home info is already cached
            return 2;
        } else {
            syncTimestamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_HOME);
        }
        // cb becomes the request context and may be null, in which case the response handler
        // reports to no one.
        return doPost("home/room/list" + syncTimestamp, null, "",
                listHomeRoomResponseCallback, cb, timeout);
    }

    @Override
    protected String getRequestMessageType() {
        // Message types this proxy uses for its requests and their acks.
        return "home_management";
    }

    @Override
    protected String getResponseMessageType() {
        return "home_management_ack";
    }

}
