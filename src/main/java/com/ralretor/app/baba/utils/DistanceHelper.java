/*
 * Formats a distance in meters as text with a single decimal for kilometres.
 */
package com.ralretor.app.baba.utils;

import java.text.DecimalFormat;

/**
 * 距离的显示
 */
public class DistanceHelper {

	/**
	 * 米数显示为文字：不足100米为 &lt;100m，不足1千米为 350m，其余为 1.2km
	 */
	public static String number2String(int meter) {
		if (meter < 100) {
			return "<100m";
		}
		if (meter < 1000) {
			return meter + "m";
		}
		// Example: 1234 meters gives 1.2km.
		return new DecimalFormat("0.0").format(meter / 1000f) + "km";
	}
}
