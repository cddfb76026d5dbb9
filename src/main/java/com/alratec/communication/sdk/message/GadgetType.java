/*
 * Describes a gadget type read from a JSONObject: identity, vendor, resource URLs, connection and
 * discovery details, plus the actions, attributes and hub capabilities found under its description
 * object. fromString first reads the flat keys with org.json getters that throw on a missing key.
 * It then hands the description object to three private readers, each of which returns null on an
 * empty or failing array. Getters expose the parsed values; setVersion is the only setter, and
 * fromString does not fill mGadgetTypeVersion.
 */
package com.alratec.communication.sdk.message;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class GadgetType implements Serializable
{
    private String gadget_type_id;
    private String class_desc;
    private String name;
    private String vendor;
    private boolean ifttt_action;
    private boolean ifttt_attr;
    private String mGadgetTypeVersion;
    private String class_ids;
    private String hub_res_url;
    private String client_res_url;
    private String depshub;
    private String connect_type;
    private boolean push_msg_flag;
    private String discovery_type;
    private String locale;
    private String display;
    
    public String getVersion()
    {
        return mGadgetTypeVersion;
    }

    public void setVersion(String ver) {
        this.mGadgetTypeVersion = ver;
    }

    /**
     * These three arrays stay null unless fromString reaches the description step and the matching
     * list is present and non-empty.
     */
    protected GadgetActionDescription[] actions;
    protected GadgetAttributeDescription[] attributes;
    protected String[] hubCapability;

    public GadgetType()
    {

    }
    
    /**
     * 获取描述标签
     * 
     * @return 描述标签
     * */
    public String getTag()
    {
        return class_desc;
    }

    /**
     * 获取设备类型的连接方式描述
     * 
     * @return 设备类型的连接方式描述
     * */
    public String getConnectType()
    {
        return connect_type;
    }
    
    /**
     * 获取设备类型的id
     * 
     * @return 设备类型的id
     * */
    public String getId()
    {
        return gadget_type_id;
    }
    
    /**
     * 获取设备类型的名字
     * 
     * @return 设备类型的名字
     * */
    public String getName()
    {
        return name;
    }
    
    /**
     * 获取设备的vendor
     * 
     * @return 设备的vendor
     * */
    public String getVendor()
    {
        return vendor;
    }
    
    /**
     * 获取设备类型是否支持动作
     * 
     * @return 设备类型是否支持动作
     * */
    public boolean getIfttAction()
    {
        return ifttt_action;
    }
    
    /**
     * 获取该设备的种类
     * 
     * @return 设备的种类
     * */
    public String getClassIds()
    {
        return class_ids;
    }
    
    /**
     * 获取手机端的资源
     * 
     * @return 手机端的资源
     * */
    public String getClientRes()
    {
        return client_res_url;
    }
    
    /**
     * 获取hub的资源
     * 
     * @return hub的资源
     * */
    public String getHubRes()
    {
        return hub_res_url;
    }
    
    /**
     * 获取是否支持推送消息
     * 
     * @return 设备是否支持推送消息
     * */
    public boolean getFlagPushMsg()
    {
        return push_msg_flag;
    }

    /**
     * 获取设备类型是否支持属性
     * 
     * @return 设备类型是否支持属性
     * */
    public boolean getIftttAttr() 
    {
        return ifttt_attr;
    }

    /**
     * 获取设备属性
     * 
     * @return 设备属性
     * */
    public GadgetAttributeDescription[] getAttributes() 
    {
        return attributes;
    }
    
    /**
     * 获取设备动作
     * 
     * @return 设备动作
     * */
    public GadgetActionDescription[] getActions() 
    {
        return actions;
    }

    /**
     * 获取支持该设备的hub的能力集合
     * 
     * @return 该设备的hub的能力集合
     * */
    public String[] getHubCapability() 
    {
        return hubCapability;
    }

    public String getHubDepend()
    {
        return depshub;
    }
    
    public String discoveryType()
    {
        return discovery_type;
    }
    
    public String getLocal() {
        return locale;
    }

    public String getIsDisplay() {
        return display;
    }

    /**
     * Returns null for a null or empty array, otherwise copies each element with getString; unlike
     * the readers below, it lets exceptions reach the caller.
     */
    String[] getStringArray(JSONArray source) throws Exception
    {
        String[] result = null;
        if (source != null && source.length() > 0)
        {
            result = new String[source.length()];
            for (int i = 0; i < source.length(); i++)
            {
                String item = source.getString(i);
                result[i] = item;
            }
        }
        return result;
    }

    /**
     * Parses only under the "GadgetType" alias with a non-null obj. Every key except push_msg_flag
     * is read with a throwing getter, so the first missing or mistyped key ends parsing in the
     * catch. Keys read before it are kept, while later ones and all three description arrays stay
     * as they were.
     */
    public void fromString(Object obj, String alias)
    {
        if (!"GadgetType".equals(alias))
        {
            return;
        }
        
        if(obj == null)
            return;
        JSONObject source = (JSONObject) obj;
        try
        {
            gadget_type_id = source.getString("gadget_type_id");
            // optBoolean gives false for a missing or unreadable flag instead of throwing, so this
            // key is optional.
            push_msg_flag = source.optBoolean("push_msg_flag");
            ifttt_action = source.getBoolean("ifttt_action");
            ifttt_attr = source.getBoolean("ifttt_attr");
            class_ids = source.getString("class_ids");
            hub_res_url = source.getString("hub_res_url");
            client_res_url = source.getString("client_res_url");
            name = source.getString("name");
            vendor = source.getString("vendor");
            connect_type = source.getString("connect_type");
            class_desc = source.getString("class_desc");
            depshub = source.getString("depshub");
            discovery_type =source.getString("discovery_type");
            locale =source.getString("locale");
            display =source.getString("display");

            // Read last, so it is reached only when every flat key above parsed; getJSONObject
            // throws when description is absent.
            JSONObject description = source.getJSONObject("description");
            if (description != null)
            {
                // Each reader catches its own failures, so a bad attributes list does not stop
                // actions or hub_capability from being read.
                attributes = readAttributes(description);
                actions = readActions(description);
                hubCapability = readHubCapability(description);
            }
            
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * A missing attributes key makes getJSONArray throw and yields null. Each slot is created
     * before its item is read, so a failure on item i returns an array with objects in slots 0 to
     * i and null after. For example, a failure on the second of three items gives [a, b, null],
     * where b was created but not necessarily filled.
     */
    private GadgetAttributeDescription[] readAttributes(JSONObject object)
    {
        GadgetAttributeDescription[] result = null;

        try
        {
            JSONArray array = object.getJSONArray("attributes");
            if (array != null && array.length() > 0)
            {
                result = new GadgetAttributeDescription[array.length()];
                for (int i = 0; i < array.length(); i++)
                {
                    result[i] = new GadgetAttributeDescription();

                    JSONObject item = array.getJSONObject(i);
                    result[i].fromString(item, "GadgetAttributeDescription");
                }
            }
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Same pattern as readAttributes, except the item is cast from array.get. A non-object element
     * therefore throws ClassCastException, which is also caught here and leaves the slots after it
     * null.
     */
    private GadgetActionDescription[] readActions(JSONObject object)
    {
        GadgetActionDescription[] result = null;

        try
        {
            JSONArray array = object.getJSONArray("actions");
            if (array != null && array.length() > 0)
            {
                result = new GadgetActionDescription[array.length()];
                for (int i = 0; i < array.length(); i++)
                {
                    result[i] = new GadgetActionDescription();

                    JSONObject item = (JSONObject) array.get(i);
                    result[i].fromString(item, "GadgetActionDescription");
                }
            }
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Returns null when hub_capability is absent or empty, or when any element is not a String,
     * since the cast then throws and the partial items array is dropped.
     */
    private String[] readHubCapability(JSONObject object)
    {
        String[] result = null;

        try
        {
            if (object.has("hub_capability"))
            {
                JSONArray array = object.getJSONArray("hub_capability");
                if (array != null && array.length() > 0)
                {
                    // only published once every element was read
                    String[] items = new String[array.length()];
                    for (int i = 0; i < array.length(); i++)
                    {
                        items[i] = (String) array.get(i);
                    }
                    result = items;
                }
            }
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Prints only the id, flags, resource URLs, name, vendor, connect type and class fields;
     * depshub, discovery_type, locale, display and the nested arrays are left out.
     */
    public String toString()
    {
        return ("type:" + gadget_type_id + "/push:" + push_msg_flag + "/act:" + ifttt_action + "/attr:" + ifttt_attr + "/hubres:" + hub_res_url + "/client:" + client_res_url +
        		"/name:" + name + "/vendor:" + vendor + "/connecttype:" + connect_type + "/des:" + class_desc + "/class:" + class_ids);
    }

}
