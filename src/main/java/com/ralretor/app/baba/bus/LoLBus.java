/*
 * Fetches LOL ranking and user data for a bar over HTTP GET, plus one request built through the
 * inherited BusIFace path. dealGet turns a function name and a parameter map into a URL under the
 * configured LoL API host, then hands it with a JSON creator to HttpUtils_2. The two map-based
 * query methods check their ids first and return PARAMERROR without sending a request when the
 * check fails.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.LOLRankBo;
import com.ralretor.app.baba.bo.LOLUserBo;
import com.ralretor.app.baba.bo.OneYuanGemBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.HttpUtils_2;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoLBus extends BaseBus {

	public static ClientHttpResult dealGet(Context context,
			String functionName, final Map<String, String> params,
			final JsonCreator<?> jsonCreator) {
		// The host comes from the configuration for this context, giving URLs such as host +
		// "/lol/getLOLRankList.html".
		String host = BabaConfigurationFactory.getSetting(context)
				.getLolApiHost();
		StringBuffer url = new StringBuffer(host);
		url.append("/lol/").append(functionName).append(".html");
		if (params != null) {
			int i = 0;
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// The first key opens the query with ? and each later one joins with &. For
				// example, barId=5 and pageIndex=1 give ...?barId=5&pageIndex=1, though the map's
				// iteration order decides which key comes first. Null params leave no query
				// string.
				if (i == 0) {
					url.append("?");
				} else {
					url.append("&");
				}
				url.append(key).append("=").append(params.get(key));
				i++;
			}
		}
		Logger.log(url.toString());
		return HttpUtils_2.get(context, url.toString(), null, jsonCreator);
	}

	/** 英雄联盟排行榜 */
	public static ClientHttpResult getLOLRankList(Context context, long barId,
			int pageIndex) {
		ClientHttpResult result = null;
		// A non-positive bar id fails fast with PARAMERROR and sends no request. pageIndex itself
		// is not checked.
		if (barId <= 0) {
			result = ClientHttpResult.PARAMERROR;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("barId", String.valueOf(barId));
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(10));
			result = dealGet(context, "getLOLRankList", params,
					new BabaPageListJsonCreator(LOLRankBo.class));
		}
		return result;
	}

	/** 获取指定人的LOL信息 */
	public static ClientHttpResult getLOLUserInfo(Context context, long barId,
			long userId) {
		ClientHttpResult result = null;
		if (barId <= 0 || userId <= 0) {
			result = ClientHttpResult.PARAMERROR;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("barId", String.valueOf(barId));
			params.put("userId", String.valueOf(userId));
			result = dealGet(context, "getLOLUserInfo", params,
					new BabaEntityJsonCreator(LOLUserBo.class));

		}
		return result;
	}

	/** 一元夺宝信息 */
	public static ClientHttpResult getOneYuanGem(Context context, final String snbid,
			final long userId, final String idCard, final String userName,
			final String userHead) {
		// Uses the inherited BusIFace overload rather than the map-based dealGet above. The
		// anonymous object supplies the function name, the JSON fields, the creator and the
		// parameter check.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("userId", userId);
				json.put("idCard", idCard);
				json.put("userName", userName);
				json.put("userHead", userHead);
			}
			
			@Override
			public String getFunctionName() {
				return "getOneYuanGem";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return OneYuanGemBo.INDEXBO_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				// Only userId is checked, so snbid, idCard, userName and userHead pass through
				// whatever their values.
				return userId > 0;
			}
		});
	}
}
