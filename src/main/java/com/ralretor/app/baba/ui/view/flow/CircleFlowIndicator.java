/*
 * Draws one outlined white dot for each item of the attached ViewFlow, plus one filled dot that
 * follows the flow's scroll. The flow pushes its horizontal offset, counted from adapter item 0,
 * through onScrolled. The filled dot's position comes from scaling that offset from page widths to
 * dot spacing. With no flow attached, or no items, nothing is drawn and the view measures to
 * padding only.
 */
package com.ralretor.app.baba.ui.view.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每项画一个空心点，当前位置按ViewFlow的滚动距离画实心点
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/** 圆点半径，单位dp */
	private static final float RADIUS_DP = 3f;

	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewFlow viewFlow;
	private int currentScroll;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius in pixels, fixed at construction from the screen density.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.WHITE);
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setColor(Color.WHITE);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// A new flow starts the filled dot at the first item until the flow reports a scroll.
		currentScroll = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// 点间距等于直径
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float separation = 4 * radius;
		float total = count * 2 * radius + (count - 1) * 2 * radius;
		// Centres the row of dots inside the padded width; left is the x of the first dot's
		// centre.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, mPaintInactive);
		}
		int flowWidth = viewFlow.getChildWidth();
		// One page width of scroll moves the filled dot by one separation of 4r; e.g. page width
		// 1080 and scroll 1620 put it 1.5 separations right, between the second and third dots.
		float offset = flowWidth == 0 ? 0 : currentScroll * separation / flowWidth;
		canvas.drawCircle(left + offset, cy, radius, mPaintActive);
	}
}
