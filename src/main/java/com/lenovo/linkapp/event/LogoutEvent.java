package com.lenovo.linkapp.event;

/**
 * 描述：登出事件
 */

public class LogoutEvent {
}
