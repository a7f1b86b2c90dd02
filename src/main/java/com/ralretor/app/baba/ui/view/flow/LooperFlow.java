/*
 * Looping image carousel on top of ViewFlow that advances itself every five seconds, pauses while
 * touched and resumes on release. During drags it tells registered outer scroll containers whether
 * they may take the gesture. Scroll offsets are mapped from buffer positions back to positions
 * within mCount before reaching the indicator and the ScrollListen callback, so setItemCount needs
 * a nonzero count before scrolling.
 */
package com.ralretor.app.baba.ui.view.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.ralretor.app.log.Logger;

public class LooperFlow extends ViewFlow {

	private boolean mScrollAuto;
	private int mCount;
	private static final int SCROLL_AUTO_SPAN = 5000;
	private Handler mHandler;
	private int mLastIndex; // last selected

	public LooperFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ancestor containers whose touch interception is switched off for horizontal drags and back
	 * on for vertical ones; may stay null.
	 */
	private ViewGroup[] mOuterScrollViews;

	public void setParentScrollView(ViewGroup[] array) {
		mOuterScrollViews = array;
	}

	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = ev.getX();
			y1 = ev.getY();
			Logger.d("--------x1：" + x1 + "--------y1:" + y1);

			stopAutoScroll();
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = ev.getX();
			y2 = ev.getY();
			Logger.d("--------x2：" + x2 + "--------y2:" + y2);
			// Horizontal tests come first with a 20 px threshold, so a diagonal drag counts as
			// horizontal; a leftward drag counts only when the press began more than 90 px from
			// the left edge.
			if (x1 > 90f && (x1 - x2) > 20) {// left move
				Logger.d("left move");
				disAllowParentScrollView(true);
			} else if ((x2 - x1) > 20) {// right move
				Logger.d("right move");
				disAllowParentScrollView(true);

			} else if ((y1 - y2) > 20) {
				Logger.d("up move");
				disAllowParentScrollView(false);
			} else if ((y2 - y1) > 20) {
				Logger.d("down move");
				disAllowParentScrollView(false);

			}
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
			startAutoScroll();
			break;

		}

		return super.onTouchEvent(ev);
	}

	private void disAllowParentScrollView(boolean isDisAllow) {
		if (null == mOuterScrollViews)
			return;
		for (ViewGroup v : mOuterScrollViews) {
			v.requestDisallowInterceptTouchEvent(isDisAllow);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		if (mIndicator != null) {
			// Shifts the raw offset by the gap between the item position and the buffer slot, e.g.
			// mCount 3, adapter index 4, buffer index 1, width 100, h 100 gives 100 + (1 - 1) *
			// 100 = 100.
			int hPerceived = h + (mCurrentAdapterIndex % mCount - mCurrentBufferIndex)
					* getChildWidth();
			// Forward wrap: moving from an item at remainder mCount - 1 (e.g. last index 5, 5 % 3
			// = 2) to a higher index reports offset 0.
			if (mLastIndex % mCount == mCount - 1
					&& mCurrentAdapterIndex > mLastIndex) {
				oldh = 0;
				hPerceived = 0;
			}
			// Backward wrap: moving from remainder 0 to a lower index measures as if at item
			// mCount - 1.
			if (mLastIndex % mCount == 0 && mCurrentAdapterIndex < mLastIndex) {
				hPerceived = h + (mCount - 1 - mCurrentBufferIndex) * getChildWidth();
			}
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
			mLastIndex = mCurrentAdapterIndex;
			if (scrollListen != null)
				scrollListen.select(mLastIndex);
		}
	}

	@Override
	public void setAdapter(Adapter adapter, int initialPosition) {
		super.setAdapter(adapter, initialPosition);
		mLastIndex = initialPosition;
	}

	/**
	 * An adapter count of Integer.MAX_VALUE marks an endless adapter, so the real count comes from
	 * setItemCount.
	 */
	@Override
	public int getViewsCount() {
		return mAdapter.getCount() == Integer.MAX_VALUE ? mCount : mAdapter
				.getCount();
	}

	@Override
	public void setItemCount(int count) {
		mCount = count;
	}

	/**
	 * A single view never starts auto-scroll, and calls while already running post nothing.
	 */
	public void startAutoScroll() {
		if (!mScrollAuto && getViewsCount() == 1)
			return;
		if (!mScrollAuto) {
			if (mHandler == null) {
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Wraps after the last child, e.g. screen 2 of 3 children snaps to 0, then
						// reposts itself so the chain runs until stopAutoScroll.
						int index = (mCurrentScreen + 1) % getChildCount();
						snapToScreen(index);

						Message msg_ = Message.obtain();
						mHandler.sendMessageDelayed(msg_, SCROLL_AUTO_SPAN);
					}
				};
			}

			Message msg = Message.obtain();
			mHandler.sendMessageDelayed(msg, SCROLL_AUTO_SPAN);

			mScrollAuto = true;
		}
	}

	/**
	 * Message.obtain() leaves what at 0, so removeMessages(0) drops the pending advance; the
	 * handler is then discarded and recreated on the next start.
	 */
	public void stopAutoScroll() {
		if (mScrollAuto) {
			if (mHandler != null)
				mHandler.removeMessages(0);
			mHandler = null;
			mScrollAuto = false;
		}
	}

	/**
	 * 图片滚动改变一个选择视图时调用
	 */
	private ScrollListen scrollListen;

	public void setScrollListen(ScrollListen scrollListen) {
		this.scrollListen = scrollListen;
	}

	public interface ScrollListen {
		void select(int index);
	}

}
