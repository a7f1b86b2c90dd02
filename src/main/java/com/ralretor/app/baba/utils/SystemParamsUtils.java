/*
 * Reads the package name of the top activity in the most recent running task.
 */
package com.ralretor.app.baba.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统运行信息
 */
public class SystemParamsUtils {

	/**
	 * 当前在前台的应用包名，取不到时返回空串
	 */
	public static String getCurrentRunPackageName(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the newest task; newer Android releases limit this list to the caller's
		// own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getPackageName();
	}
}
