/*
 * Process-wide, lazily created registry mapping command IDs to their HttpsClientImpl, so a client
 * can be found or dropped later by ID. Null IDs or clients are ignored, and putting an ID that is
 * already present replaces the earlier client.
 */
package com.alratec.communication.utils;

import com.alratec.communication.http.HttpsClientImpl;

import java.util.HashMap;
import java.util.Map;

public class HttpsRequestManager {

    private static HttpsRequestManager httpRequestManager = null;
    /**
     * A plain HashMap that none of the instance methods lock; only getInstance is synchronized.
     */
    private Map<String, HttpsClientImpl> mRequestMap = new HashMap<>();

    public static HttpsRequestManager getInstance() {
        synchronized (HttpsRequestManager.class) {
            if (httpRequestManager == null) {
                httpRequestManager = new HttpsRequestManager();
            }
        }
        return httpRequestManager;
    }

    public void add2RequestMap(String cmdId, HttpsClientImpl httpsClient) {
        if (cmdId == null || httpsClient == null) {
            return;
        }
        mRequestMap.put(cmdId, httpsClient);
    }

    public void removeFromRequestMap(String cmdId) {
        if (cmdId == null) {
            return;
        }
        mRequestMap.remove(cmdId);
    }

    public HttpsClientImpl getRequestHttpClient(String cmdId) {
        if (cmdId == null) {
            return null;
        }
        return mRequestMap.get(cmdId);
    }

    /**
     * Returns the live map, so changes made through it change the manager's contents.
     */
    public Map<String, HttpsClientImpl> getRequestMap() {
        return mRequestMap;
    }

    public void clearRequestMap() {
        if (mRequestMap != null) {
            mRequestMap.clear();
        }
    }
}
