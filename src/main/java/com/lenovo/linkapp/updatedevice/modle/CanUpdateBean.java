/*
 * Carries the server's answer to a device update check, which Gson fills from the response body: a
 * code, a timestamp and a list of per-device update policies. The nested policy type stores only a
 * few server fields itself. Its version, mac/ip, name and type getters look the gadget up in
 * DataPool by gadget_id on every call, so they reflect the local device cache at that moment.
 * Presenters filter the list and write the survivors back through setOta_policies, after which
 * isHaveNewVersion reports whether any remain.
 */
package com.lenovo.linkapp.updatedevice.modle;

import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器上的设备更新信息
 */
public class CanUpdateBean implements Serializable {
    private String code;


    private int ts;
    /**
     * Starts as an empty list, so a response without this key still yields an empty, non-null
     * list; setOta_policies refills this same instance rather than replacing it.
     */
    private List<OtaPoliciesBean> ota_policies = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setOta_policies(List<OtaPoliciesBean> ota_policies) {
        // Clearing first means the result holds exactly the passed policies and never old plus new
        // ones; the argument must be non-null or addAll throws.
        if (!this.ota_policies.isEmpty())
        {
            this.ota_policies.clear();
        }
        this.ota_policies.addAll(ota_policies);
    }

    public boolean isHaveNewVersion() {
        return (ota_policies != null && !ota_policies.isEmpty());
    }

    public List<OtaPoliciesBean> getDevices() {
        return ota_policies;
    }

    public static class OtaPoliciesBean implements Serializable {
        private String currentVersion;
        private String lastest_version;
        private String gadget_id;
        private String flag;
        //mac + ip
        private String MacIp = "000000000000";
        public OtaPoliciesBean() {
        }

        public OtaPoliciesBean(String gadgetId) {
            gadget_id = gadgetId;
        }

        public String getCurrentVersion() {
            // Falls back to "0.0.1" when DataPool has no attributes for the gadget or none has ID
            // 0x10000001; otherwise returns the first value of the matching attribute.
            GadgetAttribute[] gadgetAttributes = DataPool.gadgetAttributesBydId(gadget_id);
            if (gadgetAttributes == null) {
                return "0.0.1";
            }

            for (int i = 0; i < gadgetAttributes.length; i++) {
                if ("0x10000001".equals(gadgetAttributes[i].getAttributeID())) {
                    return gadgetAttributes[i].getAttributeValue()[0];
                }
            }
            return "0.0.1";
        }
        public String getMacIp() {
            // Same lookup as getCurrentVersion but for attribute 0x1000000c, with the MacIp field
            // as the fallback.
            GadgetAttribute[] gadgetAttributes = DataPool.gadgetAttributesBydId(gadget_id);
            if (gadgetAttributes == null) {
                return MacIp;
            }

            for (int i = 0; i < gadgetAttributes.length; i++) {
                if ("0x1000000c".equals(gadgetAttributes[i].getAttributeID())) {
                    return gadgetAttributes[i].getAttributeValue()[0];
                }
            }
            return MacIp;
        }

        public String getLastest_version() {
            return lastest_version;
        }

        public String getGadget_id() {
            return gadget_id;
        }

        public String getFlag() {
            return flag;
        }

        public String getDeviceName() {

            if (DataPool.gadgetInfoById(gadget_id) != null) {
                return DataPool.gadgetInfoById(gadget_id).getName();
            } else {
                return "";
            }
        }

        public int getDeviceTypeID() {
            GadgetInfo gInfo = DataPool.gadgetInfoById(gadget_id);
            if (gInfo != null) {
                // The type ID string must parse as a decimal int or parseInt throws
                // NumberFormatException; 0 is returned only when the gadget is unknown.
                return Integer.parseInt(gInfo.getGadgetTypeID());
            }
            return 0;
        }

        public boolean isUpdating() {
            // Reads the per-gadget flag that ShowUpdateListPresenter.recordUpdateInfo writes after
            // a successful update command; false if it was never set.
            return SharedPreferencesUtils.get(BaseApplication.getApplication(), "isHaveNewVersion" + gadget_id, false);

        }
        public static final transient String updateActionId = "0x1000000a";


        public String getUpdateActionId()
        {
            return updateActionId;
        }
    }
}
