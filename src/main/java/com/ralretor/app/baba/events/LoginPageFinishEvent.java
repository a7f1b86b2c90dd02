/*
 * Has no fields, so its class is the only information it carries.
 */
package com.ralretor.app.baba.events;

/**
 * 关闭打开的登陆页面
 * 
 * 
 */
public class LoginPageFinishEvent {

    public LoginPageFinishEvent() {
    }
}
