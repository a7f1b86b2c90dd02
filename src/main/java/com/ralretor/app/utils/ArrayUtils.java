package com.ralretor.app.utils;

import java.util.List;

public class ArrayUtils {

	/**
	 * null或没有元素
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}

	public static boolean isBlank(List<?> list) {
		return isEmpty(list);
	}

	public static boolean isNotBlank(List<?> list) {
		return !isEmpty(list);
	}
}
