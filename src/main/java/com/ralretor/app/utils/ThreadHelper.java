package com.ralretor.app.utils;

import android.app.Activity;

/**
 * 把一段处理放到界面线程执行
 */
public class ThreadHelper {

	public interface ThreadCallBack {
		void dealBusiness();
	}

	public void runOnUiThread(Activity activity, final ThreadCallBack callBack) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBack.dealBusiness();
			}
		});
	}
}
