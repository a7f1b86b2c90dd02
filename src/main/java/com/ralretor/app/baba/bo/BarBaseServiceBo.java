/*
 * Carries a bar's name, address, Wi-Fi credentials, coordinates and a list of its services; both
 * parse overrides are empty, so every field is set directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class BarBaseServiceBo extends Entity {

	public String barName;
	public String barAddress;
	public String wifiName;
	public String wifiPwd;
	public double longitude;
	public double latitude;
	public List<BarServiceBo> list;

	

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
