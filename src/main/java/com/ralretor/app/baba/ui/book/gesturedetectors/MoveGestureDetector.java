/*
 * Tracks the centre of all pointers that are down and, on each move, hands the listener its offset
 * from a saved start point through getFocusDelta. The start point is reset whenever the pointer
 * count changes and cleared on up or cancel. It only advances when onMove returns true, so
 * movement the listener does not consume keeps adding up into the next delta.
 */
package com.ralretor.app.baba.ui.book.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 拖动手势：每次移动时算出所有手指中心点（焦点）的位移，交给监听器
 */
public class MoveGestureDetector {

	private final SimpleOnMoveGestureListener mListener;
	/** 上次交给监听器时的焦点，null表示手势未开始 */
	private PointF mPrevFocus;
	/**
	 * Reused for every move, so read it inside onMove rather than keeping the reference.
	 */
	private final PointF mFocusDelta = new PointF();

	public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 手指数变化时焦点会跳动，重新取起点
			mPrevFocus = focus(event);
			break;
		case MotionEvent.ACTION_MOVE:
			PointF focus = focus(event);
			if (mPrevFocus == null) {
				mPrevFocus = focus;
			}
			mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
			// 监听器返回true表示已消费这段位移
			if (mListener.onMove(this)) {
				mPrevFocus = focus;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPrevFocus = null;
			break;
		}
		return true;
	}

	/**
	 * 仍按着的手指的中心点（抬起中的手指不算）
	 */
	private PointF focus(MotionEvent event) {
		// On ACTION_POINTER_UP the lifting pointer is still in the event, so its index is skipped.
		// For example, fingers at x=0 and x=100 with the second one lifting give focus x=0, not
		// 50.
		int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0;
		float y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				n++;
			}
		}
		return n == 0 ? new PointF() : new PointF(x / n, y / n);
	}

	/**
	 * 本次移动的焦点位移
	 */
	public PointF getFocusDelta() {
		return mFocusDelta;
	}

	/**
	 * 移动监听，按需覆写
	 */
	public static class SimpleOnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}
}
