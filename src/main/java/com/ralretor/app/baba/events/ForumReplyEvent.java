/*
 * Has no state; an instance carries nothing beyond its class.
 */
package com.ralretor.app.baba.events;

/**
 * 发讨论
 * 
 * 
 */
public class ForumReplyEvent {
    public ForumReplyEvent() {
    }
}
