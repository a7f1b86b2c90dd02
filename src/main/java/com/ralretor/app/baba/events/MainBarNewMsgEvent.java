/*
 * Pairs one MessageBaseBo with a numeric userId; both are public and assigned by the constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.MessageBaseBo;

/**
 * tab 主页小喇叭消息推送通知
 * 
 * 
 */
public class MainBarNewMsgEvent {

    public MessageBaseBo message;
    public long userId;

    public MainBarNewMsgEvent(MessageBaseBo message, long userId) {
        this.message = message;
        this.userId = userId;
    }
}
