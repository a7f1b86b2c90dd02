/*
 * Carries no data beyond its type; the constructor is empty.
 */
package com.ralretor.app.baba.events;

/**
 * 注册成功通知
 * 
 * 
 */
public class RegisterSuccessEvent {
    public RegisterSuccessEvent() {
    }
}
