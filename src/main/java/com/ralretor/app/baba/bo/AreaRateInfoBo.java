/*
 * Seat booking area data for a bar, built from a JSON object through INDEXBO_CREATOR, which
 * returns null for null input. parse copies the scalar fields, using null or zero when a key is
 * missing, and turns two fields that arrive as JSON array text, the area rates and the girls' zone
 * seats, into lists with fastjson. The raw areaRate text is kept alongside its parsed list.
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
 * 网吧订座区域信息
 */
public class AreaRateInfoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			AreaRateInfoBo bo = new AreaRateInfoBo();
			bo.parse(data);
			return bo;
		}
	};

	public String rateId;
	/** 区域费率，JSON数组文本 */
	public String areaRate;
	/** areaRate解析后的区域列表 */
	public List<AreaRateBo> areaRateList;
	public String matchedSeatName;
	public double remainMoney;
	public int restSeat;
	public int seatStandard;
	public int hasSeatType;
	/** 女生专区座位 */
	public List<BookSeatGirlBo> girlSeats;

	@Override
	public void parse(JSONObject json) {
		rateId = JSONUtils.getString(json, "rateId", null);
		areaRate = JSONUtils.getString(json, "areaRate", null);
		if (StringUtils.isNotBlank(areaRate)) {
			// Example: the text [{"name":"A","rate":5}] becomes one AreaRateBo with name A and
			// rate 5; blank text leaves areaRateList null.
			areaRateList = JSON.parseArray(areaRate, AreaRateBo.class);
		}
		matchedSeatName = JSONUtils.getString(json, "matchedSeatName", null);
		remainMoney = JSONUtils.getDouble(json, "remainMoney", 0d);
		restSeat = JSONUtils.getInt(json, "restSeat", 0);
		seatStandard = JSONUtils.getInt(json, "seatStandard", 0);
		hasSeatType = JSONUtils.getInt(json, "hasSeatType", 0);
		// Same pattern as areaRate, except the raw text is not kept in a field.
		String girls = JSONUtils.getString(json, "girlSeats", null);
		if (StringUtils.isNotBlank(girls)) {
			girlSeats = JSON.parseArray(girls, BookSeatGirlBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
