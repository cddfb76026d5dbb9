/*
 * Holds one history event summary: the source's id, type id and name, the event type, time, event
 * source type and an optional array of detail parameters. fromString fills the fields from a
 * JSONObject, and writeToParcel together with the Parcel constructor and CREATOR carries the same
 * fields across Binder in one fixed order. The JSON path and the parcel path are independent, so
 * an object can be built either way, or left blank by the no-argument constructor and filled
 * through setters.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.plugin.smarthome.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMessageSummary implements Parcelable {
    public HistoryMessageDetailEventParameter[] getEventParams() {
        return event_params;
    }

    public void setEventParams(HistoryMessageDetailEventParameter[] event_params) {
        this.event_params = event_params;
    }

    public String getSourceName() {
        return source_name;
    }

    public void setSourceName(String source_name) {
        this.source_name = source_name;
    }

    public String getSourceTypeId() {
        return source_type_id;
    }

    public void setSourceTypeId(String source_type_id) {
        this.source_type_id = source_type_id;
    }

    public String getSourceId() {
        return source_id;
    }

    public void setSourceId(String source_id) {
        this.source_id = source_id;
    }

    public String getEventType() {
        return event_type;
    }

    public void setEventType(String event_type) {
        this.event_type = event_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stays null when the JSON has no event_params or an empty array, so readers must check for
     * null rather than for length zero.
     */
    protected HistoryMessageDetailEventParameter event_params[];
    protected String source_name;
    protected String source_type_id;
    protected String source_id;
    protected String event_type;
    protected String time;
    protected String event_source_type;

    public String getEventSourceType() {
        return event_source_type;
    }

    public void setEventSourceType(String event_source_type) {
        this.event_source_type = event_source_type;
    }

    /**
     * Does nothing unless the second argument is exactly "HistoryMessageSummary" and json is
     * non-null. Any exception is swallowed, so fields assigned before the failing step keep their
     * new values and the rest keep their old ones.
     */
    public void fromString(JSONObject json, String tpye) {
        try {
            if (!"HistoryMessageSummary".equals(tpye)) return;
            if (json == null) return;
            source_id = JsonUtils.getStringValue(json, "source_id");
            source_type_id = JsonUtils.getStringValue(json, "source_type_id");
            source_name = JsonUtils.getStringValue(json, "source_name");
            event_type = JsonUtils.getStringValue(json, "event_type");
            time = JsonUtils.getStringValue(json, "time");
            // event_source_type is read only when the key exists, so a missing key leaves the
            // previous value in place rather than clearing it.
            if(json.has("event_source_type")){
                event_source_type = json.getString("event_source_type");
            }
            JSONArray event_params_json_array = null;
            if(json.has("event_params")){
                event_params_json_array = json.getJSONArray("event_params");
            }

            // A missing key and an empty array both map to null; an array of three objects yields
            // a three-slot array, each slot parsed by its own fromString call.
            if (event_params_json_array == null || event_params_json_array.length() == 0) {
                event_params = null;
            } else {
                event_params = new HistoryMessageDetailEventParameter[event_params_json_array.length()];
                for (int i = 0; i < event_params_json_array.length(); i++) {
                    event_params[i] = new HistoryMessageDetailEventParameter();
                    // The cast throws if an element is not a JSON object; the catch then ends
                    // parsing with the array already allocated, so that slot and every later slot
                    // stay null.
                    event_params[i].fromString((JSONObject) event_params_json_array.get(i), "HistoryMessageDetailEventParameter");
                }
            }
        } catch (Exception e) {

        }


    }


    /**
     * Null fields print as the word null through string concatenation.
     */
    public String toString() {
        String ret = "";
        ret += ("name:" + source_name);
        ret += ("/source_type:" + source_type_id);
        ret += ("/id:" + source_id);
        ret += ("type:" + event_type);
        ret += ("/time;" + time);
        ret += ("/eventsource:" + event_source_type);
        return ret;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; a null array
        // is written as length -1 and read back as null.
        dest.writeTypedArray(this.event_params, flags);
        dest.writeString(this.source_name);
        dest.writeString(this.source_type_id);
        dest.writeString(this.source_id);
        dest.writeString(this.event_type);
        dest.writeString(this.time);
        dest.writeString(this.event_source_type);
    }

    public HistoryMessageSummary() {
    }

    protected HistoryMessageSummary(Parcel in) {
        this.event_params = in.createTypedArray(HistoryMessageDetailEventParameter.CREATOR);
        this.source_name = in.readString();
        this.source_type_id = in.readString();
        this.source_id = in.readString();
        this.event_type = in.readString();
        this.time = in.readString();
        this.event_source_type = in.readString();
    }

    public static final Parcelable.Creator<HistoryMessageSummary> CREATOR = new Parcelable.Creator<HistoryMessageSummary>() {
        @Override
        public HistoryMessageSummary createFromParcel(Parcel source) {
            return new HistoryMessageSummary(source);
        }

        @Override
        public HistoryMessageSummary[] newArray(int size) {
            return new HistoryMessageSummary[size];
        }
    };
}
