package com.lenovo.linkapp.event;

/**
 * 刷新设备列表事件
 */

public class RefreshDeviceList {
}
