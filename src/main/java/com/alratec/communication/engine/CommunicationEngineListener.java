/*
 * Callbacks the communication engine exposes for timestamps, discovered hubs, network changes and
 * incoming messages; onMessageReceived returns a boolean result.
 */
package com.alratec.communication.engine;

import com.alratec.communication.sdk.ConstantDef;

public interface CommunicationEngineListener {
	void onTimeStampReceived(long ts);
	void onHubFound(String ipAddr, int port);
    void onNetworkChanged(ConstantDef.NETWORK_STATE state, ConstantDef.NETWORK_TYPE network_type);
    boolean onMessageReceived(String message);
}
