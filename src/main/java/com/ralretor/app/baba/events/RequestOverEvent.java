/*
 * Holds no state; its constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 后台接口中通知Fragment请求结束
 * 
 * 
 */
public class RequestOverEvent {

    public RequestOverEvent() {
        super();
    }
}
