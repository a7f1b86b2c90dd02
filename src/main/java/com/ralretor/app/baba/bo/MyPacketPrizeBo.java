/*
 * Plain holder for one prize packet; both parse methods are empty, so MyPacketPrizeListBo fills it
 * through fastjson by matching JSON keys to these public field names.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class MyPacketPrizeBo extends Entity {
    private static final long serialVersionUID = 1L;
    public String packetId;
    public String barName;
    public String barPic;
    public String packetTitle;
    public double packetMoney;
    public int packetType;   //1为游戏券 2为现金券
    public long prizeTime;
    public String snbid;

    @Override
    public void parse(JSONObject data) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
