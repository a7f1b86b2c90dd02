/*
 * Describes a reward tied to following a bar: what the reward is, its unit, the bar it belongs to,
 * and whether a reward exists at all.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class FollowPrizeBo extends Entity {

    private static final long serialVersionUID = 1L;
    public String snbid;
    public long barId;
    public String prizeContent;// 酒水
    public String prizeUnit;// 瓶
    /**
     * Defaults to 0, so a bean built with the no-argument constructor reads as having no reward.
     */
    public Integer hasPrize = 0;// 有无奖励（0 无奖励 1有奖励）

    public FollowPrizeBo() {
        super();
    }

    /**
     * Leaves snbid null.
     */
    public FollowPrizeBo(Integer hasPrize,String prizeUnit,String prizeContent,long barId){
    	super();
        this.hasPrize = hasPrize;
        this.prizeUnit = prizeUnit;
        this.prizeContent = prizeContent;
        this.barId = barId;
    }
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
