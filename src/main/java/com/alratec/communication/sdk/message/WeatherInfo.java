/*
 * Holds a weather report for a city: condition code, text, temperature, PM2.5 reading, condition
 * and image code as strings, plus the local time at which it was parsed. fromString fills these
 * from a WeatherInfo JSON object and logs both the input and the parsed code and text. Setters
 * exist for six fields but not for img_code or data_time, which only fromString writes.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;
import com.alratec.communication.utils.Logger;

import org.json.JSONObject;

public class WeatherInfo extends MessageBase {
	protected String code;
    protected String text;
    protected String temp;
    protected String pm2_5;
    protected String city;
    /**
     * Milliseconds since the epoch from the device clock at parse time, not a value from the JSON;
     * it stays 0 until a parse reaches its end.
     */
    protected long data_time;
    protected String condition;
    protected String img_code;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPm2_5() {
        return pm2_5;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageCode() {
        return img_code;
    }
    
    public long getTime() {
        return data_time;
    }

    public void fromString(Object object, String table) {
        try{
        	// Logs before the table check, so every call, including calls for other tables, is
        	// written to the debug log.
        	Logger.d("jdoe in info1 = "+table+" "+object);
        	if(!"WeatherInfo".equals(table)){
        		return;
        	}
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            code = getStringValue(jobj, "code");
            text = getStringValue(jobj, "text");
            temp = getStringValue(jobj, "temp");
            city = getStringValue(jobj, "city");
            pm2_5 = getStringValue(jobj, "pm2_5");
            condition = getStringValue(jobj, "condition");
            img_code = getStringValue(jobj, "img_code");
            Logger.d("jdoe in info = "+code+" "+text);
            // Set last, so it changes only when every field above was read without an exception.
            data_time = System.currentTimeMillis();
        }catch (Exception e){
        }
    }

}
