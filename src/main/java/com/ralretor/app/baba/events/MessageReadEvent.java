/*
 * Fieldless type; an instance carries nothing but its class.
 */
package com.ralretor.app.baba.events;

/**
 * 消息已阅读
 * 
 * 
 */
public class MessageReadEvent {

    public MessageReadEvent() {
    }
}
