/*
 * Carries one ForumPostBo reference in the public field bo, set by the constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.ForumPostBo;

/**
 * 评论事件
 * 
 * 
 */
public class SendForumCommentEvent {

    public ForumPostBo bo;

    public SendForumCommentEvent(ForumPostBo bo) {
        this.bo = bo;
    }
}
