/*
 * Loads identity values used on API calls. On construction it settles a device ID, saved through
 * KeyValueBus so it stays the same across launches, adds it to the inherited headers map, and
 * restores the saved user ID and session. changeUser later replaces the logged-in identity,
 * updating fields, headers and stored values together.
 */
package com.ralretor.app.baba.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bus.KeyValueBus;
import com.ralretor.app.config.ConfigurationReader;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.StringUtils;

import java.util.UUID;

public class BabaConfigurationReader extends ConfigurationReader{

	/** lolapi接口地址 */
	private String lolApiHost;

	/** 用户的ID */
	private long userId;

	/** session */
	private String sessionId;

	/** 0013系统的用户ID */
	private long userId0013;
	
	private static final String KEY_USERID = "key_userid";
	private static final String KEY_SESSION = "key_sessionid";
	private static final String KEY_DEVICEID = "key_deviceid";
	private static final String KEY_0013_USERID = "key_0013_userid";
	private static final String DEFAULT_IMEI = "000000000000000";
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public BabaConfigurationReader(Context context) {
		super(context);
		
		// Only the first run computes a device ID; afterwards the stored value is reused, so a
		// random UUID fallback is not drawn again.
		KeyValueBus.KeyValueItem item = KeyValueBus.getItem(context, KEY_DEVICEID);
		String deviceId;
		if (item == null) {
			deviceId = getDeviceId(context);
			KeyValueBus.setItem(context, new KeyValueBus.KeyValueItem(KEY_DEVICEID, deviceId));
		}else {
			deviceId = item.getValue();
		}
		
		headers.put("deviceId", deviceId);
		for (String key : headers.keySet()) {
			Logger.log("key:"+key+";value:"+headers.get(key));
		}
		
		// A missing or unparsable stored user ID becomes 0 through toLong.
		userId = toLong(KeyValueBus.getValue(context, KEY_USERID, null), 0L);
		sessionId = KeyValueBus.getValue(context, KEY_SESSION, null);
		lolApiHost = context.getString(R.string.app_lolapi_host);
	}

	public String getLolApiHost() {
		return lolApiHost;
	}

	/**
	 * Falls back when the telephony ID is blank or equals DEFAULT_IMEI: first to ANDROID_ID unless
	 * it is blank or one specific rejected value, otherwise to a random UUID.
	 */
	private String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if(!StringUtils.isNotBlank(deviceId) || deviceId.equals(DEFAULT_IMEI)){
			String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(StringUtils.isNotBlank(android_id) && !"9774d56d682e549c".equals(android_id)){
				deviceId = android_id;
			}else {
				deviceId = UUID.randomUUID().toString();
			}
		}
		return deviceId;
	}

	public long getUserId() {
		return userId;
	}
	
	/**
	 * Returns defaultVal for blank or unparsable input; e.g. toLong("42", 0) gives 42, while
	 * toLong("4x", 0) gives 0 after printing the stack trace.
	 */
	public static long toLong(String val,long defaultVal) {
		long num = defaultVal;
		if (!StringUtils.isBlank(val)) {
			try {
				num = Long.valueOf(val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return num;
	}

	/**
	 * bindType and hasAppeal are not declared in this class, so they come from
	 * ConfigurationReader; only the user ID and session are written to KeyValueBus, while the
	 * other values live in fields and headers.
	 */
	public void changeUser(Context context,long userId, String sessionId , int bindType,int hasAppeal ,long userId0013) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.bindType = bindType;
		this.userId0013 = userId0013;
		this.hasAppeal = hasAppeal;
		headers.put("bindType", bindType+"");
		headers.put("userId0013", userId0013+"");
		
		KeyValueBus.setItem(context, new KeyValueBus.KeyValueItem(KEY_USERID, String.valueOf(userId)));
		KeyValueBus.setItem(context, new KeyValueBus.KeyValueItem(KEY_SESSION, sessionId));
	}

	public String getSessionId(){
		return this.sessionId;
	}
}
