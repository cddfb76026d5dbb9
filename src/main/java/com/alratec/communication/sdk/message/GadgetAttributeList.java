package com.alratec.communication.sdk.message;

import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attributes of one gadget, kept by gadget id.
 */
public class GadgetAttributeList {
    private String gadgetId;
    private GadgetAttribute[] attributes;
    private SpeakerServiceAttr[] speakerServiceAttr;

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public GadgetAttribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(GadgetAttribute[] attributes) {
        this.attributes = attributes;
    }

    /**
     * The speaker services that go with the attributes (null for a gadget that is no speaker).
     */
    public SpeakerServiceAttr[] getServiceRelaAttr() {
        return speakerServiceAttr;
    }

    public void setSpeakerServiceAttr(SpeakerServiceAttr[] speakerServiceAttr) {
        this.speakerServiceAttr = speakerServiceAttr;
    }

    /**
     * Appends the attributes whose id this list doesn't hold yet.
     */
    public void addAttributes(GadgetAttribute[] added) {
        List<GadgetAttribute> all = new ArrayList<GadgetAttribute>();
        if (attributes != null) {
            all.addAll(Arrays.asList(attributes));
        }
        for (GadgetAttribute attribute : added) {
            boolean known = false;
            for (GadgetAttribute old : all) {
                known |= TextUtils.equals(old.getAttributeID(), attribute.getAttributeID());
            }
            if (!known) {
                all.add(attribute);
            }
        }
        attributes = all.toArray(new GadgetAttribute[all.size()]);
    }
}
