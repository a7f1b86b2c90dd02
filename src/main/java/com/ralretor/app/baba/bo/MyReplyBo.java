/*
 * Holds one comment together with one reply to it. The fields before replyId describe the comment,
 * and those from replyId on describe the reply. Both parse methods are empty, so values arrive
 * only through the constructor or direct field writes.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class MyReplyBo extends Entity {
    private static final long serialVersionUID = 1L;
    public String barName;
    public long barId;
    public long commentId;
    public long submitTime;
    public String submitTimeFormat;
    public String content; // 咨询内容
    public String imageUrl;

    /**
     * Fields from here describe the reply, including who wrote it and when.
     */
    public long replyId;
    public long replyUserId;
    public String replyUserNickname;
    public String replyUserAvatar;
    public long replySubmitTime;
    public String replySubmitTimeFormat;
    public String replyContent; // reply回复

    public MyReplyBo() {
    }

    /**
     * Takes all fourteen values positionally: the comment's seven values first, then the reply's
     * seven, in field order.
     */
    public MyReplyBo(String barName, long barId, long commentId, long submitTime,
                     String submitTimeFormat, String content, String imageUrl,
                     long replyId, long replyUserId, String replyUserNickname, String replyUserAvatar, long replySubmitTime, String replySubmitTimeFormat, String replyContent) {
        this.barName = barName;
        this.barId = barId;
        this.commentId = commentId;
        this.submitTime = submitTime;
        this.submitTimeFormat = submitTimeFormat;
        this.content = content;
        this.imageUrl = imageUrl;

        this.replyId = replyId;
        this.replyUserId = replyUserId;
        this.replyUserNickname = replyUserNickname;
        this.replyUserAvatar = replyUserAvatar;
        this.replySubmitTime = replySubmitTime;
        this.replySubmitTimeFormat = replySubmitTimeFormat;
        this.replyContent = replyContent;
    }

    /**
     * Intentionally blank; neither JSON nor a cursor populates this class.
     */
    @Override
    public void parse(JSONObject data) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
