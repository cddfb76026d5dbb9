/*
 * Callback that receives a request's context, response text, status code and exception.
 */
package com.alratec.communication.http;

import java.io.IOException;

public interface HttpsResponseCallback {
    void onResponse(Object context,
                    String content, int responseCode,
                    IOException exception);

}
