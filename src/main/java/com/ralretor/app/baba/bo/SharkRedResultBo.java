/*
 * Turns the JSON result of a shake red-packet draw into fields: packet id, bar name and picture,
 * title, type, total, claimed and remaining amounts, and a list of winners. INDEXBO_CREATOR logs
 * the raw object, then builds an instance and parses it. parse copies the plain fields through
 * JSONUtils and hands the winUsers array text to fastjson, which binds it to SharkPrizePeopleBo
 * objects.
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

public class SharkRedResultBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String snbid;// "snbid": "shakeNumber0001", // 当前摇一摇id
	public String packetId;// "packetId": "packet1hkwzm0g6t4zx9uwx", // 红包号
	public String barName;// "barName": "巴巴达", // 酒吧名字
	public String barPic;
	public String packetTitle;// "packetTitle": "圣诞快乐", // 红包标题
	public int packetType;// "packetType": 0, //红包类型 0:同额, 1随机
	public double packetMoney;// "packetMoney": "99.99", //总金额
	public int getPacketCount;// "getPacketCount": 9, // 领取到的个数
	public double getPacketMoney;// "getPacketMoney": "9.09", // 领取到的金额
	public int remainPacketCount;// "remainPacketCount": 100, // 总的剩余红包个数
	public double remainPacketMoney;// "remainPacketMoney": "33.4", //
									// 总的剩余金额
	public int total;// "total": 3, // 最高玩家个数
	/**
	 * Stays null, not empty, when the key is missing or blank.
	 */
	public List<SharkPrizePeopleBo> winUsers;// "winUsers": [

	@Override
	public void parse(JSONObject object) {
		snbid = JSONUtils.getString(object, "snbid", "");
		packetId = JSONUtils.getString(object, "packetId", "");
		barName = JSONUtils.getString(object, "barName", "");
		barPic = JSONUtils.getString(object, "barPic", "");
		packetTitle = JSONUtils.getString(object, "packetTitle", "");
		packetType = JSONUtils.getInt(object, "packetType", 0);
		// Money is read as a double; the samples show it sent as text such as 99.99.
		packetMoney = JSONUtils.getDouble(object, "packetMoney", 0.00);
		getPacketCount = JSONUtils.getInt(object, "getPacketCount", 0);
		getPacketMoney = JSONUtils.getDouble(object, "getPacketMoney", 0.00);
		remainPacketCount= JSONUtils.getInt(object, "remainPacketCount", 0);
		remainPacketMoney = JSONUtils.getDouble(object, "remainPacketMoney",
				0.00);
		total = JSONUtils.getInt(object, "total", 0);
		// The array is read back as text so fastjson can bind each element to SharkPrizePeopleBo
		// by its public fields headPic, name, prizeTime and prizeMoney. The element keys must
		// match those names.
		String headPicList = JSONUtils.getString(object, "winUsers", "");
		// Blank text skips binding, so winUsers keeps its earlier value, which is null on a new
		// instance.
		if (!StringUtils.isBlank(headPicList)) {
			winUsers = JSON.parseArray(headPicList, SharkPrizePeopleBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {
	}
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject dataObject)
				throws JSONException {
			SharkRedResultBo sharkRedResultBo = null;
			// A null object returns null before anything is logged or built.
			if (dataObject == null) {
				return sharkRedResultBo;
			}
			// Logs the whole incoming object at debug level before parsing.
			Log.d("hzm", "data = " + dataObject);
			sharkRedResultBo = new SharkRedResultBo();
			sharkRedResultBo.parse(dataObject);
			return sharkRedResultBo;
		}
	};
}
