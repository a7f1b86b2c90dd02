/*
 * Holds one reply with its author, location, praise state, counts and a list of nested
 * ReplyReplyBo replies. Both parse bodies are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class ReplyBo extends Entity {
    public int contentId;
    public int userId;
    public String nickname;
    public String avatar;
    public String content;
    public float longitude;
    public float latitude;
    public String address;
    public int praiseNum;
    public int isPraise;//该回复点赞状态，0：没有赞过；1：赞过
    public int replyNum;
    public int submitTime;
    public int isTopicAdmin;
    public List<ReplyReplyBo> reply;
    /**
     * Nothing in this class reads or writes this flag. It sits next to the reply data and is set
     * only by code that assigns it.
     */
    public boolean isLoadMore;
    @Override
    public void parse(JSONObject data) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
