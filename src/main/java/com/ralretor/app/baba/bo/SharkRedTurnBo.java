/*
 * Holds one round of a red-packet activity: the packet id, start time, round number and a status
 * that also carries a wait time in milliseconds.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SharkRedTurnBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String packetId;// 红包活动id:创造红包活动后返回
	public long startTime;
	public int packetStatus;//"packetStatus": 2, // 红包状态:-1表示已抢完或expired, 其它状态为具体准备时间(毫秒)
	public int round;//: 1,  //第几轮

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
