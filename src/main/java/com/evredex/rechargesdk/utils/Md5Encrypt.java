/*
 * Hashes the UTF-8 bytes of text with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits, giving 32 characters; any failure, including null text, is rethrown as
 * IllegalStateException.
 */
package com.evredex.rechargesdk.utils;

import java.security.MessageDigest;

/**
 * MD5签名
 */
public final class Md5Encrypt {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String encrypt(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0..255 so each byte yields exactly two digits: byte -1 becomes
				// 255, written "ff", and byte 5 becomes "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
