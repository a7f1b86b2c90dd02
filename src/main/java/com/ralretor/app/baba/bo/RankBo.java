/*
 * Holds one user's ranking entry: identity, avatar, score, rank, a rule link and the topic admin
 * flag. Both parse bodies are empty, so callers must assign every field.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class RankBo extends Entity {
    public long userId;
    public String nickName;
    public String avatar;
    public int score;
    public int rank;
    public String ruleUrl;
    public int isTopicAdmin; // isTopicAdmin is 1 , is Topic Admin

    @Override
    public void parse(JSONObject data) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
