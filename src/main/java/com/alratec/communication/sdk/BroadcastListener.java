package com.alratec.communication.sdk;

/**
 * In-process listener for data pushed by the SDK (IBroadcastListener is its Binder twin): data of a
 * module changed, the network state changed, or a hub was found on the LAN.
 */
public interface BroadcastListener {
    void onDataComing(short module, ConstantDef.DATA_METHOD method, String id, Object data);

    void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE type);

    void onHubFound(String hubId, int state);
}
