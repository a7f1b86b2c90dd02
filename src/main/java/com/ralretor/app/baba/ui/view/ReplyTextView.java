/*
 * TextView whose onTouchEvent reports an event as handled only when the movement method flagged a
 * link hit during super.onTouchEvent.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 回复内容：只消费点在链接上的触摸，其余的交给父视图（如列表的行点击）
 */
public class ReplyTextView extends TextView {

	/** 本次触摸是否点中链接，由MovementMethod设置 */
	private boolean linkHit;

	public ReplyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLinkHit(boolean linkHit) {
		this.linkHit = linkHit;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before each event so a hit from an earlier touch cannot carry over.
		linkHit = false;
		super.onTouchEvent(event);
		// Returning false for a miss leaves the touch to the parent, so for example a list row
		// still gets its click.
		return linkHit;
	}
}
