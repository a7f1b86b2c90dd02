package com.ralretor.app.baba.events;

/**
 * 注册和绑定 强制退出
 *
 */
public class ForceBindExitEvent {
}
