/*
 * Parcelable holder of one logged value and its time, both strings, so it can be passed across
 * Binder. writeToParcel and the Parcel constructor must handle the fields in the same order, time
 * then value; CREATOR is the field Android looks up to rebuild single objects and arrays.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a GadgetLogAttribute's value list: the time a value was logged and the value.
 */
public class GadgetLogAttributeValue implements Parcelable {

    protected String time;
    protected String value;

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0: none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.value);
    }

    public GadgetLogAttributeValue() {
    }

    protected GadgetLogAttributeValue(Parcel in) {
        // readString gives back null wherever writeString wrote null, so unset fields survive the
        // trip as null.
        this.time = in.readString();
        this.value = in.readString();
    }

    public static final Creator<GadgetLogAttributeValue> CREATOR = new Creator<GadgetLogAttributeValue>() {
        @Override
        public GadgetLogAttributeValue createFromParcel(Parcel source) {
            return new GadgetLogAttributeValue(source);
        }

        @Override
        public GadgetLogAttributeValue[] newArray(int size) {
            return new GadgetLogAttributeValue[size];
        }
    };
}
