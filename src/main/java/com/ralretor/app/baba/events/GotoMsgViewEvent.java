/*
 * Carries no data; its constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 选中消息页
 * 
 * 
 */
public class GotoMsgViewEvent {

    public GotoMsgViewEvent() {
        super();
    }
}
