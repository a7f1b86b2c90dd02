/*
 * Holds a forum's management data for the current user: a manager flag, a rule URL and a list of
 * user entries, each an inner ForumUserBo.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class ForumManagerBo extends Entity {

    public int isManager;//0,当前用户非圈主，1：当前用户是圈主
    public String ruleUrl;
    public List<ForumUserBo> list;
    
    
    /**
     * Non-static inner class, so each ForumUserBo instance needs an enclosing ForumManagerBo to be
     * created.
     */
    public class ForumUserBo extends Entity{
        public String avatar;
        public String nickname;
        public long userId;
        @Override
        public void parse(JSONObject jsonObject) {
            
        }
        @Override
        public void parse(Cursor cursor) {
            
        }
        
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
