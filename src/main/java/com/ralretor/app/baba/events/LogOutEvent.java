/*
 * Has no fields; only its class identifies what an instance signals.
 */
package com.ralretor.app.baba.events;

/**
 * 退出登录
 * 
 * 
 */
public class LogOutEvent {

    public LogOutEvent() {
        super();
    }
}
