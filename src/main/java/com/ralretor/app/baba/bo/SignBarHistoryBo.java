/*
 * Parses a user's check-in history from JSON: nickname, avatar, the continuous, total and
 * this-month day counts, and two SignBaseBo lists for total and continuous rewards. Its creator
 * returns null for null input; otherwise it logs the object and returns a new parsed instance.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class SignBarHistoryBo extends Entity {
	public String nickName;// 昵称
	public String avatar;// 头像
	public int continuousDay;// 连续签到天
	public int totalDay;// 累计签到天
	public int totalMonth;// 本月累计签到天
	public List<SignBaseBo> signTotals;// 累计签到
	/**
	 * parse reads this list from the key spelled signContinous, so the JSON must use that exact
	 * spelling.
	 */
	public List<SignBaseBo> signContinous;// 连续签到

	@Override
	public void parse(JSONObject object) {
		nickName = JSONUtils.getString(object, "nickName", "");
		avatar= JSONUtils.getString(object, "avatar", "");
		continuousDay = JSONUtils.getInt(object, "continuousDay", 0);
		totalDay = JSONUtils.getInt(object, "totalDay", 0);
		totalMonth= JSONUtils.getInt(object, "totalMonth", 0);

		// Each list is read as text and bound by fastjson to SignBaseBo public fields. A missing
		// or blank key leaves the list null.
		String grandTotalStr= JSONUtils.getString(object, "signTotals", "");
		if (!StringUtils.isBlank(grandTotalStr)) {
			signTotals = JSON.parseArray(grandTotalStr, SignBaseBo.class);
		}
		
		String continuousStr = JSONUtils.getString(object, "signContinous", "");
		if (!StringUtils.isBlank(continuousStr)) {
			signContinous = JSON.parseArray(continuousStr, SignBaseBo.class);
		}
		
	}

	@Override
	public void parse(Cursor cursor) {
	}
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject dataObject)
				throws JSONException {
			SignBarHistoryBo signBarBo = null;
			// Null input returns null without logging.
			if (dataObject == null) {
				return signBarBo;
			}
			Log.d("hzm", "data = " + dataObject);
			signBarBo = new SignBarHistoryBo();
			signBarBo.parse(dataObject);
			return signBarBo;
		}
	};
}
