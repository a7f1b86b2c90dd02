/*
 * Describes one service a bar offers by type code, name, content and a system type code; the parse
 * overrides are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarServiceBo extends Entity {

	private static final long serialVersionUID = 1L;

	public int serviceType;
	public String serviceName;
	public String serviceContent;
	public int systemType;

	

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
