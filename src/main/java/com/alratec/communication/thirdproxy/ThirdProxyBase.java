/*
 * Base for request managers that takes the CommunicationEngine and DataStoreEngine singletons at
 * construction and offers HTTP sending plus pass-throughs to Class2String and ProtocolParser for
 * headers, result parsing and error codes. doRequest delegates to doHttpRequest, which may add two
 * fixed parameters and then hands url, method, params, listener and callerID to
 * HttpsUrlConnectionTool.
 */
package com.alratec.communication.thirdproxy;

import com.alratec.communication.commproxy.CommProxyBase;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.http.HttpsUrlConnectionTool;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.ProtocolParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ThirdProxyBase extends CommProxyBase {
    protected CommunicationEngine mCommEngine = null;
    protected DataStoreEngine mDataStoreEng = null;

    protected ThirdProxyBase() {
        this.mCommEngine = CommunicationEngine.getInstance();
        this.mDataStoreEng = DataStoreEngine.getInstance();
    }

    public int doRequest(String url, int method, Map<String, String> params, HttpsResponseCallback requestListener, Object callerID, int contentAppendCommFlag) {
        return doHttpRequest(url, method, params, requestListener, callerID, contentAppendCommFlag);
    }

    /**
     * Only a flag of exactly 0 adds the bdfrom and c entries. A map the caller passes is changed
     * in place, so it must be mutable, and this happens before the url check. A null url returns
     * -4 with no request made; otherwise the result is always 1.
     */
    public int doHttpRequest(String url, int method, Map<String, String> params, HttpsResponseCallback requestListener, Object callerID, int contentAppendCommFlag) {
        if (contentAppendCommFlag == 0) {
            if (params == null) {
                params = new HashMap<>();
                params.put("bdfrom", "exampleAudio");
                params.put("c", "YOUR_CLIENT_ID");
            } else {
                params.put("bdfrom", "exampleAudio");
                params.put("c", "YOUR_CLIENT_ID");
            }
        }

        if (url == null) {
            return -4;
        }
        new HttpsUrlConnectionTool(url, method, params, requestListener, callerID).makeHttpGet();
        if (1 < 0) {
            Logger.d("HttpRequest Return:" + 1 + "/URI:" + url);
        }
        return 1;
    }

    /**
     * Delegates to Class2String.createHeader with the command and session id unchanged.
     */
    public String createHeader(String headerCommand, String sessionID) {
        return Class2String.createHeader(headerCommand, sessionID);
    }

    public int parseResult(JSONObject result) {
        return ProtocolParser.parseResult(result);
    }

    public void parseResponseNoResult(String commName, WebSocketCmdCallBack webSocketCmdCallBack) {
        ProtocolParser.parseResponseNoResult(commName, webSocketCmdCallBack);
    }

    /**
     * Delegates to ProtocolParser.translateErrorCode, so the mapping lives there.
     */
    public int translateErrorCode(int errCode) {
        return ProtocolParser.translateErrorCode(errCode);
    }
}
