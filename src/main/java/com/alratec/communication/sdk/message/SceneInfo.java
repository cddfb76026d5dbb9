/*
 * Holds a scene's id and name. They are filled either through setters or by fromString from a JSON
 * object with scene_id and scene_name when the table name is SceneInfo.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

import org.json.JSONObject;

public class SceneInfo extends MessageBase{
    protected String scene_id;
    protected String scene_name;

    public String getId() {
        return scene_id;
    }

    public void setId(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getName() {
        return scene_name;
    }

    public void setName(String scene_name) {
        this.scene_name = scene_name;
    }

    public void fromString(Object object, String table) {
        try{
        	if (!"SceneInfo".equals(table)) {
        		return;
        	}
            JSONObject jobj = (JSONObject)object;
            if (jobj == null)
                return;
            scene_id = getStringValue(jobj, "scene_id");
            scene_name = getStringValue(jobj, "scene_name");
        }catch (Exception e){
        }
    }

    @Override
    public String toString() {
        // Example: id s1 and name Home give {id:s1/name:Home}; a field never set prints as null.
        return "{id:" + scene_id + "/name:" + scene_name+"}";
    }
}
