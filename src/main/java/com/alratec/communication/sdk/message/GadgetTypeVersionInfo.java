/*
 * Holds a code plus version, OS version and image version strings, parsed from a JSONObject by
 * fromString and read back through getters.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

/**
 * 网关获取设备类型信息
 * */
public class GadgetTypeVersionInfo extends MessageBase
{
    String code;
    String version;
    String os_version;
    String image_version;

    public GadgetTypeVersionInfo()
    {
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
    
    public String getCode() 
    { 
        // Returns an empty string instead of null when no code was parsed, so callers can compare
        // it without a null check.
        return code == null ?"":code; 
    }
    
    /**
     * Each key is read only if present, so an absent key leaves that field's earlier value. Any
     * exception is swallowed, and fields already set keep their new values.
     */
    public void fromString(Object obj, String alias)
    {
        if (!"GadgetTypeVersionInfo".equals(alias))
        {
            return;
        }

        if(obj == null)
            return;
        JSONObject source = (JSONObject) obj;
        try
        {
            if (source.has("code"))
            {
                code = getStringValue(source,"code");
            }
            
            if (source.has("version"))
            {
                version = getStringValue(source,"version");
            }

            if (source.has("os_version"))
            {
                os_version = getStringValue(source,"os_version");
            }

            if (source.has("image_version"))
            {
                image_version = getStringValue(source,"image_version");
            }

        }
        catch (Exception e)
        {

        }
    }
}
