/*
 * Lazily created singleton that sends HTTPS requests through ThirdProxyBase and routes each
 * response back to the caller's HttpsCmdCallback.
 */
package com.alratec.communication.thirdproxy;

import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;

import java.io.IOException;
import java.util.Map;

public class HttpsRequesterManager extends ThirdProxyBase {
    private static HttpsRequesterManager mInstances;
    /**
     * One callback serves every request: the caller's listener travels as the tag, so it is cast
     * back and given body and status code, while the exception argument is dropped; a null
     * listener means the response is ignored.
     */
    private HttpsResponseCallback doHttpRequestCallBack = new HttpsResponseCallback() {
        public void onResponse(Object tag, String response, int responseCode, IOException exception) {
            HttpsCmdCallback requesterListener = (HttpsCmdCallback) tag;
            if (requesterListener != null) {
                requesterListener.onResponse(response, responseCode);
            }
        }
    };

    public static HttpsRequesterManager getInstance() {
        return mInstances == null ? (mInstances = new HttpsRequesterManager()) : mInstances;
    }

    public int doRequest(String uri, int method, Map<String, String> params, HttpsCmdCallback requesterListener) {
        // Passes 1 as contentAppendCommFlag, so ThirdProxyBase adds none of its fixed parameters.
        return doRequest(uri, method, params, this.doHttpRequestCallBack, requesterListener, 1);
    }
}
