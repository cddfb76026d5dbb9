/*
 * Sends an application exception report over the web socket and reports the outcome to the caller.
 * uploadAppException builds the message from a fixed header, the "app_exception_log" namespace and
 * a request holding the type "APP" and the report text, then sends it with a fresh sequence id.
 * The caller's callback is wrapped in a CallbackContext, which the response callback unwraps. A
 * timeout is reported as 504, and a reply as 0, the server's error code or -1.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppExceptionUpLoadProxy extends CommProxyBase {
    protected AppExceptionUpLoadProxy() {
    }

    @Override
    protected String getProxyName() {
        return AppExceptionUpLoadProxy.class.getName();
    }

    /**
     * Upload application exception
     * @param exceptionJsonString exception json format string
     * @param upLayerContext user defined object
     * @return error code
     */
    public int uploadAppException(String exceptionJsonString, WebSocketCmdCallBack upLayerContext){
        String sequence = Class2String.makeSequence();
        // Every double quote is removed from the report before it is embedded as the request's
        // message value.
        exceptionJsonString = exceptionJsonString.replaceAll("\"", "");
        String uploadAppExeptionMsg = createUploadAppExceptionMsg(exceptionJsonString, sequence);
        // The callback is wrapped so the response handler can recover it through
        // getUpLayerContext; no command is saved with it.
        CallbackContext callbackContext = new CallbackContext(upLayerContext, "");
        return sendWebSocketMessageAck(uploadAppExeptionMsg, null, sequence, mUploadAppExceptionCallback, callbackContext, 0, false);
    }

    private String createUploadAppExceptionMsg(String exceptionMessage, String sequence) {
        String logMsg = "upload_app_exception_log";
        String ns = "app_exception_log";
        String accountType = "APP";

        // The message is assembled by string concatenation. Each header field and "ns" ends with a
        // comma, and the last field of each object uses an empty separator before its closing
        // brace.
        String msg = "";
        msg += "{";
        msg += createHeader(logMsg, sequence);
        msg += Class2String.makeJsonString("ns", ns, ",");
        String request = "";
        request += "{";
        request += Class2String.makeJsonString("type", accountType, ",");
        request += Class2String.makeJsonString("message", exceptionMessage, "");
        request += "}";
        msg += Class2String.object2JsonString("request", request, "");
        msg += "}";

        Logger.d("uploadAppExceptionLog msg:" + msg);
        return msg;
    }

    private String createHeader(String msgType, String sequence) {
        String header = "";

        header += Class2String.makeJsonString("msg_type", msgType, ",");
        // The header carries msg_type, qos 2, the sequence id and version "v2.0", each followed by
        // a comma so the caller can append more fields.
        header += Class2String.makeJsonString("qos", 2, ",");
        header += Class2String.makeJsonString("sequence_id", sequence, ",");
        header += Class2String.makeJsonString("version", "v2.0", ",");

        return header;
    }

    public boolean saveExceptionLog(String message) {
        return true;
    }

    WebSocketResponseCallback mUploadAppExceptionCallback = new WebSocketResponseCallback() {
        @Override
        public void onResponse(Object context, String response) {
            CallbackContext callbackContext = (CallbackContext) context;
            WebSocketCmdCallBack caller = (WebSocketCmdCallBack) callbackContext.getUpLayerContext();

            // The "response_time_out" sentinel string is reported as 504 with no data instead of
            // being parsed.
            if ("response_time_out".equals(response)) {
                if (caller != null) {
                    caller.onResponse(504, null);
                }
            }else {
                parseResponseNoResult(response, caller);
            }
        }
    };

    private void parseResponseNoResult(String responseMsg, WebSocketCmdCallBack caller) {
        try {
            JSONObject jsonObject = new JSONObject(responseMsg);
            int errorCode = parseResult(jsonObject);

            // The reply is parsed even when there is no caller, so server error codes are still
            // logged.
            if(null == caller)
                return;

            if (0 == errorCode) {
                caller.onResponse(0, null);
            }else {
                caller.onResponse(errorCode, null);
            }
        } catch (JSONException e) {
            // An unparsable response is reported to the caller as -1, like any other unknown result.
            if (caller != null) {
                caller.onResponse(-1, null);
            }
            return;
        }
    }

    private int parseResult(JSONObject jsonObject) {
        // Any reply other than "ok" or a parsable "error" stays -1, and that includes an unknown
        // result string.
        int result = -1;

        try {
            String resultString = jsonObject.getString("result");

            if ("ok".equals(resultString)) {
                result = 0;
            } else if ("error".equals(resultString)) {
                JSONObject data = jsonObject.getJSONObject("data");
                resultString = data.getString("code");
                // The code string becomes the returned value, so "63404" yields 63404; the two
                // codes below are also logged.
                result = Integer.valueOf(resultString);

                if ("63404".equals(resultString)) {
                    Logger.e("service_key  is not exits");
                } else if ("63400".equals(resultString)) {
                    Logger.e("data format is not valid");
                }
            }
        } catch (JSONException e) {
            result = -1;

            Logger.e("parse result has exception");
        }

        return  result;
    }

    private static final String APP_EXCEPTION_MESSAGE = "app_exception_message";

    private ArrayList<String> exceptionMessageList = new ArrayList<String>();
}
