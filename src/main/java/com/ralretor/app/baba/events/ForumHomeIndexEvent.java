/*
 * Carries two ints, section then position, in the order the constructor takes them.
 */
package com.ralretor.app.baba.events;

/**
 * 马上发言返回首页通知
 * 
 * 
 */
public class ForumHomeIndexEvent {

    public int section;
    public int position;

    public ForumHomeIndexEvent(int section, int position) {
        this.section = section;
        this.position = position;
    }
}
