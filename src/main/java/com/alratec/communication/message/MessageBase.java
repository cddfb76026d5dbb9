/*
 * Base for the message classes. It converts whole objects to and from JSON with Gson, skipping
 * every field not marked @Expose. Its org.json readers turn a missing key or a read error into
 * null.
 */
package com.alratec.communication.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBase implements Serializable{
    @Override
    public String toString()
    {
        GsonBuilder builder = new GsonBuilder();
        // Only fields annotated @Expose are written, so a subclass with no such fields serialises
        // as "{}".
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();
        try
        {
            return gson.toJson(this);
        }catch (Exception ex)
        {
            return "";
        }
    }

    public static Object buildFromString(String jsonString, Class T)
    {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson gson = builder.create();
        try
        {
            // Fields without @Expose keep their defaults in the new instance; malformed JSON or
            // any other failure returns null.
            return gson.fromJson(jsonString, T);
        } catch (Exception ex)
        {
            return null;
        }
    }

    protected String getStringValue(JSONObject jsonObject, String key)
    {
        String result = null;
        try
        {
            // has() is checked first, so a missing key returns null quietly; a null jsonObject
            // throws and is also caught, giving null.
            if(jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    protected Integer getIntegerValueIfExits(JSONObject jsonObject, String key)
    {
        Integer result = null;
        try
        {
            if(jsonObject.has(key)) {
                // The int is boxed so null can mean absent or unreadable, e.g. 5 or "5" yields 5
                // and "x" yields null.
                result = jsonObject.getInt(key);
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    public String[] array2String(JSONArray jsonData)
    {
        String[] arrContacts = new String[0];
        if(null != jsonData)
        {
            try
            {
                // A null or empty JSONArray gives null, never an empty array.
                if(jsonData.length() < 1)
                {
                    arrContacts = null;
                }
                else {
                    arrContacts = new String[jsonData.length()];
                    for(int i = 0; i < jsonData.length(); ++ i)
                    {
                        // If an element cannot be read, the loop stops and the partly filled array
                        // is returned, with the later slots left null.
                        arrContacts[i] = jsonData.getString(i);
                    }
                }
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            arrContacts = null;
        }

        return arrContacts;
    }
}
