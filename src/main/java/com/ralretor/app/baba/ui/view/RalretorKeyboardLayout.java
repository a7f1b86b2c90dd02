/*
 * Watches its own height in onSizeChanged. A drop larger than the threshold reports
 * KEYBOARD_STATE_SHOW, a rise larger than it reports KEYBOARD_STATE_HIDE, and smaller changes
 * report nothing. Only the listener set by setOnkbdStateListener is told, and a null listener
 * silences it.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：按高度变化判断软键盘弹出(-3)或收起(-2)并通知监听器
 */
public class RalretorKeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	/** 高度变化超过此值(dp)才算软键盘 */
	private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

	/**
	 * Single listener; setting a new one replaces the old.
	 */
	private onKybdsChangeListener listener;

	public RalretorKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局(oldh为0)不算
		if (listener == null || oldh == 0) {
			return;
		}
		// The dp threshold is converted to pixels; at density 2.0 it is 200 px, so a height change
		// from 1920 to 1200 (720 px) counts as the keyboard showing.
		int min = (int) (KEYBOARD_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (oldh - h > min) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > min) {
			listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
