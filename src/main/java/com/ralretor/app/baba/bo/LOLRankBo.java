/*
 * Holds one player ranking row: position, user id, avatar, nickname, area, rank name and image,
 * KDA, and a username. LOLUserBo keeps a list of these rows.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class LOLRankBo extends Entity {

    private static final long serialVersionUID = 1L;
    public int rank;
    public long userId;
    public String avatar;  
    public String nickname;
    public String area;   
    public String rankName; 
    public String rankImg; 
    public float kda;  
    public String username;
    public LOLRankBo() {
        
    }
    /**
     * Sets every field except username, which stays null for beans built this way.
     */
    public LOLRankBo(int rank, long userId, String avatar, String nickname, String area,
            String rankName, String rankImg, float kda) {
        super();
        this.rank = rank;
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.area = area;
        this.rankName = rankName;
        this.rankImg = rankImg;
        this.kda = kda;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
