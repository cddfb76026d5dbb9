/*
 * Wraps a list of strings copied from a JSONArray by fromString, with index and count accessors
 * that answer null or 0 when nothing was read.
 */
package com.alratec.communication.sdk.message;

import java.io.Serializable;

import org.json.JSONArray;

public class GadgetValueDescription implements Serializable
{
	protected String[] value;// 设备值

	public GadgetValueDescription()
	{
		value = null;
	}

	public String[] getValues()
	{
	    return value;
	}
	
	public String getValues(int index)
	{
		// Gives null when no values were read or when index is at or past the end, e.g. index 2 on
		// a two-value list.
		if((value != null) && (index < value.length))
		{
			return value[index];
		}
		
		return null;
	}
	public int getValueNumber()
	{
		if(value!=null)
		{
			return value.length;
		}		
		return 0;
	}
	
	void fromString(Object obj, String alias) throws Exception
	{
		if(!"GadgetValueDescription".equals(alias))
		{
			return;
		}
				
		if(obj == null)
			return;
		JSONArray source = (JSONArray)obj;
		
		if (source != null && source.length() > 0)
		{
			value = new String[source.length()];
			for (int i = 0; i < source.length(); i++)
			{
				value[i] = source.getString(i);
			}
		}

	}
}
