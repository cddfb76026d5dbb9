/*
 * Passes gadget-creation responses to a subclass: only a create response with request id 2 whose
 * payload is a GadgetInfo reaches onGadgetCreate, and network changes and hub discovery are
 * ignored.
 */
package com.alratec.communication.sdk.bindcamera;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.ConstantDef;

/**
 * 监听 创建 gadget 响应
 */

public abstract class CreateGadgetListener implements BroadcastListener {
    @Override
    public void onDataComing(short requestId, ConstantDef.DATA_METHOD method, String path, Object data) {
        // Both the request id and the create method must match, and any other payload type is
        // dropped silently.
        if ((requestId == 2)
                && ConstantDef.DATA_METHOD.METHOD_CREATE.equals(method)) {
            if (data instanceof GadgetInfo) {
                GadgetInfo gadgetInfo = (GadgetInfo) data;
                onGadgetCreate(gadgetInfo);
            }
        }
    }

    @Override
    public void onNetworkChanged(ConstantDef.NETWORK_STATE newState, ConstantDef.NETWORK_TYPE netType) {

    }

    @Override
    public void onHubFound(String hubId, int status) {
        //don't care this info.
    }


    /**
     * Called at most once per matching broadcast, with the payload already cast.
     */
    public abstract void onGadgetCreate(GadgetInfo gadgetInfo);

}
