/*
 * Carries one back flag, readable through the public field or through its getter and setter.
 */
package com.lenovo.linkapp.event;

public class MessageEvent {
    public boolean isBack;

    public boolean getIsBack() {
        return isBack;
    }

    public void setIsBack(boolean back) {
        isBack = back;
    }
}
