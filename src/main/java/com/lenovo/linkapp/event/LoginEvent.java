package com.lenovo.linkapp.event;

/**
 * 描述：登录成功事件
 */

public class LoginEvent {
}
