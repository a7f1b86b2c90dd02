/*
 * ViewPager whose touch interception returns false instead of throwing when the superclass raises
 * IllegalArgumentException.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：缩放手势中多指切换时ViewPager会抛IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not take this event, so the child view keeps
			// handling the gesture.
			return false;
		}
	}
}
