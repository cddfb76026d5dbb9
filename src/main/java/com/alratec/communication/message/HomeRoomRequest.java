/*
 * Parses a home's id, name and room list from a JSON object tagged "HomeRoomRequest". Each entry
 * in rooms becomes a RoomInfo that carries this home's id.
 */
package com.alratec.communication.message;

import com.lenovo.plugin.smarthome.aidl.RoomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRoomRequest extends MessageBase{
    protected String home_id;
    protected String home_name;
    protected RoomInfo[] rooms;

    public String getHomeId() {
        return home_id;
    }

    public void setHomeId(String homeId) {
        this.home_id = homeId;
    }

    public String getHomeName() {
        return home_name;
    }

    public void setHomeName(String homeName) {
        this.home_name = homeName;
    }

    public RoomInfo[] getRooms() {
        return rooms;
    }

    public void setRooms(RoomInfo[] rooms) {
        this.rooms = rooms;
    }

    public void fromString(JSONObject jobj, String msgType) {
        try {
            if(!"HomeRoomRequest".equals(msgType))
                return;

            JSONObject json = jobj;
            home_id=getStringValue(json,"home_id");
            home_name=getStringValue(json,"home_name");

            // getJSONArray throws when rooms is missing or is not an array. The catch then leaves
            // rooms as it was, although home_id and home_name are already updated.
            JSONArray arr = json.getJSONArray("rooms");

            if(null==arr || 0==arr.length()) {
                // An empty list is stored as null, not as a zero-length array.
                rooms = null;
            }
            else {
                rooms = new RoomInfo[arr.length()];
                for (int i=0;i<arr.length();i++) {
                    rooms[i] = new RoomInfo();
                    rooms[i].fromString(arr.get(i), "RoomInfo");
                    // Each room gets the home_id read above, so home_id must be parsed before the
                    // array is walked.
                    rooms[i].setHomeId(home_id);
                }
            }
        }catch (Exception ex)
        {}
    }
}
