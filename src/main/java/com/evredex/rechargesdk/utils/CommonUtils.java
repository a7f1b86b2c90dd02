/*
 * Builds the two forms of a gateway request from the same six fields of PaywayRequestData,
 * gathered in a TreeMap so keys come out in ascending order. sortParamForSign joins the raw values
 * and appends md5_key to make the string to hash; sortParam adds sign and URL-encodes the values
 * for the request body. join drops empty values in both, so the signed string and the sent body
 * always list the same fields. log writes only while the static debug flag is on.
 */
package com.evredex.rechargesdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.entity.PaywayRequestData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 日志和请求参数拼接
 */
public final class CommonUtils {

	private static final String TAG = "PaySdk";

	/** 调试环境才输出日志，由SWRechargeHelper.pay设置 */
	static boolean debug = false;

	public static void log(int priority, String msg) {
		if (debug) {
			// String.valueOf turns a null msg into the text "null" instead of failing.
			Log.println(priority, TAG, String.valueOf(msg));
		}
	}

	/**
	 * 按参数名排序的请求参数（含sign），值做UTF-8的URL编码，例如 balance=10.0&partner=1&...
	 */
	public static String sortParam(PaywayRequestData data) {
		Map<String, String> params = getParams(data);
		// sign goes into the sorted map too, so it lands between service and time; an empty or
		// null sign is dropped by join like any other value.
		params.put("sign", data.getSign());
		return join(params, true);
	}

	/**
	 * 待签名串：按参数名排序、不含sign和空值的参数原文，末尾直接接上md5_key
	 */
	public static String sortParamForSign(PaywayRequestData data) {
		// The key is appended with no separator, as in "...&userName=u" followed by the key
		// itself; values stay unencoded here, unlike in sortParam.
		return join(getParams(data), false) + PaywayRequestData.getMd5_key();
	}

	private static Map<String, String> getParams(PaywayRequestData data) {
		// TreeMap sorts String keys by character code, so a key starting with an uppercase letter
		// would sort before every current key, which all start lowercase.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("service", data.getService());
		params.put("partner", String.valueOf(PaywayRequestData.getPartner()));
		params.put("userName", data.getUserName());
		params.put("balance", data.getBalance());
		params.put("time", data.getTime());
		params.put("type", data.getType());
		return params;
	}

	private static String join(Map<String, String> params, boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The key is skipped together with its empty or null value, so no "name=" pair is ever
			// written.
			if (TextUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue();
			if (encode) {
				try {
					// If encoding fails the raw value is appended unchanged and only logged.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					log(Log.ERROR, e.toString());
				}
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}
}
