/*
 * Pairs a skin type id with a version number. Both are boxed Integers, so either can be null when
 * unset.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SkinVersionBo extends Entity {
	private static final long serialVersionUID = 1L;
	public Integer skinTypeId;// 皮肤类型Id
	public Integer version;// 版本号
	
	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
