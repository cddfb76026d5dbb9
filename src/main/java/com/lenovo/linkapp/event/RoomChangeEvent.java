/*
 * Carries one public flag, given at construction, telling whether the room changed.
 */
package com.lenovo.linkapp.event;

/**
 * 描述：设备列表切换房间事件
 */

public class RoomChangeEvent {
    public boolean isRoomChange;

    public RoomChangeEvent(boolean isRoomChange) {
        this.isRoomChange = isRoomChange;
    }
}
