/*
 * Keeps a most-recent-first list of logged-in user ids as one shared-preferences string joined by
 * ",;,". storeUserId tags the id with its login type, then moves it to the front if it is already
 * stored, or prepends it and trims the list to five entries. getUserId reads the same value back
 * and splits it.
 */
package com.ralretor.app.baba.utils;

import android.content.Context;

import java.util.Arrays;

import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.utils.StringUtils;

public class UserLocalStorageUtils {

	private static UserLocalStorageUtils userLocalStorageUtils;
	/**
	 * String.split treats this as a regex; it holds no metacharacters, so it splits on the literal
	 * text.
	 */
	public static final String SEPARATE_SIGN = ",;,";

	public static final String PREF_USER_ID = "pref_user_id";

	public static synchronized UserLocalStorageUtils getInstance() {
		if (userLocalStorageUtils == null) {
			userLocalStorageUtils = new UserLocalStorageUtils();
		}
		return userLocalStorageUtils;
	}

	/**
	 * 保存用户Id
	 * 
	 * @param userId
	 * @param loginType
	 *            5:微信 6:QQ 。其他默认的不操作
	 */
	public void storeUserId(Context context, String userId, int loginType) {
		if (!StringUtils.isBlank(userId)) {
			switch (loginType) {
			case 5:
				// The suffix is added before any comparison, so the same id logged in through
				// different login types is stored as separate entries.
				userId += "(微信登录)";
				break;
			case 6:
				userId += "(QQ登录)";
				break;
			}
			String storeId = (String) RalretorSharedPreferences.getValue(context,
					PREF_USER_ID, PREF_USER_ID, "");

			if (StringUtils.isBlank(storeId)) {
				RalretorSharedPreferences.setValue(context, PREF_USER_ID,
						PREF_USER_ID, userId);// 保存ID
			} else {
				if (Arrays.asList(storeId.split(SEPARATE_SIGN)).contains(userId)) {
					// A lone stored id equal to userId needs no rewrite. With several ids, the
					// match is removed and re-added at the front, e.g. "a,;,b,;,c" plus b gives
					// "b,;,a,;,c".
					if (storeId.contains(SEPARATE_SIGN)) {
						String[] storeIds = storeId.split(SEPARATE_SIGN);
						int index = 0;
						storeId = "";
						for (String id : storeIds) {
							if (!id.equals(userId)) {
								if (index == 0) {
									storeId += id;
								} else {
									storeId += SEPARATE_SIGN + id;
								}
								index++;
							}
						}
						storeId = userId + SEPARATE_SIGN + storeId;
						RalretorSharedPreferences.setValue(context, PREF_USER_ID,
								PREF_USER_ID, storeId);
					}
				} else {
					if (storeId.contains(SEPARATE_SIGN)) {
						String[] storeIds = storeId.split(SEPARATE_SIGN);
						// With five stored ids the last is dropped before prepending, e.g. a..e
						// plus f gives f,a,b,c,d.
						if (storeIds.length >= 5) {
							storeId = "";
							for (int i = 0; i < storeIds.length - 1; i++) {
								if (i == 0) {
									storeId += storeIds[i];
								} else {
									storeId += SEPARATE_SIGN + storeIds[i];
								}
							}
							storeId = userId + SEPARATE_SIGN + storeId;
						} else {
							storeId = userId + SEPARATE_SIGN + storeId;
						}
					} else {
						// A single stored id "x" plus new id "y" becomes "y,;,x".
						storeId = userId + SEPARATE_SIGN + storeId;
					}
					RalretorSharedPreferences.setValue(context, PREF_USER_ID,
							PREF_USER_ID, storeId);
				}
			}
		}
	}

	/**
	 * 获取最近登录过的用户列表
	 * 
	 * @return userIds
	 */
	public String[] getUserId(Context context) {
		String storeId = (String) RalretorSharedPreferences.getValue(context,
				PREF_USER_ID, PREF_USER_ID, "");

		if (StringUtils.isBlank(storeId)) {// 判断是否有存到本地
			// Callers get null, not an empty array, when nothing is stored.
			return null;
		}

		if (storeId.contains(SEPARATE_SIGN)) {// 存在，分隔符分割开来的多个用户id
			String[] storeIds = storeId.split(SEPARATE_SIGN);
			return storeIds;
		} else {// 不存在，只有最外面的一个用户id
			String[] storeIds = new String[1];
			storeIds[0] = storeId;
			return storeIds;
		}
	}
}
