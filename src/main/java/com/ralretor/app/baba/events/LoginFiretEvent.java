/*
 * Fieldless type whose constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 首次登陆
 * 
 * 
 */
public class LoginFiretEvent {

    public LoginFiretEvent() {
        super();
    }
}
