/*
 * Decodes a scanned code's JSON payload into login and bar fields. It accepts two key layouts:
 * long names such as "snbid" and "idcard", or short names such as "sid" and "idc". The presence of
 * "ide" decides which layout is used.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.log.Logger;

import org.json.JSONObject;

/**
 *   result:{"snbid":"snbid","idcard":"idcard","scode":"scode","set":"1","n":"姓名"}
 */
public class ScanDataBo extends Entity {

	public String jsonData;
	public String snbid;
	public String idcard;
	public String scode;
	public String name;
	public int set; /* 0:登陆多个酒吧，1：登陆单个酒吧， 2：登陆酒吧和可以预定座位, 3：下单 */
	public String interfaceUrl;  // 二维码要跳转的webView地址(非必传字段)

	public boolean isUnScan; // 是否已经扫描过

	public int identify;  //  二维码是否通用登录方式  1,通用方式  0，之前方式
	

	public String pcn;  /* 手机号码 */
	public String ph;  /* 座位号 */
	public String cn;  /* 酒吧名 */

	public ScanDataBo(JSONObject data) {
		parse(data);
	}

	public ScanDataBo() {

	}

	@Override
	public void parse(JSONObject data) {

		if (data != null) {
            // The value -1 marks a missing "ide" key. For example, {"sid":"a","ide":1} takes the
            // short-key branch with identify 1. A payload without "ide" reads identify from
            // "identify" instead, with 0 as its third argument.
            identify = JSONUtils.getInt(data, "ide", -1);
            if (identify == -1) {
            	identify = JSONUtils.getInt(data, "identify", 0);
            	interfaceUrl = JSONUtils.getString(data, "interface", "");
            	snbid = JSONUtils.getString(data, "snbid", "");
    			idcard = JSONUtils.getString(data, "idcard", "");
    			name = JSONUtils.getString(data, "name", "");
    			scode = JSONUtils.getString(data, "scode", "");
    			// The long-key branch passes -1 as the third argument for set. The short-key
    			// branch passes 0, so a missing "set" yields different values depending on the
    			// branch. Only the short-key branch fills ph, pcn and cn.
    			set = JSONUtils.getInt(data, "set", -1);
            }else {
    			snbid = JSONUtils.getString(data, "sid", "");
    			idcard = JSONUtils.getString(data, "idc", "");
    			name =   JSONUtils.getString(data, "n", "");
    			scode =  JSONUtils.getString(data, "sc", "");
    			set =    JSONUtils.getInt(data, "set", 0);
    			ph =    JSONUtils.getString(data, "ph", "");
    			pcn =    JSONUtils.getString(data, "pcn", "");
    			cn =    JSONUtils.getString(data, "cn", "");
			}
			Logger.d("qd parse json : "+data.toString());
		}

	}

	public String toJson() {

		JSONObject data = new JSONObject();
		return data.toString();
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
