/*
 * Turns SDK broadcasts into per-gadget online and offline callbacks. Only status data of the
 * gadget module is used: its payload is walked as a GadgetStatus array, and onLine or offLine is
 * called for each entry. Network and hub events are ignored.
 */
package com.lenovo.linkapp.updatedevice;

import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.alratec.communication.sdk.BroadcastListener;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.utils.Logger;

/**
 * 监听设备状态
 */

public abstract class DeviceStatuListener implements BroadcastListener {

    @Override
    public void onNetworkChanged(ConstantDef.NETWORK_STATE network_state, ConstantDef.NETWORK_TYPE network_type) {

    }

    @Override
    public void onHubFound(String s, int i) {

    }

    @Override
    public void onDataComing(short module, ConstantDef.DATA_METHOD data_method, String id, Object o) {
        Logger.i("cloud notfitycation,module: " + module + ", method: " + data_method
                + ", id: " + id + ", object: " + o);
        // A null payload returns before the cast below.
        if (o == null) return;

        // module 2: gadget data
        if (module == ConstantDef.DATA_MODULE.SYNC_TYPE_GADGET
                && ConstantDef.DATA_METHOD.METHOD_STATUS.equals(data_method)) {
            // The cast expects status payloads of this module to be GadgetStatus arrays; any other
            // type throws ClassCastException here.
            for (GadgetStatus gadgetStatus : (GadgetStatus[]) o) {
                Logger.i("gadget =" + gadgetStatus.getGadgetId() + ", isOnline? =" + gadgetStatus.isOnLine());
                if (gadgetStatus.isOnLine()) {
                    onLine(gadgetStatus.getGadgetId());
                } else {
                    offLine(gadgetStatus.getGadgetId());
                }
            }
        }

    }

    /**
     * Called once per gadget reported online, in payload order.
     */
    protected abstract void onLine(String gadgetId);

    protected abstract void offLine(String gadgetId);
}
