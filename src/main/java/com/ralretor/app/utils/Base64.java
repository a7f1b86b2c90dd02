package com.ralretor.app.utils;

/**
 * 标准Base64解码（可带换行）
 */
public class Base64 {

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
