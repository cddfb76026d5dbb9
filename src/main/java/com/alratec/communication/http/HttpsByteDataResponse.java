/*
 * Callback contract for responses read as raw bytes, adding progress reports during the download
 * to the text-response callback it extends.
 */
package com.alratec.communication.http;

import java.io.IOException;

public interface HttpsByteDataResponse extends HttpsResponseCallback {
    void onByteResponse(Object contextUpLayer, byte[] content, int responseCode, IOException exception);

    void onProcessing(Object contextUpLayer, int totalSize, long curSize, long progress);
}
