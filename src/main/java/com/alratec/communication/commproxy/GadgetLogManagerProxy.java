/*
 * Fetches a gadget's history log over HTTP POST. The shared response callback reads the body's
 * code field and, for code 0, turns the attributes array into GadgetLogAttribute objects. It then
 * maps the server code to a library error code and hands both to the caller's callback.
 */
package com.alratec.communication.commproxy;

import com.lenovo.plugin.smarthome.aidl.GadgetLogAttribute;
import com.alratec.communication.http.HttpsResponseCallback;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.message.GadgetLogRequest;
import com.alratec.communication.utils.Class2String;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GadgetLogManagerProxy extends CommProxyBase {
    @Override
    protected String getProxyName() {
        return GadgetLogManagerProxy.class.getName();
    }
    @Override
    protected String getRequestMessageType() {
        return "history";
    }

    @Override
    protected String getResponseMessageType() {
        return "history_ack";
    }
    
    /**
     * Worked example: a body code of 49104 becomes 100; any other value goes through
     * translateErrorCodeBasic.
     */
    private int translateErrorCode(int errorCode) {
        switch (errorCode) {
            case 49104:
                return 100;
            default:
                return translateErrorCodeBasic(errorCode);
        }
    }
    
    /**
     * Returns null for a null or empty array or for any element that fails to parse, so callers
     * never see a partly filled array.
     */
    private GadgetLogAttribute[] getGadgetLogAttributes(JSONArray attrs) {
    	GadgetLogAttribute[] arrAttrs = null;
    	
    	try {
    		if (attrs != null && attrs.length() > 0) {
    			// only handed out once every attribute has been parsed
    			GadgetLogAttribute[] parsedAttrs = new GadgetLogAttribute[attrs.length()];
    			for (int i = 0; i < attrs.length(); i++) {
    				parsedAttrs[i] = new GadgetLogAttribute();
    				// The raw array element is handed to fromString as is, whatever its JSON type.
    				parsedAttrs[i].fromString(attrs.get(i), "GadgetLogAttribute");
    			}
    			arrAttrs = parsedAttrs;
    		}
    	} catch (Exception e) {
    	}
		return arrAttrs;
    }

    HttpsResponseCallback getGadgetLogResponseCallback = new HttpsResponseCallback() {
        @Override
        public void onResponse(Object obj, String response, int retCode, IOException e) {
            HttpsCmdCallback<GadgetLogAttribute[]> callback = null;
            JSONObject jsonObj = null;
            if(obj==null) return;
            GadgetLogAttribute[] gadgetLogAttributes = null;
            int errorCode = retCode;
            callback = (HttpsCmdCallback<GadgetLogAttribute[]>)obj;
            // For a non-200 status, the raw HTTP code is reported with null attributes.
            if(retCode==200) {
                try {
                    jsonObj = new JSONObject(response);
                    int result = jsonObj.getInt("code");
                    if (result == 0) {
                        jsonObj.getString("gadget_id");
                        gadgetLogAttributes = getGadgetLogAttributes(jsonObj.getJSONArray("attributes"));
                    }
                    // The server code is translated even on success, so a failure code still
                    // reaches the callback, with null attributes.
                    errorCode = translateErrorCode(result);
                } catch(Exception ex){
                    // Malformed JSON or a missing code or attributes key is reported as 390.
                    errorCode=390;
                }
            }
            if(callback !=null)
            	callback.onResponse(gadgetLogAttributes, errorCode);
        }
    };

    public int getGadgetLog(GadgetLogRequest request, HttpsCmdCallback<GadgetLogAttribute[]>  callback, int requestCode) {
        // The request body is built by Class2String, and the caller's callback rides along as the
        // context object for getGadgetLogResponseCallback.
        return doPost("gadget/log", null, Class2String.gadgetLogRequest2String(request), getGadgetLogResponseCallback, callback, requestCode);
    }
}
