/*
 * Base for the per-feature proxies. It shares the CommunicationEngine and DataStoreEngine
 * singletons, wraps the HTTP verbs and websocket sends with uniform return codes, and maps common
 * server error codes to SDK codes. Subclasses override the name, message type and lifecycle hooks,
 * whose defaults return null or true or do nothing. Every HTTP wrapper returns -5 without sending
 * when the engine is missing or not initialized, and otherwise returns whatever the engine's
 * request call returns.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsByteDataResponse;
import com.alratec.communication.http.HttpsClientImpl;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.websocket.WebSocketResponseCallback;

import java.util.Map;

public abstract class CommProxyBase {

    /**
     * Both fields are filled from getInstance when each proxy is constructed, so every proxy
     * shares the same engines.
     */
    protected CommunicationEngine mCommEngine = CommunicationEngine.getInstance();
    protected DataStoreEngine mDataStoreEng = DataStoreEngine.getInstance();

    protected CommProxyBase() {
    }

    protected String getProxyName() {
        return null;
    }

    protected String getRequestMessageType() {
        return null;
    }

    protected String getResponseMessageType() {
        return null;
    }

    protected boolean initialize() {
        return true;
    }

    protected void release() {
    }

    /**
     * The readiness check comes first so no request is queued before the engine exists; the ctxt
     * object is handed back untouched to the callback.
     */
    public int doGet(String url, Map<String, String> headers, String content,
                     HttpsResponseCallback callback, Object ctxt, int timeout) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequest(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_GET, url,
                headers, content, callback, ctxt, timeout);
    }

    public int doPost(String url, Map<String, String> headers, String content,
                      HttpsResponseCallback callback, Object ctxt, int timeout) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequest(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_POST, url,
                headers, content, callback, ctxt, timeout);
    }

    /**
     * Same as doPost, but passes a version string through the engine's overload that accepts one.
     */
    int doPostByVersion(String url, String version, Map<String, String> headers, String content,
                        HttpsResponseCallback callback, Object ctxt, int timeout) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequest(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_POST, url, version,
                headers, content, callback, ctxt, timeout);
    }

    int doPut(String url, Map<String, String> headers, String content,
              HttpsResponseCallback callback, Object ctxt, int timeout) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequest(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_PUT, url,
                headers, content, callback, ctxt, timeout);
    }

    public int doDelete(String url, Map<String, String> headers, String content,
                        HttpsResponseCallback callback, Object ctxt, int timeout) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequest(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_DELETE, url,
                headers, content, callback, ctxt, timeout);
    }

    /**
     * Always uses POST, delivers the reply to a byte-data callback, and takes no timeout argument.
     */
    public int doHttpRequestByteData(String url, Map<String, String> headers, String content,
                                     HttpsByteDataResponse callback, Object ctxt) {
        if (mCommEngine == null || !mCommEngine.isInitialized()) {
            return -5;
        }
        return mCommEngine.doHttpRequestByteData(HttpsClientImpl.HttpsRequestMethod.HTTP_METHOD_POST, url, headers,
                content, callback, ctxt);
    }

    public void onWebSocketMessageReceived(String message) {

    }

    void onServerConnected() {
    }

    void onServerDisconnected() {
    }

    /**
     * Unlike the HTTP wrappers, this does no readiness check and calls mCommEngine directly. A
     * false result from the engine maps to -2, and success maps to 0.
     */
    int sendWebSocketMessage(String messageType, String msgOjb, boolean isHardware) {

        if (!mCommEngine.sendWebSocketMessage(messageType, msgOjb, isHardware)) {
            return -2;
        }
        return 0;
    }

    /**
     * messageId moves after contextSn when passed to the engine. The return value is -2 if the
     * engine refuses the send and 0 otherwise.
     */
    public int sendWebSocketMessageAck(String messageType, String msgObj, String messageId,
                                       WebSocketResponseCallback callback, Object ctxt,
                                       int contextSn, boolean isHardware) {
        if (!mCommEngine.sendWebSocketMessageAck(messageType, msgObj, callback, ctxt, contextSn,
                messageId, isHardware)) {
            return -2;
        }
        return 0;
    }

    /**
     * Codes not listed are logged and returned unchanged; for example 500 returns 500, while 304
     * becomes 20 and 10000 becomes -10000. Subclasses such as ClockManagerProxy check their own
     * codes first and fall back to this table.
     */
    int translateErrorCodeBasic(int code) {
        int ret = code;
        switch (code) {
            case 0:
                ret = 0;
                break;

            case 1:
                ret = 105;
                break;

            case 304:
                ret = 20;
                break;

            case 401:
                ret = 102;
                break;

            case 402:
                ret = 106;
                break;

            case 10000:
                ret = -10000;
                break;

            case 10001:
                ret = -10001;
                break;

            case 40001:
                ret = 104;
                break;
            case 40002:
                ret = 101;
                break;
            case 40035:
                ret = 400;
                break;

            default:
                Logger.d("error code is not defined:" + code);
                break;
        }
        return ret;
    }
}
