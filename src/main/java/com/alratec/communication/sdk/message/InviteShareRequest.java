/*
 * Carries a share invitation as two lists, the accounts to invite and the gadget ids to share;
 * both start null, and each setter stores the caller's list itself, so later edits to that list
 * show through the getters.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import java.util.List;

public class InviteShareRequest extends MessageBase {

    private List<ShareAccountList> shareAccountList;
    private List<String> shareGadgetIds;

    public void setShareAccountList(List<ShareAccountList> shareAccountList) {
        this.shareAccountList = shareAccountList;
    }

    public List<ShareAccountList> getShareAccountList() {
        return shareAccountList;
    }

    public List<String> getShareGadgetIds() {
        return shareGadgetIds;
    }

    public void setShareGadgetIds(List<String> shareGadgetIds) {
        this.shareGadgetIds = shareGadgetIds;
    }
}
