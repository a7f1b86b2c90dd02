/*
 * Holds no data; only its type tells it apart from other signals.
 */
package com.ralretor.app.baba.events;

/**
 * 图文详情，评论数据错误。应该是评论数据被删除
 * 
 * 
 */
public class CommentInfoErrorEvent {
    public CommentInfoErrorEvent() {
    }
}
