/*
 * Converts named JSON arrays inside a reply into arrays of gadget types, filling each element
 * through its fromString method. Each helper returns null when the array is missing or empty. The
 * helpers differ in what they return when an element fails partway through: some return null,
 * others return a partly filled array.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.alratec.communication.sdk.message.GadgetAttributeList;
import com.alratec.communication.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessGadgetInfo {

	/**
	 * Reads the "attributes" array; getAttributeList calls this once for each gadget.
	 */
	public static GadgetAttribute[] getAttributesList(JSONObject json){
		GadgetAttribute[] array = null;
		try{
			JSONArray jsonAttributes = json.getJSONArray("attributes");
			if(jsonAttributes != null && jsonAttributes.length() > 0){
				// The array exists before the loop; if element i fails, the partly filled
				// array is discarded and null is returned.
				array = new GadgetAttribute[jsonAttributes.length()];
				for(int i = 0; i < jsonAttributes.length(); ++i){
					array[i] = new GadgetAttribute();
					JSONObject elements = (JSONObject)jsonAttributes.get(i);
					array[i].fromString(elements, "GadgetAttribute");
				}
			}
		}catch(Exception e){
			Logger.d("getAttributesList failed: " + e);
			array = null;
		}
		return array;
	}
	
	/**
	 * Works like getAttributesList but reads the array named by listName; a failure at any element
	 * returns null.
	 */
	protected static GadgetInfo[] getGadgetInfoList(JSONObject json, String listName){
		GadgetInfo[] array = null;
		try {
			JSONArray jArray = json.getJSONArray(listName);
			if (jArray != null && jArray.length() > 0) {
				array = new GadgetInfo[jArray.length()];
				for (int j = 0; j < jArray.length(); j++) {
					array[j] = new GadgetInfo();
					JSONObject elements = (JSONObject) jArray.get(j);
					array[j].fromString(elements, "GadgetInfo");
					Logger.d("gadgetInfo=" + array[j]);
				}
			}
		} catch (Exception e) {
			Logger.d("getGadgetInfoList failed: " + e);
			array = null;
		}
		
		return array;
	}
	
	/**
	 * Unlike getAttributesList and getGadgetInfoList, its catch keeps the array. If element j
	 * fails, the array is still returned, with slot j holding the partly filled status and the
	 * later slots null.
	 */
	private GadgetStatus[] getGadgetStatusList(JSONObject json, String listName){
		GadgetStatus[] array = null;
		try {
			JSONArray jArray = json.getJSONArray(listName);
			if (jArray != null && jArray.length() > 0) {
				array = new GadgetStatus[jArray.length()];
				for (int j = 0; j < jArray.length(); j++) {
					array[j] = new GadgetStatus();
					JSONObject elements = (JSONObject) jArray.get(j);
					array[j].fromString(elements, "GadgetStatus");
					Logger.d("gadget status=" + array[j].isOnLine()+"   ID:"+array[j].getGadgetId());
				}
			}
		} catch (Exception e) {
		}
		
		return array;
	}
	
	/**
	 * Pairs each entry of "gadgets" with its "gadget_id" and its attribute array.
	 */
	protected static GadgetAttributeList[] getAttributeList(JSONObject dataJSON) {
		GadgetAttributeList[] array = null;
        try {
            JSONArray jArray = dataJSON.getJSONArray("gadgets");
            if (jArray != null && jArray.length() > 0) {
            	array = new GadgetAttributeList[jArray.length()];
            	for (int i = 0; i < jArray.length(); i++) {
            		JSONObject gadget = (JSONObject) jArray.get(i);
                    String gadgetId = gadget.getString("gadget_id");
                    // Returns null for a gadget without attributes instead of throwing, so the
                    // entry is still created with null attributes.
                    GadgetAttribute[] gadgetAttributes = getAttributesList(gadget);
                    
                    array[i] = new GadgetAttributeList();
                    array[i].setGadgetId(gadgetId);
                    array[i].setAttributes(gadgetAttributes);
				}
            }
        } catch (Exception e) {
        }
        // A missing "gadget_id" stops the loop but the array is kept, so that slot and every later
        // one stay null.
        return array;
    }
}
