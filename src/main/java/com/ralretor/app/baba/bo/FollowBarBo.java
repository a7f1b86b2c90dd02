/*
 * Holds one bar's listing details in public fields: identifiers, display data, price and offer
 * strings, seat counts and flags, and map coordinates.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class FollowBarBo extends Entity {
    private static final long serialVersionUID = 1L;
    public long barId;
    public String snbid; // 酒吧id
    public String avatar;// 头像
    public String name;// 酒吧名称
    /**
     * Boxed Float, so the rating can be null; unboxing a null value throws NullPointerException.
     */
    public Float grade;// 酒吧评分 

    public String perfee;// 人均
    public String minRate;// 最小包价
    public int isValidPackage; // 是否有包价
    public int isValidCoupon; // 是否有抵用券
    public String maxRate;// 最大优惠幅度
    public Integer restSeat;// 剩余卡座数量
    public int hasSeatMap;// 是否有座位图
    public int bookSeat;// 是否可提前预定
    /**
     * Boxed like longitude, so a missing position is null rather than 0.0.
     */
    public Double latitude;// 纬度
    public Double longitude;// 经度
    public String address;// 地址
    public int rechargeSwitch;// 是否可以充值

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
