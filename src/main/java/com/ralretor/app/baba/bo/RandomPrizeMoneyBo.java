/*
 * Reads three money amounts from a JSON object in parse. It also exposes INDEXBO_CREATOR, which
 * the JsonCreator code can use to turn a response object into an instance.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class RandomPrizeMoneyBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public double discountAmount;
	public double minMoney;
	public double maxMoney;
	
	@Override
	public void parse(JSONObject json) {
		// Each amount is read with JSONUtils.getDouble with 0d as the third argument.
		this.discountAmount = JSONUtils.getDouble(json, "discountAmount", 0d);
		this.minMoney = JSONUtils.getDouble(json, "minMoney", 0d);
		this.maxMoney = JSONUtils.getDouble(json, "maxMoney", 0d);
	}

	@Override
	public void parse(Cursor cursor) {
	}
	
	/**
	 * Returns null for null input. Otherwise it returns a new RandomPrizeMoneyBo filled by parse
	 * and typed as Entity.
	 */
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			Entity result = null;
			
			if (data == null) {
				return null; 
			}
			
			result = new RandomPrizeMoneyBo();
			result.parse(data);
			
			return result;
		}
	};
}
