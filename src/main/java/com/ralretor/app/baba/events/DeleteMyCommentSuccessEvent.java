/*
 * Carries a numeric commentId together with a middleId string, both set by its only constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 删除个人评论成功,给留言墙
 * 
 * 
 */
public class DeleteMyCommentSuccessEvent {

    public long commentId;
    public String middleId;

    public DeleteMyCommentSuccessEvent(long commentId, String middleId) {
        this.commentId = commentId;
        this.middleId = middleId;
    }
}
