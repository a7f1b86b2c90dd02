/*
 * Keeps a bounded search history, most recent last, as one separator-joined string that is split,
 * edited and joined again on each call.
 */
package com.ralretor.app.baba.utils;

import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史：以",:!"分隔，最新的在最后
 */
public class SearchHistoryHandler {

	private static final String SEPARATOR = ",:!";
	/** 最多保存的条数 */
	private static final int MAX_COUNT = 10;

	/**
	 * 把key移到历史的最后（去掉已有的同名记录），超过条数时去掉最早的；key为空时历史不变
	 */
	public static String handleSearchHistory(String history, String key) {
		if (StringUtils.isBlank(key)) {
			return history;
		}
		List<String> items = new ArrayList<String>();
		if (StringUtils.isNotBlank(history)) {
			// split takes a regex, but these three characters have no special meaning there, so
			// they match literally.
			items.addAll(Arrays.asList(history.split(SEPARATOR)));
		}
		// Removes only the first exact, case-sensitive match: history "a,:!b,:!c" with key "a"
		// becomes "b,:!c,:!a".
		items.remove(key);
		items.add(key);
		while (items.size() > MAX_COUNT) {
			items.remove(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
