/*
 * Passes every size change of this layout, with the new and old width and height, to an optional
 * listener after the base class has handled it.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局：软键盘弹出或收起使窗口大小改变时通知监听器
 */
public class WindowSoftResizeLayout extends LinearLayout {

	private WindowSoftResizeLayoutListener listener;

	public WindowSoftResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWindowSoftResizeLayoutListener(WindowSoftResizeLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes get only the normal LinearLayout handling.
		if (listener != null) {
			listener.onWindowSoftSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface WindowSoftResizeLayoutListener {
		void onWindowSoftSizeChanged(int w, int h, int oldw, int oldh);
	}
}
