/*
 * Generic creator that turns a response data object into one instance of the given class by
 * writing it back to text and letting fastjson bind it by field name; null data gives null.
 */
package com.ralretor.app.baba.bo;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 用fastjson把data对象转换成业务对象，键名即public字段名
 */
public class BabaEntityJsonCreator<T> extends JsonCreator<T> {

	private final Class<T> clazz;

	public BabaEntityJsonCreator(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T createFromJSONObject(JSONObject data) {
		if (data == null) {
			return null;
		}
		return JSON.parseObject(data.toString(), clazz);
	}
}
