/*
 * Carries no data; its constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 首页刷新通知
 * 
 * 
 */
public class LoginSuccessEvent {

    public LoginSuccessEvent() {
        super();
    }
}
