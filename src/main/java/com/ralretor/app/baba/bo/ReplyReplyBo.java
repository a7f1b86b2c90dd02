/*
 * Flat record of a nested reply. It has the sender's ids, nickname and admin flag, the replied-to
 * user's matching fields, and the reply content and avatar. Both parse methods are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class ReplyReplyBo extends Entity {
    public int parentContentId;
    public int sendUserId;
    public String sendNickname;
    public int sendIsTopicAdmin;
    public int replyContentId;
    public int replyUserId;
    public String replyNickname;
    public int replyIsTopicAdmin;
    public String replyContent;
    public String replyAvatar;

    @Override
    public void parse(JSONObject data) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
