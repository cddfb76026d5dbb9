package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

/**
 * One entry of a batch removal: what kind of data (a hub, with the devices behind it) and its id.
 */
public class BatchRemoveRequest extends MessageBase {
    public static final String DATA_TYPE_HUB = "hub";

    private String dataType;
    private String id;

    public BatchRemoveRequest(String dataType, String id) {
        this.dataType = dataType;
        this.id = id;
    }

    /**
     * Removal of the hub with this id, which takes its devices with it.
     */
    public static BatchRemoveRequest getBatchRemoveRequest(String hubId) {
        return new BatchRemoveRequest(DATA_TYPE_HUB, hubId);
    }

    public String getDataType() {
        return dataType;
    }

    public String getId() {
        return id;
    }
}
