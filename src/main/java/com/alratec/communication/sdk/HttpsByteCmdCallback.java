/*
 * Callback for HTTPS commands: reports progress, then a text or byte-array response, each with the
 * caller's tag, a status and any IOException.
 */
package com.alratec.communication.sdk;

import java.io.IOException;

public interface HttpsByteCmdCallback {
       
    public void onProcessing(Object tag, int toBeCompleted, long completedLength, long totalLength);
    public void onResponse(Object tag, String response, int status, IOException e);
    public  void onByteResponse(Object tag, byte[] response, int status, IOException e);
    
}
