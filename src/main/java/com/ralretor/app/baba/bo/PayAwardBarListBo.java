/*
 * Parses the recharge options response: four integer flags and a JSON array of amount options that
 * fastjson binds into PayMountBo objects. The static creator turns a non-null payload into a
 * parsed instance and returns null otherwise.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import java.util.List;

import org.json.JSONObject;

/**
 * 充值可选网吧和金额数据对象
 * 
 */
public class PayAwardBarListBo extends Entity {

	@SuppressWarnings("hiding")
	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			PayAwardBarListBo payAwardBarListBo = null;
			if (data == null) {
				payAwardBarListBo = null;
			} else {
				payAwardBarListBo = new PayAwardBarListBo();
				payAwardBarListBo.parse(data);
			}
			return payAwardBarListBo;
		}
		
	};

	public int rechargeSwitch; // 充值开关,1为打开，0为关闭
	public int isMember;
	public int qqPay;
	public int firstPay;// 是否是第一次充值,1为打开，0为关闭
	public List<PayMountBo> list;

	@Override
	public void parse(JSONObject json) {
		// Each flag is read with 0 as the default argument, which the field comments treat as
		// closed or not a first recharge.
		rechargeSwitch = JSONUtils.getInt(json, "rechargeSwitch", 0);
		isMember = JSONUtils.getInt(json, "isMember", 0);
		qqPay = JSONUtils.getInt(json, "qqPay", 0);
		firstPay = JSONUtils.getInt(json, "firstPay", 0);
		// The array is read back as text so fastjson can bind it. A missing or empty value skips
		// binding and leaves list as it was, which is null on a fresh object.
		String PayMountBoList = JSONUtils.getString(json, "list", "");
		if (PayMountBoList != null && !"".equals(PayMountBoList)) {

			// Malformed array text makes fastjson throw its runtime JSONException out of parse.
			List<PayMountBo> datalist = JSON.parseArray(PayMountBoList, PayMountBo.class);
			if (datalist != null) {
				this.list = datalist;
			}
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
