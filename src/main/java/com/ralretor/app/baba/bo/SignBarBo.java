/*
 * Parses a bar check-in summary from JSON: an online flag, continuous and total day counts, the
 * number of people signed in, and two lists of SignBaseBo entries. INDEXBO_CREATOR returns null
 * for null input; otherwise it logs the object and returns a new parsed instance.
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

public class SignBarBo extends Entity {
	private static final long serialVersionUID = 1L;
	public int online;// 酒吧是否在线
	public int continuousDay;//是否连续签到
	public int totalDay;// 总签到天数
	public int signNumber;//签到总人数
	public List<SignBaseBo> rewardDescribes;//酒吧内容
	public List<SignBaseBo> personalRewards;//签到记录

	@Override
	public void parse(JSONObject object) {
		online = JSONUtils.getInt(object, "online", 0);
		continuousDay = JSONUtils.getInt(object, "continuousDay", 0);
		totalDay = JSONUtils.getInt(object, "totalDay", 0);
		signNumber = JSONUtils.getInt(object, "signNumber", 0);
		// Both lists are read as text and bound by fastjson to SignBaseBo through its public
		// fields type, prizeMoney, totalReceive and dayCount, not through SignBaseBo.parse.
		String rewardDescribeStr = JSONUtils.getString(object, "rewardDescribes", "");
		// A missing or blank key leaves the list null, so readers must check for null before
		// iterating.
		if (!StringUtils.isBlank(rewardDescribeStr)) {
			rewardDescribes = JSON.parseArray(rewardDescribeStr, SignBaseBo.class);
		}
		String personalRewardStr = JSONUtils.getString(object, "personalRewards", "");
		if (!StringUtils.isBlank(personalRewardStr)) {
			personalRewards = JSON.parseArray(personalRewardStr, SignBaseBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {
	}
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject dataObject)
				throws JSONException {
			SignBarBo signBarBo = null;
			// Null input returns null without logging.
			if (dataObject == null) {
				return signBarBo;
			}
			Log.d("hzm", "data = " + dataObject);
			signBarBo = new SignBarBo();
			signBarBo.parse(dataObject);
			return signBarBo;
		}
	};
}
