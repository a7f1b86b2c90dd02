/*
 * Describes a bar offered for recharge: avatar, snbid, address, name and a list of activity
 * strings, all public fields that the parse overrides do not fill.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 充值网吧信息
 * 
 */
public class PayBarBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String barAvatar; // 网吧头像
	public String snbid; // 网吧标识
	public String address;
	public String name;
	public List<String> activitys;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
