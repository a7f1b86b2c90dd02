/*
 * Describes a prize the user holds, with its type, text, bar, times and an order parameter as
 * public fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 我的奖品
 * 
 */
public class PrizeBo extends Entity {

	private static final long serialVersionUID = 1L;
	public int type; // 类型 1：套餐；2：现金红包；3：道具；4：等级特权；
	public String title; //标题
	public String content;	//描述内容
	public String barName; //网吧名
	public long submitTime; //获取时间
	public long exchangeTime; //兑换时间
	public long validityTime; //有效时间
	public String snbid; //snbid
	public String packetId; //服务器下单需要的参数

	/**
	 * Arguments map by position: mPrize becomes title, mTitle becomes content and mTime becomes
	 * barName, and the three longs become the submit, exchange and validity times. snbid and
	 * packetId stay null.
	 */
	public PrizeBo(int mType, int mTicket, String mPrize, String mTitle, String mTime, long mTime2, long mTime3, long mTime4) {
		this.type = mType;
		this.title = mPrize;
		this.content = mTitle;
		this.barName = mTime;
		this.submitTime = mTime2;
		this.exchangeTime = mTime3;
		this.validityTime = mTime4;
	}

	public PrizeBo() {
	}

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public String toString() {
		// validityTime, snbid and packetId are not printed.
		return "PrizeBo [type=" + type + ", title=" + title + ", content=" + content + ", barName=" + barName + ", submitTime=" + submitTime + ", exchangeTime=" + exchangeTime + ", id=" + id + "]";
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
