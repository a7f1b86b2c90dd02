/*
 * Extends LinearLayout and paints a Border over its own edges once its children are drawn. The
 * attribute constructor passes the layout attributes to Border; the code-only constructor uses
 * Border's fixed defaults. Each setter forwards to the Border and then invalidates, because Border
 * never redraws on its own.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义带边框的LinearLayout
 * 
 */
public class BorderLinearLayout extends LinearLayout{

	private Border mBorder;
	
	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorder = new Border(getContext(),attrs);
	}
	public BorderLinearLayout(Context context) {
		super(context);
		mBorder = new Border(getContext());
	}
	public void setBorderSize(int l,int t,int r,int b){
		mBorder.setBorderSize(l, t, r, b);
		invalidate();
	}
	public void setBorderColor(int borderColor){
		mBorder.setBorderColor(borderColor);
		invalidate();
	}
	public void setBorderEnable(boolean enable){
		// This only invalidates when the flag actually changes, which avoids needless redraws.
		if(enable != mBorder.isBorderEnable()){
			mBorder.setBorderEnable(enable);
			invalidate();
		}
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is drawn after the children, so it stays on top of any child that reaches the
		// edges.
		super.dispatchDraw(canvas);
		mBorder.draw(getWidth(), getHeight(), canvas);
	}
	
	
}
