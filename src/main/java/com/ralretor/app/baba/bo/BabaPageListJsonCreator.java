/*
 * Generic creator that builds one page of results from a response object, taking the total count
 * and binding the list array to the given class.
 */
package com.ralretor.app.baba.bo;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.http.JsonCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把{"total":n,"list":[...]}转换成一页数据
 */
public class BabaPageListJsonCreator<T> extends JsonCreator<JsonCreator.PageList<T>> {

	private final Class<T> clazz;

	public BabaPageListJsonCreator(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public JsonCreator.PageList<T> createFromJSONObject(JSONObject data) {
		JsonCreator.PageList<T> page = new JsonCreator.PageList<T>();
		// A null object gives a page with an empty list and the total left at its default.
		if (data == null) {
			page.setList(new ArrayList<T>());
			return page;
		}
		// optLong returns 0 when total is missing or not numeric, so such a page reports a total
		// of zero.
		page.setSum(data.optLong("total"));
		JSONArray array = data.optJSONArray("list");
		page.setList(array == null ? new ArrayList<T>() : JSON.parseArray(array.toString(), clazz));
		return page;
	}
}
