/*
 * Carries one snbid string assigned by its only constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 取消关注
 * 
 * 
 */
public class UnFollowSuccessEvent {

    public String snbid;

    public UnFollowSuccessEvent(String snbid) {
        this.snbid = snbid;
    }
}
