/*
 * Holds the value description shared by gadget attributes and actions. readAttrActionParam takes
 * the values JSON object and reads value_type and isRange. It then turns the value and
 * value_description arrays into GadgetValueDescription objects. Both subclasses call it last in
 * their own parsers.
 */
package com.alratec.communication.sdk.message;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class GadgetAttrActionParam implements Serializable {
    protected int value_type;
    protected boolean isRange;
    protected GadgetValueDescription[] value;
    protected GadgetValueDescription[] value_description;


    public int getValueType() {
        return value_type;
    }

    /**
     * Counts only the value list; a missing or empty list gives 0.
     */
    public int getNumberOfValue() {
        if (value != null) {
            return value.length;
        }
        return 0;
    }

    public boolean isRange() {
        return isRange;
    }

    public GadgetValueDescription[] getValues() {
        return value;
    }

    public GadgetValueDescription[] getValueDescriptions() {
        return value_description;
    }

    /**
     * value_type and isRange are required and throw to the caller if absent or of the wrong type,
     * as does a non-JSONObject argument. The two lists may be absent and then come back as null.
     */
    protected GadgetAttrActionParam readAttrActionParam(Object values) throws Exception {
        JSONObject obj = (JSONObject) values;
        value_type = obj.getInt("value_type");
        isRange = obj.getBoolean("isRange");
        value = readAttrValues(obj, "value");
        value_description = readAttrValues(obj, "value_description");
        return this;
    }

    private GadgetValueDescription[] readAttrValues(JSONObject values, String key) {
        GadgetValueDescription[] tmpVD = null;
        try {
            JSONArray jsArray = values.getJSONArray(key);
            // A missing key throws inside getJSONArray and the catch returns null; an empty array
            // also gives null rather than a zero-length array.
            if (jsArray == null || jsArray.length() <= 0) return tmpVD;
            tmpVD = new GadgetValueDescription[jsArray.length()];
            for (int i = 0; i < jsArray.length(); ++i) {
                tmpVD[i] = new GadgetValueDescription();
                // Each element must itself be a JSON array. If element i fails, the partly filled
                // array is returned: with three elements and element 1 not an array, the result is
                // a parsed entry, an unfilled entry and null.
                tmpVD[i].fromString(jsArray.getJSONArray(i), "GadgetValueDescription");
            }
        } catch (Exception ex) {
        }
        return tmpVD;
    }

    @Override
    public String toString() {
        return "GadgetAttrActionParam{" +
                "value_type=" + value_type +
                ", isRange=" + isRange +
                ", value=" + Arrays.toString(value) +
                ", value_description=" + Arrays.toString(value_description) +
                '}';
    }
}
