/*
 * A singleton holding identifiers for statistics reporting. Store methods set both the field and
 * the preference file; the ID card and phone getters refresh their fields from that file; getSim
 * and getMac fill fields from the system; the report time goes only to the file, with no field.
 */
package com.ralretor.app.baba.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.utils.AndroidUtils;

/**
 * 统计上报用的设备和用户信息，身份证、手机号和上次上报时间保存在偏好文件里
 */
public class StatisticsUtils {

	private static final String FILE = "statistics";
	private static final String KEY_IDCARD = "idcard";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_TIME = "current_time";

	private static StatisticsUtils instance;

	public String idCard;
	public String phone;
	public String simNo;
	public String phoneMac;

	public static synchronized StatisticsUtils getInstance() {
		if (instance == null) {
			instance = new StatisticsUtils();
		}
		return instance;
	}

	public void storeIdCard(Context context, String idCard) {
		this.idCard = idCard;
		RalretorSharedPreferences.setValue(context, KEY_IDCARD, FILE, idCard);
	}

	public String getIdCard(Context context) {
		// Overwrites the cached field with the stored value, null when nothing was stored.
		idCard = (String) RalretorSharedPreferences.getValue(context, KEY_IDCARD, FILE, null);
		return idCard;
	}

	public void storePhoneNum(Context context, String phone) {
		this.phone = phone;
		RalretorSharedPreferences.setValue(context, KEY_PHONE, FILE, phone);
	}

	/**
	 * Returns nothing; the result is read from the phone field.
	 */
	public void getPhoneNum(Context context) {
		phone = (String) RalretorSharedPreferences.getValue(context, KEY_PHONE, FILE, null);
	}

	/**
	 * SIM卡序列号，读不到时为null
	 */
	public void getSim(Context context) {
		try {
			// Any exception leaves null, such as a SecurityException without phone-state
			// permission or a missing telephony service.
			simNo = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (Exception e) {
			simNo = null;
		}
	}

	public void getMac(Context context) {
		phoneMac = AndroidUtils.getMac(context);
	}

	/**
	 * 上次上报的时间（毫秒），没有上报过时为0
	 */
	public long getCurrentTime(Context context) {
		// The cast assumes the stored value is a Long; 0L is the default when none is stored.
		return (Long) RalretorSharedPreferences.getValue(context, KEY_TIME, FILE, 0L);
	}

	public void storeCurrentTime(Context context, long time) {
		RalretorSharedPreferences.setValue(context, KEY_TIME, FILE, time);
	}
}
