/*
 * Provides the shared request path for the bus classes. A caller supplies a BusIFace, and dealGet
 * validates it, serialises its fields into a JSON body, posts to apiHost/functionName.html with
 * signed headers, and returns the parsed ClientHttpResult. getHeader merges the configured headers
 * with userId, sessionId, a millisecond timestamp, the network type and an MD5 token over body
 * length, timestamp, a fixed salt and the session. The dealGet overloads differ only in the
 * defaults they fill in for cache key, refresh, cache use, cache aging and whether userId is sent.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.data.RalretorDataHelper.CacheAging;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.MD5Util;
import com.ralretor.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBus {

	/**
	 * These are the callbacks a request needs. dealGet calls getFunctionName and checkParams
	 * before packageDate, and calls getJsonCreator only when posting.
	 */
	public interface BusIFace {
		public void packageDate(JSONObject json) throws JSONException;

		public String getFunctionName();

		public JsonCreator<?> getJsonCreator();

		public boolean checkParams();
	}

	public final static int DEFAULT_PAGESIZE_3 = 3;
	public final static int DEFAULT_PAGESIZE_5 = 5;
	public final static int DEFAULT_PAGESIZE_10 = 10;
	public final static int DEFAULT_PAGESIZE_15 = 15;
	public final static int DEFAULT_PAGESIZE_20 = 20;
	public final static int DEFAULT_PAGESIZE_50 = 50;
	public final static int DEFAULT_PAGESIZE_100 = 100;

	/**
	 * Adds the paging fields to a request body; the DEFAULT_PAGESIZE constants give common sizes.
	 */
	public static void packagePageInfo(JSONObject json, int pageIndex, int pageSize) throws JSONException {
		json.put("pageIndex", pageIndex);
		json.put("pageSize", pageSize);
	}

	public static Map<String, String> getHeader(Context context, long bodyLen, String functionName) {
		Map<String, String> headers = BabaConfigurationFactory.getSetting(context).getHeaders();
		// A fresh map is filled so that the configured header map is only read, never modified.
		Map<String, String> midHeaders = new HashMap<String, String>();
		if (headers != null) {
			midHeaders.putAll(headers);
		}
		// 公共header
		long userId = BabaConfigurationFactory.getSetting(context).getUserId();
		// A userId of zero or less is stored as a null value, which HashMap allows.
		midHeaders.put("userId", userId <= 0 ? null : String.valueOf(userId));
		String sessionId = BabaConfigurationFactory.getSetting(context).getSessionId();
		midHeaders.put("sessionId", sessionId);
		long timeStamp = System.currentTimeMillis();
		midHeaders.put("timestamp", String.valueOf(timeStamp));
		// For a 2-character body sent at time 1700 with session s, the MD5 input is "21700"
		// followed by the salt and then s. A blank session adds nothing.
		String tocken = MD5Util.MD5(String.valueOf(bodyLen) + String.valueOf(timeStamp) + "YOUR_TOKEN_SALT"
				+ (StringUtils.isBlank(sessionId) ? "" : sessionId));
		midHeaders.put("token", tocken);
		String networkType = getNetworkType(context);
		midHeaders.put("networkType", networkType);
		return midHeaders;
	}

	/**
	 * Same as the other getHeader, except that the userId header is added only when needUserId is
	 * true.
	 */
	public static Map<String, String> getHeader(Context context, long bodyLen, boolean needUserId) {
		Map<String, String> headers = BabaConfigurationFactory.getSetting(context).getHeaders();
		Map<String, String> midHeaders = new HashMap<String, String>();
		if (headers != null) {
			midHeaders.putAll(headers);
		}
		// 公共header
		if (needUserId) {
			long userId = BabaConfigurationFactory.getSetting(context).getUserId();
			midHeaders.put("userId", userId <= 0 ? null : String.valueOf(userId));
		}
		String sessionId = BabaConfigurationFactory.getSetting(context).getSessionId();
		midHeaders.put("sessionId", sessionId);
		long timeStamp = System.currentTimeMillis();
		midHeaders.put("timestamp", String.valueOf(timeStamp));
		String tocken = MD5Util.MD5(String.valueOf(bodyLen) + String.valueOf(timeStamp) + "YOUR_TOKEN_SALT"
				+ (StringUtils.isBlank(sessionId) ? "" : sessionId));
		midHeaders.put("token", tocken);
		String networkType = getNetworkType(context);
		midHeaders.put("networkType", networkType);
		return midHeaders;
	}

	/**
	 * Yields "wifi" on Wi-Fi, the subtype name on other available networks ("unknow" if that name
	 * is blank), "none" when no network is available, and "" for a null context.
	 */
	private static String getNetworkType(Context context) {
		String networkType = "";
		if (context == null) {
			return networkType;
		}
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = connectMgr.getActiveNetworkInfo();
		if (netWrokInfo != null && netWrokInfo.isAvailable()) {
			if (netWrokInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = "wifi";
			} else {
				networkType = netWrokInfo.getSubtypeName();
				if (StringUtils.isBlank(networkType)) {
					networkType = "unknow";
				}
			}
		} else {
			networkType = "none";
		}
		return networkType;
	}

	public static ClientHttpResult dealGet(Context context, BusIFace busIFace) {
		// Posts without a cache key, refresh or cache, and with NOCACHE aging.
		return dealGet(context, busIFace, null, false, false, null);
	}

	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, final boolean needUserId) {
		return dealGet(context, busIFace, null, false, false, null, needUserId);
	}

	/**
	 * This overload always sets refresh to true.
	 */
	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, String key, boolean isUseCache) {
		return dealGet(context, busIFace, key, true, isUseCache, null);
	}

	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, String key, boolean refresh,
			boolean isUseCache) {
		return dealGet(context, busIFace, key, refresh, isUseCache, null);
	}

	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, boolean refresh, CacheAging cacheAging) {
		return dealGet(context, busIFace, null, refresh, false, cacheAging);
	}

	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, String key, boolean refresh,
			boolean isUseCache, CacheAging cacheAging) {
		// A null interface, a blank function name or a failed parameter check stops here with
		// PARAMERROR, before any network work.
		if (busIFace == null || StringUtils.isBlank(busIFace.getFunctionName()) || !busIFace.checkParams()) {
			return ClientHttpResult.PARAMERROR;
		}
		JSONObject json = new JSONObject();
		try {
			busIFace.packageDate(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String functionName = busIFace.getFunctionName();
		String host = BabaConfigurationFactory.getSetting(context).getApiHost();
		StringBuffer url = new StringBuffer(host).append("/").append(busIFace.getFunctionName()).append(".html");

		String request = url.toString();

		String postParam = json == null ? "" : json.toString();
		// Body length is counted in Java chars, and the token signs this count.
		long bodylen = postParam.length();

		Map<String, String> headers = getHeader(context, bodylen, functionName);
		ClientHttpResult ret = null;
		// With isUseCache set, the cacheAging argument is not used. Otherwise a null aging falls
		// back to NOCACHE.
		if (isUseCache) {
			ret = RalretorDataHelper.post(context, request, headers, postParam, busIFace.getJsonCreator(), key, refresh, true);
		} else {
			CacheAging aging = cacheAging == null ? CacheAging.NOCACHE : cacheAging;
			ret = RalretorDataHelper.post(context, request, headers, postParam, busIFace.getJsonCreator(), key, refresh, aging);
		}

		return ret;
	}

	/**
	 * Same pipeline as the overload above, except that headers are built with getHeader(...,
	 * needUserId).
	 */
	public static ClientHttpResult dealGet(Context context, BusIFace busIFace, String key, boolean refresh,
			boolean isUseCache, CacheAging cacheAging, boolean needUserId) {
		if (busIFace == null || StringUtils.isBlank(busIFace.getFunctionName()) || !busIFace.checkParams()) {
			return ClientHttpResult.PARAMERROR;
		}
		JSONObject json = new JSONObject();
		try {
			busIFace.packageDate(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String functionName = busIFace.getFunctionName();
		String host = BabaConfigurationFactory.getSetting(context).getApiHost();
		StringBuffer url = new StringBuffer(host).append("/").append(busIFace.getFunctionName()).append(".html");

		String request = url.toString();

		String postParam = json == null ? "" : json.toString();
		long bodylen = postParam.length();

		Map<String, String> headers = getHeader(context, bodylen, needUserId);
		ClientHttpResult ret = null;
		if (isUseCache) {
			ret = RalretorDataHelper.post(context, request, headers, postParam, busIFace.getJsonCreator(), key, refresh, true);
		} else {
			CacheAging aging = cacheAging == null ? CacheAging.NOCACHE : cacheAging;
			ret = RalretorDataHelper.post(context, request, headers, postParam, busIFace.getJsonCreator(), key, refresh, aging);
		}

		return ret;
	}
}
