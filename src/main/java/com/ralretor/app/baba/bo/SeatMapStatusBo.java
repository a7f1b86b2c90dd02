/*
 * Reads seat status for a seat map: server time, remaining money, seat counts and a discount
 * description. It also decodes three nested JSON strings (seats, areas and girlSeats) into lists
 * with fastjson. BO_CREATOR builds instances for the JsonCreator code.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 
 * <dl>
 * <dt>SeatMapStatusBo.java</dt>
 * <dd>Description:座位图列表的座位状态:预约</dd>
 * </dl>
 * 
 */

public class SeatMapStatusBo extends Entity {

	private static final long serialVersionUID = 1L;
	/** 服务器时间 */
	public long serverTime;
	/** 剩余消费金额 */
	public float remainMoney;
	/** 座位总数量 */
	public int total;
	/** 已经就坐人数 */
	public int absented;
	/** 可供预定数量 */
	public int canBook;
	/** 已经预定数量 */
	public int booked;
	/** 在线人数 */
	public int online;
	/** 即将离开人数 */
	public int willLeave;
	/** 区域座位价格,json格式 */
	public String areas;
	/** 区域座位价格,解析后的 */
	public List<BookSeatAreaRatesBo> areaRateList;
	/** 座位状态,json格式 */
	public String seats;
	/** 座位状态,解析后的 */
	public List<SeatStatusBo> seatList;
	/** 女生座位,json格式 */
	public String girlSeats;
	/** 女生座位,解析后的 */
	public List<WomenSeatBo> girlSeatList;
	/** 二维码扣费描述 */
	public String discountDescribe;
	
	@Override
	public void parse(JSONObject json) {
		// Each counter is read with 0 as the third argument. Each nested string is stored in its
		// field before the matching parse helper runs, because the helper reads that field.
		this.serverTime = JSONUtils.getLong(json, "serverTime", 0);
		this.remainMoney = JSONUtils.getFloat(json, "remainMoney", 0);
		this.total = JSONUtils.getInt(json, "total", 0);
		this.absented = JSONUtils.getInt(json, "absented", 0);
		this.canBook = JSONUtils.getInt(json, "canBook", 0);
		this.booked = JSONUtils.getInt(json, "booked", 0);	
		this.online = JSONUtils.getInt(json, "online", 0);
		this.willLeave = JSONUtils.getInt(json, "willLeave", 0);	
		this.discountDescribe = JSONUtils.getString(json, "discountDescribe", "");
		this.seats = JSONUtils.getString(json, "seats", "");
		parseSeats();
		this.areas = JSONUtils.getString(json, "areas", "");
		parseAreaRates();
		this.girlSeats = JSONUtils.getString(json, "girlSeats", "");
		parseGirlSeats();
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	/**
	 * Blank text or a null decode leaves seatList unchanged, so it stays null on a new instance.
	 * Malformed text throws fastjson's JSONException.
	 */
	public void parseSeats() {
		if (StringUtils.isNotBlank(this.seats)) {
			List<SeatStatusBo> seatsList = JSON.parseArray(this.seats, SeatStatusBo.class);
			if (seatsList != null) {
				this.seatList = seatsList;
			}
		}
	}
	
	/**
	 * Uses the same decode as SeatMapBo.parseAreaRates, producing BookSeatAreaRatesBo items. Blank
	 * text leaves areaRateList unchanged.
	 */
	public void parseAreaRates() {
		if (StringUtils.isNotBlank(this.areas)) {
			List<BookSeatAreaRatesBo> areaRatesList = JSON.parseArray(this.areas, BookSeatAreaRatesBo.class);
			if (areaRatesList != null) {
				this.areaRateList = areaRatesList;
			}
		}
	}
	
	/**
	 * Decodes girlSeats into WomenSeatBo items. Blank text or a null result leaves girlSeatList as
	 * it was.
	 */
	public void parseGirlSeats() {
		if (StringUtils.isNotBlank(this.girlSeats)) {
			List<WomenSeatBo> womenSeats = JSON.parseArray(this.girlSeats, WomenSeatBo.class);
			if (womenSeats != null) {
				this.girlSeatList = womenSeats;
			}
		}
	}
	

    /**
     * Returns null for null input. Otherwise it returns a SeatMapStatusBo filled by parse.
     */
    public static final JsonCreator.EntityJsonCreator BO_CREATOR = new JsonCreator.EntityJsonCreator() {

        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            Entity result = null;

            if (data == null) {
                return null;
            }

            result = new SeatMapStatusBo();
            result.parse(data);

            return result;
        }
    };
}
