package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class MenuAreaRateBo extends Entity{

    public String area;
    public String rate; // 优惠价格
    public String unit; // 优惠单位
    public int restSeats; // 剩余卡座数

    public boolean isHighlight;// 是否高亮显示

    public String snbid; // 酒吧id

    public long barId;
    public int vip;

    /**
     * @param area 区域
     * @param rate 价格
     * @param unit 单位
     * @param restSeats 剩余座位
     * @param isHighlight 是否高亮显示
     */
    public MenuAreaRateBo(String area, String rate, String unit, int restSeats, int vip,
            boolean isHighlight, String snbid, long barId) {
        // Argument order is area, rate, unit, restSeats, vip, isHighlight, snbid, barId; vip comes
        // before isHighlight, unlike the field order, so check positions when calling.
        super();
        this.area = area;
        this.rate = rate;
        this.unit = unit;
        this.restSeats = restSeats;
        this.isHighlight = isHighlight;
        this.snbid = snbid;
        this.barId = barId;
        this.vip = vip;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
