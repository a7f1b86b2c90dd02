/*
 * Holds no state; an instance carries nothing beyond its type.
 */
package com.ralretor.app.baba.events;

/**
 * 登陆页面销毁
 * 
 * 
 */
public class LoginPageDestroyEvent {

    public LoginPageDestroyEvent() {
    }
}
