/*
 * Has no fields; only its class distinguishes an instance.
 */
package com.ralretor.app.baba.events;

/**
 * 刷新讨论页面广告
 * 
 * 
 */
public class RefreshForumAdEvent {
    public RefreshForumAdEvent() {
    }
}
