/*
 * Holds playback state reported for a speaker gadget: track details, timing, status, playlist and
 * service information, all stored as strings. The no-argument constructor leaves every field null,
 * and the single bulk setter is the only way to fill them. Getters then read the values back, and
 * toString prints them.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;

public class SpeakerServiceAttr extends MessageBase {
    private String gadgetId;
    private String duration;
    private String artist;
    private String audioName;
    private String id;
    private String startTime;
    private String startPosition;
    private String status;
    private String timbre;

    private String circleMode;
    private String listId;
    private String serviceKey;
    private String vendor;

    private String listTypeId;
    private String listTypeName;
    private String picUrl;

    public SpeakerServiceAttr() {
    }

    /**
     * Assigns all sixteen fields at once in parameter order and returns this, so it can follow the
     * constructor directly. Every parameter is a String, so swapping two arguments, for example
     * duration and artist, compiles without error and stores the values in the wrong fields. A
     * call must pass every value, with null for unknown ones.
     */
    public SpeakerServiceAttr setSpeakerServiceAttr(String gadgetId, String duration, String artist, String audioName, String id, String startTime, String startPosition, String status, String timbre, String circleMode, String listId, String serviceKey, String vendor, String listTypeId, String listTypeName, String picUrl) {
        this.gadgetId = gadgetId;
        // duration, startTime and startPosition are stored as strings too; no number is parsed, so
        // any unit or format comes from the caller.
        this.duration = duration;
        this.artist = artist;
        this.audioName = audioName;
        this.id = id;
        this.startTime = startTime;
        this.startPosition = startPosition;
        this.status = status;
        this.timbre = timbre;
        this.circleMode = circleMode;
        this.listId = listId;
        this.serviceKey = serviceKey;
        this.vendor = vendor;
        this.listTypeId = listTypeId;
        this.listTypeName = listTypeName;
        this.picUrl = picUrl;
        return this;
    }


    public String getGadgetId() {
        return this.gadgetId;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAudioName() {
        return this.audioName;
    }

    public String getId() {
        return this.id;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getStartPosition() {
        return this.startPosition;
    }

    public String getTimbre() {
        return this.timbre;
    }

    public String getCircleMode() {
        return this.circleMode;
    }

    public String getListId() {
        return this.listId;
    }

    public String getServiceKey() {
        return this.serviceKey;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getListTypeId() {
        return this.listTypeId;
    }

    public String getListTypeName() {
        return this.listTypeName;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getStatus() {
        return this.status;
    }

    public String toString() {
        // gadgetId is the one field left out of this text.
        return "SpeakerServiceAttr{duration=\'" + this.duration + '\'' + ", artist=\'" + this.artist + '\'' + ", audioName=\'" + this.audioName + '\'' + ", id=\'" + this.id + '\'' + ", startTime=\'" + this.startTime + '\'' + ", startPosition=\'" + this.startPosition + '\'' + ", status=\'" + this.status + '\'' + ", timbre=\'" + this.timbre + '\'' + ", circleMode=\'" + this.circleMode + '\'' + ", listId=\'" + this.listId + '\'' + ", serviceKey=\'" + this.serviceKey + '\'' + ", vendor=\'" + this.vendor + '\'' + ", listTypeId=\'" + this.listTypeId + '\'' + ", listTypeName=\'" + this.listTypeName + '\'' + ", picUrl=\'" + this.picUrl + '\'' + '}';
    }
}
