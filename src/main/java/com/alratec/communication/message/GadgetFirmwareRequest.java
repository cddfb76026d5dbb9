/*
 * Carries a gadget id and gadget type id set by the caller, with no JSON parsing of its own.
 */
package com.alratec.communication.message;

public class GadgetFirmwareRequest extends MessageBase {
    private String gadget_id;
    private String gadget_type_id;

    public String getGadget_id() {
        return gadget_id;
    }

    public void setGadget_id(String gadget_id) {
        this.gadget_id = gadget_id;
    }

    public String getGadget_type_id() {
        return gadget_type_id;
    }

    public void setGadget_type_id(String gadget_type_id) {
        this.gadget_type_id = gadget_type_id;
    }
    public String toString() {
        // Yields "{gadget_id:A/gadget_type_id:B}" instead of the base class's Gson output,
        // printing "null" for an unset field.
        String result = "{gadget_id:"+gadget_id+
                "/gadget_type_id:"+gadget_type_id+"}";
        return result;
    }
}
