/*
 * Pairs the caller's callback with an optional saved command so that both travel through a web
 * socket send as one context object. getSavedCmd casts the command to T without a check, and
 * clearUpLayerContext drops both references.
 */
package com.alratec.communication.commproxy;

public class CallbackContext<T> {
    private Object mCmdSaved;
    private Object mUpLayerContext;     //WebsocketCmdCallBack

    public CallbackContext(Object upLayerContext, Object saveCmd) {
        mUpLayerContext = upLayerContext;
        mCmdSaved = saveCmd;
    }

    public T getSavedCmd() {
        return (T) mCmdSaved;
    }

    public Object getUpLayerContext() {
        return mUpLayerContext;
    }

    public void clearUpLayerContext(){
        mCmdSaved = null;
        mUpLayerContext = null;
    }

}
