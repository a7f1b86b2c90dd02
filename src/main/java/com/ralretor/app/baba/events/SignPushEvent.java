/*
 * Carries no fields; only its type tells it apart from other signals.
 */
package com.ralretor.app.baba.events;

/**
 * 签到推送
 * 
 * 
 */
public class SignPushEvent {
    public SignPushEvent() {
    }
}
