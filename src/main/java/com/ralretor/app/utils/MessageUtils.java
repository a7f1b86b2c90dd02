package com.ralretor.app.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

	public static void showToast(Context context, String message) {
		if (context != null && !StringUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
