/*
 * Value holder for one SMS sign-in exchange: the server's query message, numbers to send to and
 * receive from, the text to send, a password, an error message and a key. SmsUtil reads
 * getSendBody and the first element of getNumberSendList, so canSend should be checked before
 * sending.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.ArrayList;

public final class OneKeyInfo {
    /**
     * Raw lists; SmsUtil casts send-list elements to String, so any other element type fails at
     * that cast.
     */
    private ArrayList NumberFromList;
    private ArrayList NumberSendList;
    /**
     * Left null by the constructor, so a fresh object reports success until an error is set.
     */
    private String errorMessage;
    private String invalidTime;
    private String password;
    private String queryMessage;
    private String sendBody;
    private String key;

    public OneKeyInfo() {
        this.queryMessage = "";
        // Kept as text; nothing here parses it.
        this.invalidTime = "0";
        this.NumberFromList = new ArrayList();
        this.NumberSendList = new ArrayList();
        this.password = "";
        this.sendBody = "";
    }

    @Override
    public final String toString() {
        return "{one key info}{query Message|" + this.queryMessage + "||invalidTime|" + this.invalidTime + "||numberFromList|" + this.NumberFromList + "||numberSendList|" + this.NumberSendList + "||sendBody|" + this.sendBody + "||Password|" + this.password + "||errorMessage|" + this.errorMessage + "}";
    }

    public final String getQueryMessage() {
        return this.queryMessage;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setQueryMessage(String queryMessage) {
        this.queryMessage = queryMessage;
    }

    public final void setInvalidTime(String time) {
        this.invalidTime = time;
    }

    public final void setNumberFromList(ArrayList from) {
        this.NumberFromList = from;
    }

    public final ArrayList getNumberSendList() {
        return this.NumberSendList;
    }

    public final void setNumberSendList(ArrayList numberSendList) {
        this.NumberSendList = numberSendList;
    }

    public final String getSendBody() {
        return this.sendBody;
    }

    public final void setSendBody(String sendBody) {
        this.sendBody = sendBody;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final boolean canSend() {
        // True only when the body is non-null and non-empty and the send list has at least one
        // entry; for example, body "ABC" with an empty list gives false.
        return (this.sendBody == null || this.NumberSendList == null || this.sendBody.equals("") || this.NumberSendList.size() <= 0) ? false : true;
    }

    /**
     * Server key of this sign-in attempt, used to poll for its result.
     */
    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * True when the server handed out the SMS data, i.e. no error message is set.
     */
    public final boolean isSuccess() {
        return this.errorMessage == null;
    }
}
