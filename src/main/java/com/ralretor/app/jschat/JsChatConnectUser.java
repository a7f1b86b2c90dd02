/*
 * Identifies whom a connection serves: either an anonymous device known by imei and version, or a
 * logged-in user that also carries userId and ticket, with isLogin telling which constructor built
 * it. JSON conversion lets the service store and reload it, and equality lets the service detect a
 * changed user and match logouts.
 */
package com.ralretor.app.jschat;

import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsChatConnectUser implements Serializable {

	private static final long serialVersionUID = 1L;
	public final long userId;
	public final String ticket;
	public boolean isLogin;
	public final String imei;
	public int version;
	/**
	 * Anonymous form: no ticket, userId 0, isLogin false.
	 */
	public JsChatConnectUser(String imei,int version) {
		this.imei = imei;
		this.ticket = null;
		this.isLogin = false;
		this.userId = 0;
		this.version = version;
	}

	public JsChatConnectUser(String imei,long userId, String ticket,int version) {
		this.imei = imei;
		this.ticket = ticket;
		this.isLogin = true;
		this.userId = userId;
		this.version = version;
	}

	public static String objet2Json(final JsChatConnectUser user) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", user.imei);
			jsonObject.put("ticket", user.ticket);
			jsonObject.put("isLogin", user.isLogin);
			jsonObject.put("userId", user.userId);
			jsonObject.put("version", user.version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * isLogin picks the constructor, so a stored anonymous user comes back with only imei and
	 * version, and a missing ticket reads as empty.
	 */
	public static JsChatConnectUser json2Object(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		boolean isLogin = JSONUtils.getBoolean(jsonObject, "isLogin", false);
		long userId = JSONUtils.getLong(jsonObject, "userId", 0);
		String ticket = JSONUtils.getString(jsonObject, "ticket", "");
		String imei = JSONUtils.getString(jsonObject, "imei", "");
		int version = JSONUtils.getInt(jsonObject, "version", 0);
		JsChatConnectUser user = null;
		if (isLogin) {
			user = new JsChatConnectUser(imei, userId, ticket, version);
		} else {
			user = new JsChatConnectUser(imei, version);
		}
		return user;
	}

   @Override
    public int hashCode(){
        // Hashes imei alone; equals compares imei in every case that returns true.
        int hascode = 0;
        if(isLogin){
            hascode = imei.hashCode();
        }else{
            hascode =imei.hashCode();
        }
        return hascode;
    }
	@Override
	public boolean equals(Object o) {
		boolean isSame = false;
		if (o != null && o instanceof JsChatConnectUser) {
			JsChatConnectUser mUser = (JsChatConnectUser) o;
			if (mUser.isLogin && this.isLogin) {
				if (StringUtils.equals(mUser.imei, this.imei) 
						&& StringUtils.equals(mUser.ticket, this.ticket)
						&& (mUser.userId == this.userId) ) {
					isSame = true;
				}
			} else if (!mUser.isLogin && !this.isLogin) {
				if (StringUtils.equals(mUser.imei, this.imei) ) {
					isSame = true;
				}
			}
		}
		return isSame;
	}
}
