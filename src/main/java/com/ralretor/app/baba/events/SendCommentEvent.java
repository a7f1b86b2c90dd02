/*
 * Has no fields, so an instance carries nothing but its class.
 */
package com.ralretor.app.baba.events;

/**
 * 跳转到评论页面
 * 
 * 
 */
public class SendCommentEvent {
    public SendCommentEvent() {
    }
}
