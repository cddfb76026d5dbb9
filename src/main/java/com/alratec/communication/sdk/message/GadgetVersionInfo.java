/*
 * Holds a devices type id, a model and three version strings, filled from a JSONObject by
 * fromString and exposed through read-only getters.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * 网关获取支持的设备信息
 * */
public class GadgetVersionInfo extends MessageBase
{
    String devices_type_id;
    String devices_model;
    String version;
    String os_version;
    String image_version;

    public GadgetVersionInfo()
    {
    }

    public String getDevicesTypeId()
    {
        return devices_type_id;
    }

    public String getDevicesModel()
    {
        return devices_model;
    }

    public String getVersion() 
    { 
        return version; 
    }
    
    public String getOsVersion() 
    { 
        return os_version; 
    }
    
    public String getImageVersion() 
    { 
        return image_version; 
    }

    /**
     * Reads only under the "GadgetVersionInfo" alias. The cast sits inside the try, so a
     * non-JSONObject argument is swallowed with no field changed, and a failing lookup keeps the
     * fields assigned before it.
     */
    public void fromString(Object obj, String alias) {
        try {
            if (!"GadgetVersionInfo".equals(alias)) {
                return;
            }

            JSONObject source = (JSONObject) obj;
            if (source == null)
                return;
            devices_type_id = getStringValue(source, "devices_type_id");
            devices_model = getStringValue(source, "devices_model");
            version = getStringValue(source, "version");
            os_version = getStringValue(source, "os_version");
            image_version = getStringValue(source, "image_version");

        } catch (Exception e) {

        }
    }
}
