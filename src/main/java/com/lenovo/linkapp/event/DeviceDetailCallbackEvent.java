package com.lenovo.linkapp.event;

/**
 * 设备详情页返回事件
 */
public class DeviceDetailCallbackEvent {
}
