package com.alratec.communication.sdk;

/**
 * In-process answer to a command sent over the web socket: the result code and the data that came
 * with it, typed by the caller as T (aidl.websocketcallback.WebSocketCmdCallBack is its Binder twin).
 */
public interface WebSocketCmdCallBack<T> {
    void onResponse(int code, T data);
}
