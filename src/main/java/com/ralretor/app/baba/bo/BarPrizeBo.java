/*
 * Reads prize page data from JSON, namely two links, an activity flag and a prize list, using
 * JSONUtils with defaults and fastjson to build BarPrizeInfoBo objects. The static creator makes
 * and parses an instance on request.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class BarPrizeBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public String url;
	public String shareurl;
	public int openActivity = 0;
	public List<BarPrizeInfoBo> lotteryPrizeList;

	@Override
	public void parse(JSONObject data) {
		
		this.url = JSONUtils.getString(data, "url", "");
		this.shareurl = JSONUtils.getString(data, "shareurl", "");
		this.openActivity = JSONUtils.getInt(data, "openActivity", 0);
		
		// The list is fetched as a string and parsed again by fastjson; when it is blank,
		// lotteryPrizeList keeps its earlier value, which is null on a fresh object.
		String list = JSONUtils.getString(data, "lotteryPrizeList", "");
		if(!StringUtils.isBlank(list))
			lotteryPrizeList = JSON.parseArray(list, BarPrizeInfoBo.class);

	}
	
	@Override
	public void parse(Cursor cursor) {
	}
	
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR
    = new JsonCreator.EntityJsonCreator() {
		@Override
        public Entity createFromJSONObject(JSONObject data)
                throws JSONException {
        	
        	// A null input returns null rather than an empty object.
        	BarPrizeBo retval = data == null ? null : new BarPrizeBo();
        	
            if(retval != null)
                retval.parse(data);
            return retval;
        }
    };

}
