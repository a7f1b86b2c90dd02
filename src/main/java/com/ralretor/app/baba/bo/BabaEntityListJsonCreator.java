/*
 * Generic creator that reads the list array of a response object into a list of the given class.
 */
package com.ralretor.app.baba.bo;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.http.JsonCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把{"list":[...]}转换成业务对象列表
 */
public class BabaEntityListJsonCreator<T> extends JsonCreator<List<T>> {

	private final Class<T> clazz;

	public BabaEntityListJsonCreator(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public List<T> createFromJSONObject(JSONObject data) {
		// A null object and a missing or non-array list field both give an empty list, never null,
		// so callers can iterate without a null check.
		JSONArray array = data == null ? null : data.optJSONArray("list");
		if (array == null) {
			return new ArrayList<T>();
		}
		return JSON.parseArray(array.toString(), clazz);
	}
}
