package com.ralretor.app.view.imagePager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页指示点：count个圆点，当前页的点用选中颜色
 */
public class GuideView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int colorNormal = 0xffffffff;
	private int colorSelected = 0xff000000;
	private int radius = 5;
	private int count;
	private int current;

	public GuideView(Context context) {
		super(context);
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColors(int colorNormal, int colorSelected) {
		this.colorNormal = colorNormal;
		this.colorSelected = colorSelected;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
	}

	/**
	 * 设置点数和当前页
	 */
	public void changeViewStatus(int count, int current) {
		this.count = count;
		this.current = current;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 点间距为一个半径
		int width = count <= 0 ? 0 : count * 2 * radius + (count + 1) * radius;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(4 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float left = (getWidth() - (count * 3 * radius - radius)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? colorSelected : colorNormal);
			canvas.drawCircle(left + i * 3 * radius + radius, cy, radius, paint);
		}
	}
}
