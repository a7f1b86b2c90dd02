/*
 * ImageView that clips its canvas to a rounded rectangle the size of the view before the normal
 * drawing runs. The corner radius is fixed in pixels when the view is created.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按圆角矩形裁剪后再画图
 */
public class RoundCornerImageView extends ImageView {

	/** 圆角半径，单位dp */
	private static final float CORNER_RADIUS_DP = 6f;

	/**
	 * Path and rect are reused across draws so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3.0 the radius is 18 px.
		radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restoreToCount keep the clip from affecting anything drawn after this view's
		// content.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
