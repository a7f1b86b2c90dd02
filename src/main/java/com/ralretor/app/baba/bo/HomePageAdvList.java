/*
 * Groups the home-page advertisement entries that belong to one bar, keyed by the numeric bar id.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class HomePageAdvList extends Entity {
	
	private static final long serialVersionUID = 1L;
	public long barId;
    public List<HomePageAdvBo> actives;
	@Override
	public void parse(JSONObject jsonObject) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
	
}
