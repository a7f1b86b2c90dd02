package com.ralretor.app.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;
import java.util.UUID;

public class StringUtils {

	/**
	 * null、空串或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 返回第一个为空白的参数的序号（从0开始），都不为空白时返回-1
	 */
	public static int isBlank(String first, String... others) {
		if (isBlank(first)) {
			return 0;
		}
		for (int i = 0; i < others.length; i++) {
			if (isBlank(others[i])) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 可以比较null，两个都为null时相等
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 图形验证码的标识，每次生成一个新的
	 */
	public static String getField() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 显示用的账号：手机号中间四位用*代替，其它账号原样返回
	 */
	public static String handleAccount(String account) {
		if (RegexpUtils.checkPhoneContent(account)) {
			return account.substring(0, 3) + "****" + account.substring(7);
		}
		return account;
	}

	/**
	 * 给start到end之间的文字加上颜色
	 */
	public static SpannableString spannable(String text, ForegroundColorSpan span, int start, int end) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static String[] stringListToArray(List<String> list) {
		return list == null ? new String[0] : list.toArray(new String[list.size()]);
	}
}
