/*
 * Holds a player's game profile: avatar, nickname, KDA, rank and medal values, with heroes as
 * LOLHeroBo entries and ranking rows as LOLRankBo entries.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class LOLUserBo extends Entity {

    private static final long serialVersionUID = 1L;
    public String avatar;
    public String nickname;
    public float kda;
    public int rank;
    public int medal;
    public List<LOLHeroBo> heros;
    public List<LOLRankBo> ranks;
    @Override
    public void parse(JSONObject jsonObject) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }
}
