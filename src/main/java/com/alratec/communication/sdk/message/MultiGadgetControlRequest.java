/*
 * Builds a control request for one gadget. The static factory takes a GadgetInfo and a parameter
 * array, copies the gadget's id, and asks DataPool for the control action id that matches that
 * gadget. It stores the params array as given. Plain getters and setters then expose the three
 * values to whoever sends the request.
 */
package com.alratec.communication.sdk.message;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.message.MessageBase;
import com.alratec.communication.sdk.DataPool;

import java.util.Arrays;

public class MultiGadgetControlRequest extends MessageBase {

    private String actionId;
    private String[] params;
    private String gadgetId;

    /**
     * @return the actionId
     */
    public String getActionId() {
        return actionId;
    }

    /**
     * @param actionId the actionId to set
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * @return the params
     */
    public String[] getParams() {
        return params;
    }

    /**
     * @param params the params to set
     */
    public void setParams(String[] params) {
        this.params = params;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public MultiGadgetControlRequest() {
    }

    @Override
    public String toString() {
        // The text lists actionId and params only; gadgetId does not appear in it.
        return "MutiGadgetControlRequest{" +
                ", actionId='" + actionId + '\'' +
                ", params=" + Arrays.toString(params) +
                '}';
    }

    /**
     * Expects a non-null gadgetInfo, since its id is read directly. params is kept by reference,
     * so later changes to the caller's array show up in the request.
     */
    public static MultiGadgetControlRequest getMutiGadgetControlRequests(GadgetInfo gadgetInfo,  String[] params) {
        MultiGadgetControlRequest multiGadgetControlRequest = new MultiGadgetControlRequest();
        multiGadgetControlRequest.setGadgetId(gadgetInfo.getId());
        multiGadgetControlRequest.setActionId(DataPool.getControlActionId(gadgetInfo));
        multiGadgetControlRequest.setParams(params);
        return multiGadgetControlRequest;
    }
}
