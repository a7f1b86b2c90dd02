/*
 * A process-wide singleton that remembers the last accepted click time and rejects clicks that
 * come too soon after it, shared by every caller.
 */
package com.ralretor.app.baba.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class FastDoubleClickHandler {

	private static FastDoubleClickHandler instance;

	private long lastClickTime;

	public static synchronized FastDoubleClickHandler getInstance() {
		if (instance == null) {
			instance = new FastDoubleClickHandler();
		}
		return instance;
	}

	/**
	 * 距上次点击不到interval毫秒时返回true；否则记下这次点击，返回false
	 */
	public synchronized boolean isFastDoubleClick(int interval) {
		// elapsedRealtime is not affected when the wall clock changes.
		long now = SystemClock.elapsedRealtime();
		// Zero marks that no click has been accepted yet; a rejected click leaves the time alone,
		// so the window counts from the last accepted one.
		if (lastClickTime != 0 && now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
