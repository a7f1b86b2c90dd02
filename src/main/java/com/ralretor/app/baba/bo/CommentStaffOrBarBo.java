/*
 * Holds one comment with its author, varType, varId and varName, like and reply counts, images,
 * and replies as CommentReplysBo entries. Both parse methods leave fields unchanged, so values are
 * assigned directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class CommentStaffOrBarBo extends Entity{
    private static final long serialVersionUID = 1L;
    
    public long userId;
    public String userNickname;
    public String userAvatar;
    
    public long submitTime;
    public String submitTimeFormat;
    
    public int varType;
    public long varId;
    public String varName;
    
    public String content;
    public int likeNum;
    public int hasLiked;
    public int replyNum;
    
    public List<CommentImgBo> imgs;
    public List<CommentReplysBo> replys;
    
    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }

}
