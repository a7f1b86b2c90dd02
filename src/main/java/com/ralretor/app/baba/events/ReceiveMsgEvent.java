/*
 * Pairs a list of MessageBaseBo with a userId; the list reference is stored as given, so later
 * changes to that list show through here.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.MessageBaseBo;

import java.util.List;

/**
 * 消息推送通知
 * 
 * 
 */
public class ReceiveMsgEvent {

    public List<MessageBaseBo> messages;
    public long userId;

    public ReceiveMsgEvent(List<MessageBaseBo> messages, long userId) {
        this.messages = messages;
        this.userId = userId;
    }
}
