/*
 * Holds one bar search result: ids, name, address, avatar, wx, distance, location and fee text.
 * Both parse methods are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SearchBarBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	public long barId;
	public String snbid;
	public String barName;
	public String address;
	public String avatar;
	public int wx;
	public int distance;
	public String city;
	public String area;
	public String perfee;
	public String rate;
	
	
	public SearchBarBo() {
		
	}
	
	/**
	 * Sets only the five identity and display fields. wx and distance stay 0, and city, area,
	 * perfee and rate stay null.
	 */
	public SearchBarBo(long barId, String snbid, String barName, String address, String avatar) {
		this.barId = barId;
		this.snbid = snbid;
		this.barName = barName;
		this.address = address;
		this.avatar = avatar;
	}

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
}
