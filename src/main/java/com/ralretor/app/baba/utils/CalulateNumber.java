/*
 * Formats counts in units of ten thousand and subtracts doubles exactly through BigDecimal.
 */
package com.ralretor.app.baba.utils;

import java.math.BigDecimal;

/**
 * 数字的显示和计算
 */
public class CalulateNumber {

	/**
	 * 一万以下原样显示，以上显示为几点几万，例如 12345 显示 1.2万
	 */
	public static String calulate(int number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		// Rounds down to one decimal: 19999 shows 1.9万, not 2.0万.
		return new BigDecimal(number).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
	}

	/**
	 * 精确的减法，避免 10 - 6.6 得到 3.4000000000000004
	 */
	public static double doubleSub(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so the BigDecimals hold 10 and 6.6
		// rather than their binary expansions.
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
