/*
 * Keeps the local clock list in the data store in step with the server. Add, modify, remove and
 * status requests are sent over HTTPS with the stored clock timestamp appended to the path. Each
 * response handler updates the data store only when the server's "code" is 0. When a reply carries
 * flag 1, the entry is stored with timestamp 0 and a forced full list fetch follows; a successful
 * fetch dispatches an update event through the DataSyncProxy. setDataSyncInterface must run before
 * any event is dispatched, because dispatchClockEvent uses mDataSyncProxy directly.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClockManagerProxy extends CommProxyBase {

    private DataSyncProxy mDataSyncProxy;
    /**
     * Registered for SYNC_TYPE_TIMER in setDataSyncInterface. Add and modify pushes trigger a
     * forced server list fetch. A remove push deletes the entry locally with timestamp 0 and
     * dispatches a remove event at once, with no server round trip.
     */
    private DataSyncProxy.DataSyncProxyListener mDataSyncMsg = new DataSyncProxy.DataSyncProxyListener() {

        @Override
        public void onDataSync(ConstantDef.DATA_METHOD action, String timeId, String timeStamp) {
            if (action == ConstantDef.DATA_METHOD.METHOD_ADD) {
                //add a new clock
                listAllClocks(mCallbackListClock, true, 0);
            } else if (action == ConstantDef.DATA_METHOD.METHOD_REMOVE) {
                mDataStoreEng.removeClockInfo(timeId, 0);
                dispatchClockEvent(ConstantDef.DATA_METHOD.METHOD_REMOVE, timeId, null);
            } else if (action == ConstantDef.DATA_METHOD.METHOD_MODIFY) {
                listAllClocks(mCallbackListClock, true, 0);
            }
        }
    };
    /**
     * Shared callback for internal forced refreshes. Code 0 (a translated server success) sends an
     * update event to sync listeners; any other code, including a raw non-200 HTTP status,
     * produces no event.
     */
    private HttpsCmdCallback<ClockInfo[]> mCallbackListClock = new HttpsCmdCallback<ClockInfo[]>() {

        @Override
        public void onResponse(ClockInfo[] result, int code) {
            if (code == 0) {
                updateNotify();
            }
        }
    };

    protected ClockManagerProxy() {
    }

    @Override
    protected String getProxyName() {
        return ClockManagerProxy.class.getName();
    }

    /**
     * dispatchClockEvent and updateNotify dereference mDataSyncProxy, so this must be called
     * before any response or sync push can reach them.
     */
    protected void setDataSyncInterface(DataSyncProxy dataSync) {
        mDataSyncProxy = dataSync;
        mDataSyncProxy.addSyncListener(ConstantDef.DATA_MODULE.SYNC_TYPE_TIMER, mDataSyncMsg);
    }

    void dispatchClockEvent(ConstantDef.DATA_METHOD method, String timeId, Object status) {
        mDataSyncProxy.dispatchEvent(ConstantDef.DATA_MODULE.SYNC_TYPE_TIMER,
                method, timeId, status);
    }

    protected void updateNotify() {
        dispatchClockEvent(ConstantDef.DATA_METHOD.METHOD_UPDATE, null, null);
    }

    /**
     * Clock-specific server codes are checked first: 44003 becomes 101 and 44004 becomes 100.
     * Everything else goes through translateErrorCodeBasic; for example 401 becomes 102 and 0
     * stays 0.
     */
    private int translateErrorCode(int code) {
        int ret = code;

        switch (code) {
            case 44003:
                ret = 101;
                break;
            case 44004:
                ret = 100;
                break;
            default:
                ret = translateErrorCodeBasic(code);
                break;
        }

        return ret;
    }

    /**
     * Builds one ClockInfo per entry of the "times" array. Returns null rather than an empty array
     * when the array is empty, and also when "times" is missing, because the JSON exception is
     * caught here.
     */
    private ClockInfo[] getClockList(JSONObject json) {
        ClockInfo[] clockInfoList = null;
        try {
            JSONArray clockInfolistArray = json.getJSONArray("times");
            if (clockInfolistArray != null && clockInfolistArray.length() > 0) {
                clockInfoList = new ClockInfo[clockInfolistArray.length()];
                for (int i = 0; i < clockInfolistArray.length(); i++) {
                    clockInfoList[i] = new ClockInfo();
                    JSONObject clockInfoJson = clockInfolistArray.getJSONObject(i);
                    clockInfoList[i].fromString(clockInfoJson, "ClockInfo");
                    Logger.d("clockInfo=" + clockInfoList[i]);
                }
            }
        } catch (Exception e) {

        }
        return clockInfoList;
    }

    /**
     * Handles the reply to addClock. ctxt is the CallbackContext built there, holding the caller's
     * callback and the submitted ClockInfo.
     */
    private HttpsResponseCallback addClockResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String result, int q, IOException exp) {
            if (ctxt == null) {
                Throwable t = new Throwable("ctxt can not be null");
                t.printStackTrace();
                return;
            }

            CallbackContext callbackCtxt = (CallbackContext) ctxt;
            HttpsCmdCallback<ClockInfo> callback = (HttpsCmdCallback<ClockInfo>) callbackCtxt
                    .getUpLayerContext();
            Logger.i("addClock, resp=" + result);
            // Starts as the HTTP status, so a non-200 reply reaches the caller unchanged; for
            // example 500 stays 500.
            int responseCode = q;

            if (q == 200) {
                try {
                    // parse response
                    JSONObject jsonResponse = new JSONObject(result);
                    int retCode = jsonResponse.getInt("code");
                    if (retCode == 0) {
                        ClockInfo origClockInfo = (ClockInfo) callbackCtxt.getSavedCmd();
                        int flag = jsonResponse.getInt("flag");
                        long lastTimeStamp = jsonResponse.getLong("ts");
                        String timeId = jsonResponse.getString("time_id");
                        // With flag 1 the server timestamp is replaced by 0 before storing, and a
                        // forced full list fetch is issued after the entry is saved.
                        if (flag == 1) {
                            lastTimeStamp = 0;
                        }
                        //save the clock in the data store
                        mDataStoreEng.addClockInfo(timeId, origClockInfo, lastTimeStamp);

                        if (flag == 1) {
                            // request the server sync again
                            listAllClocks(mCallbackListClock, true, 0);
                        }
                    }
                    // Runs for every parsed reply, success or not. A JSON failure instead yields
                    // 390: an unparseable body, or a missing code, flag, ts or time_id field.
                    responseCode = translateErrorCode(retCode);
                } catch (Exception e) {
                    responseCode = 390;
                }
            }
            // The caller receives only the code, never the new clock; the server-assigned time_id
            // is kept only in the data store.
            if (callback != null) {
                callback.onResponse(null, responseCode);
            }
        }

    };

    /**
     * Without forceRefresh, a cached list is delivered synchronously with code 0 and the method
     * returns 2 without any network call. If nothing is cached, the query uses the stored clock
     * timestamp. With forceRefresh the path is always "times?ts=0". Otherwise the result of doPost
     * is returned, which is -5 when the engine is not ready.
     */
    public int listAllClocks(HttpsCmdCallback<ClockInfo[]> callback, boolean forceRefresh,
                             int timeout) {
        String timeStamp = "?ts=0";
        if (!forceRefresh) {
            ClockInfo[] clocks = mDataStoreEng.readClockInfo();
            if (clocks != null) {
                if (callback != null) {
                    callback.onResponse(clocks, 0);
                }
                // served from the local data store
                return 2;
            }
            // The returned string is appended to "times" exactly as it is, so it has to carry its
            // own query form.
            timeStamp = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_CLOCK);
        }
        return doPost("times" + timeStamp, null,
                "", listAllClocksResponse, callback, timeout);
    }

    /**
     * Here ctxt is the caller's callback itself, not a CallbackContext, which matches what
     * listAllClocks passes. A null ctxt only skips the notification.
     */
    private HttpsResponseCallback listAllClocksResponse = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String result, int q, IOException exp) {
            HttpsCmdCallback<ClockInfo[]> callback = (HttpsCmdCallback<ClockInfo[]>) ctxt;
            ClockInfo[] clockList = null;
            int responseCode = q;

            if (q == 200) {
                try {
                    // parse response
                    JSONObject jsonResponse = new JSONObject(result);
                    int retCode = jsonResponse.getInt("code");
                    if (retCode == 0) {
                        long lastTimeStamp = jsonResponse.getLong("ts");
                        // updateClockList gets null when the server returns no clocks or "times"
                        // cannot be read.
                        clockList = getClockList(jsonResponse);
                        //update the clock list in the data store
                        mDataStoreEng.updateClockList(clockList, lastTimeStamp);
                    }
                    responseCode = translateErrorCode(retCode);
                } catch (Exception e) {
                    responseCode = 390;
                }
            }
            if (callback != null) {
                callback.onResponse(clockList, responseCode);
            }
        }

    };

    /**
     * The full ClockInfo is serialized as the request body. The same object is saved in the
     * context so the response handler can store it under the server-assigned time_id.
     */
    public int addClock(ClockInfo command, HttpsCmdCallback<ClockInfo> callback, int timeout) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_CLOCK);
        CallbackContext context = new CallbackContext(callback, command);
        Logger.i("addClock, command=" + command);
        return doPost("time" + ts, null,
                Class2String.clockInfo2String(command), addClockResponseCallback, context, timeout);
    }

    /**
     * ctxt holds the caller's callback and the time id string given to removeClock.
     */
    private HttpsResponseCallback deleteClockResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String result, int q, IOException exp) {
            if (ctxt == null) {
                Throwable t = new Throwable("ctxt can not be null");
                t.printStackTrace();
                return;
            }

            CallbackContext callbackCtxt = (CallbackContext) ctxt;
            HttpsCmdCallback<Object> callback = (HttpsCmdCallback<Object>) callbackCtxt
                    .getUpLayerContext();
            int responseCode = q;

            if (q == 200) {
                try {
                    // parse response
                    JSONObject jsonResponse = new JSONObject(result);
                    int retCode = jsonResponse.getInt("code");
                    if (retCode == 0) {
                        int flag = jsonResponse.getInt("flag");
                        long lastTimeStamp = jsonResponse.getLong("ts");
                        // The saved command here is the time id string, whereas the add, modify
                        // and status handlers save a ClockInfo.
                        String timeId = (String) callbackCtxt.getSavedCmd();
                        if (flag == 1) {
                            lastTimeStamp = 0;
                        }
                        mDataStoreEng.removeClockInfo(timeId, lastTimeStamp);

                        if (flag == 1) {
                            listAllClocks(mCallbackListClock, true, 0);
                        }
                    }
                    responseCode = translateErrorCode(retCode);
                } catch (Exception e) {
                    responseCode = 390;
                }
            }

            if (callback != null) {
                callback.onResponse(null, responseCode);
            }
        }

    };

    /**
     * Sent as DELETE to "time/" plus the id plus the timestamp string, with an empty body; for
     * example id "7" gives "time/7" followed by the timestamp.
     */
    public int removeClock(String timeId, HttpsCmdCallback<Object> callback, int timeout) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_CLOCK);
        CallbackContext context = new CallbackContext(callback, timeId);
        return doDelete("time/" + timeId + ts, null,
                "", deleteClockResponseCallback, context, timeout);
    }

    /**
     * Handles the reply to modifyClock; ctxt carries the caller's callback and the ClockInfo with
     * its id restored.
     */
    private HttpsResponseCallback modifyClockResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String result, int q, IOException exp) {
            if (ctxt == null) {
                Throwable t = new Throwable("ctxt can not be null");
                t.printStackTrace();
                return;
            }

            CallbackContext callbackCtxt = (CallbackContext) ctxt;
            HttpsCmdCallback<Object> callback = (HttpsCmdCallback<Object>) callbackCtxt
                    .getUpLayerContext();
            Logger.d("response:" + result + "   callback:" + callback);
            int responseCode = q;

            if (q == 200) {
                try {
                    // parse response
                    JSONObject jsonResponse = new JSONObject(result);
                    int retCode = jsonResponse.getInt("code");
                    if (retCode == 0) {
                        int flag = jsonResponse.getInt("flag");
                        long lastTimeStamp = jsonResponse.getLong("ts");

                        // This object still carries its id, restored in modifyClock after
                        // serialization, so the data store can find the entry to replace.
                        ClockInfo origClockInfo = (ClockInfo) callbackCtxt.getSavedCmd();
                        if (flag == 1) {
                            lastTimeStamp = 0;
                        }
                        // update the clock info in the data store
                        mDataStoreEng.updateClockInfo(origClockInfo, lastTimeStamp);

                        if (flag == 1) {
                            // request the server sync again
                            listAllClocks(mCallbackListClock, true, 0);
                        }
                    }
                    responseCode = translateErrorCode(retCode);

                } catch (Exception e) {
                    responseCode = 390;
                }
            }

            if (callback != null) {
                callback.onResponse(null, responseCode);
            }
        }

    };

    /**
     * The id is set to null only while the body is serialized, since it travels in the path. It is
     * restored before the command is saved for the response handler.
     */
    public int modifyClock(ClockInfo command, HttpsCmdCallback<Object> callback, int timeout) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_CLOCK);
        String timeId = command.getId();
        command.setId(null);
        String clockString = Class2String.clockInfo2String(command);
        command.setId(timeId);
        CallbackContext context = new CallbackContext(callback, command);

        return doPost("time/" + timeId + ts, null,
                clockString, modifyClockResponseCallback, context, timeout);
    }

    /**
     * Handles the reply to changeClockStatus; the saved ClockInfo holds only the id and the new
     * status.
     */
    private HttpsResponseCallback updateClockStatusResponseCallback = new HttpsResponseCallback() {

        @Override
        public void onResponse(Object ctxt, String result, int q, IOException exp) {
            if (ctxt == null) {
                Throwable t = new Throwable("ctxt can not be null");
                t.printStackTrace();
                return;
            }
            CallbackContext callbackCtxt = (CallbackContext) ctxt;
            HttpsCmdCallback<Object> callback = (HttpsCmdCallback<Object>) callbackCtxt
                    .getUpLayerContext();
            Logger.d("response:" + result + "  callback:" + callback);
            int responseCode = q;

            if (q == 200) {
                try {
                    // parse response
                    JSONObject jsonResponse = new JSONObject(result);
                    int retCode = jsonResponse.getInt("code");
                    if (retCode == 0) {
                        int flag = jsonResponse.getInt("flag");
                        long lastTimeStamp = jsonResponse.getLong("ts");
                        // Only the id and status were set on this object in changeClockStatus, so
                        // only those are read here.
                        ClockInfo origClockInfo = (ClockInfo) callbackCtxt.getSavedCmd();
                        if (flag == 1) {
                            lastTimeStamp = 0;
                        }
                        // update the clock status in the data store
                        mDataStoreEng.updateClockState(origClockInfo.getId(),
                                origClockInfo.getStatus(), lastTimeStamp);

                        if (flag == 1) {
                            // request server sync again
                            listAllClocks(mCallbackListClock, true, 0);
                        }
                    }
                    responseCode = translateErrorCode(retCode);
                } catch (Exception e) {
                    responseCode = 390;
                }
            }
            Logger.d("callback:" + callback + "  code:" + responseCode);
            if (callback != null) {
                callback.onResponse(null, responseCode);
            }
        }

    };

    public int changeClockStatus(String timeId, String status, HttpsCmdCallback<Object> callback,
                                 int timeout) {
        String ts = mDataStoreEng.getLocalTimeStamp(DataStoreEngine.TS_TYPE_CLOCK);
        // The body is built by string concatenation; for example status "on" gives
        // {"status":"on"}.
        String clockString = "{" + "\"" + "status" + "\":\"" + status + "\"}";
        // A minimal ClockInfo so the response handler can update the stored state without needing
        // the caller's full clock.
        ClockInfo clockInfo = new ClockInfo();
        clockInfo.setStatus(status);
        clockInfo.setId(timeId);
        CallbackContext context = new CallbackContext(callback, clockInfo);
        return doPost("time/status/" + timeId + ts, null,
                clockString, updateClockStatusResponseCallback, context, timeout);
    }

    /**
     * Message type names this proxy reports for requests and their acknowledgements.
     */
    @Override
    protected String getRequestMessageType() {
        return "clock_management";
    }

    @Override
    protected String getResponseMessageType() {
        return "clock_management_ack";
    }
}
