/*
 * Groups booking data for seat area rates: current and arrival times, a rate id, per-area rates,
 * matched seat names, remaining money and remaining seats; parsing is empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class BookSeatAreaRateInfoNewBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public long currentTime;
	public long arriveTime;
	public String rateId;
	public List<AreaRateBo> areaRate;
	public List<String> matchedSeatName;
	public float remainMoney;
	public int restSeat;

	public BookSeatAreaRateInfoNewBo() {
	}

	/**
	 * Sets only remaining money and the area list; the other fields keep their Java defaults.
	 */
	public BookSeatAreaRateInfoNewBo(float remainMoney, List<AreaRateBo> areaRate) {
		this.remainMoney = remainMoney;
		this.areaRate = areaRate;
	}

	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
