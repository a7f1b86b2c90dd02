package com.ralretor.app.utils;

import java.util.regex.Pattern;

public class RegexpUtils {
	/** 手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	/** 身份证号：15位数字，或17位数字加一位数字或X */
	private static final Pattern IDCARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	public static boolean checkPhoneContent(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkIdcard(String idcard) {
		return idcard != null && IDCARD.matcher(idcard).matches();
	}
}
