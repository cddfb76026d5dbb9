/*
 * Holds the user and the gadget array carried by a member-quit message; both are filled through
 * setters rather than JSON parsing, and the array is stored and returned as the same reference,
 * not a copy.
 */
package com.alratec.communication.sdk.message;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.message.MessageBase;

public class MemberQuitInfo extends MessageBase{

    private UserInfo mUser;
    private GadgetInfo[] mGadgetIds;

    public void setUser(UserInfo user) {
        this.mUser = user;
    }

    public UserInfo getUser() {
        return mUser;
    }

    public void setGadget(GadgetInfo[] gadgets) {
        this.mGadgetIds = gadgets;
    }

    public GadgetInfo[] getGadgets() {
        return mGadgetIds;
    }

}
