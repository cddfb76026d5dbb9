/*
 * Mutable request pairing a gadget type id with the plug-in version currently installed on that
 * gadget; both come from the constructor and can be replaced through setters.
 */
package com.alratec.communication.sdk.message;

public class CheckUpdatePlugRequest {
//gadget类型id
    String gadgetTypeId;
//当前gadget安装的plug版本
    String plugVersion;

    /**
     * Neither argument is checked, so nulls are stored as given.
     */
    public CheckUpdatePlugRequest(String gadgetTypeId, String plugVersion) {
        this.gadgetTypeId = gadgetTypeId;
        this.plugVersion = plugVersion;
    }

    public String getGadgetTypeId() {
        return gadgetTypeId;
    }

    public void setGadgetTypeId(String gadgetTypeId) {
        this.gadgetTypeId = gadgetTypeId;
    }

    public String getPlugVersion() {
        return plugVersion;
    }

    public void setPlugVersion(String plugVersion) {
        this.plugVersion = plugVersion;
    }
}
