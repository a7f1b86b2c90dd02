/*
 * One reply between two users, each represented by a CommentInfoBo, with its text and time; both
 * parse methods leave fields unchanged, so values are assigned directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class CommentReplysBo extends Entity {
    private static final long serialVersionUID = 1L;
    
    public CommentInfoBo replyUser;
    public CommentInfoBo sendUser;
    public String content;
    public long submitTime;
    public String submitTimeFormat;

    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }

}
