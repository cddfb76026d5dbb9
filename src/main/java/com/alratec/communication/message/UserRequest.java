/*
 * Carries a user update as a MessageBase subclass with user info, a push-message flag, an OTA
 * auto-update flag and a locale, each set through its own setter.
 */
package com.alratec.communication.message;

public class UserRequest extends MessageBase{
    private String user_info;

    /**
     * Both flags are primitive booleans and read false until set.
     */
    private boolean push_msg_flag;

    private boolean ota_auto_update_flag;

    /**
     * Only setLocale writes this field, and no accessor here returns it.
     */
    private String locale;

    public boolean isOta_auto_update_flag() {
        return ota_auto_update_flag;
    }

    public void setOta_auto_update_flag(boolean ota_auto_update_flag) {
        this.ota_auto_update_flag = ota_auto_update_flag;
    }

    public String getUserInfo() {
        return user_info;
    }

    public void setUserInfo(String user_info) {
        this.user_info = user_info;
    }

    public boolean getPushMsgFlag() {
        return push_msg_flag;
    }

    public void setPushMsgFlag(boolean push_msg_flag) {
        this.push_msg_flag = push_msg_flag;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
