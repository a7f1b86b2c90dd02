/*
 * Draws solid filled rectangles along any of the four edges of a host view, each edge with its own
 * thickness in pixels and all in one colour. A host creates one, either with fixed defaults or
 * from BorderLinearLayout layout attributes, then calls draw with its current width and height on
 * each draw pass. The setters only change stored state and never trigger a redraw, so the host
 * must invalidate itself after calling them.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ralretor.app.baba.R;

/**
 * 绘制边框类
 * 
 */
public class Border {

	/**
	 * Each edge is 1 pixel thick unless attributes or setBorderSize change it.
	 */
	private final int DEFAULT_BORDER_SIZE = 1;
	/**边框的颜色*/
	private int mBorderColor = 0;
	private Paint mBorderPaint;
	private int mBoderLeftSize = DEFAULT_BORDER_SIZE; //左边框
	private int mBoderTopSize = DEFAULT_BORDER_SIZE;  //上边框
	private int mBoderRightSize = DEFAULT_BORDER_SIZE; //右边框
	private int mBoderBottomSize = DEFAULT_BORDER_SIZE; //下边框
	private boolean isBorderEnable = true;
	/**
	 * One rectangle is reused for every edge so that draw allocates nothing per frame.
	 */
	private Rect tempRect = new Rect();
	
	/*
	 * 默认属性
	 */
	public Border(Context context) {
        mBorderColor = Color.parseColor("#b3b3b3");
		init();
	}
	public Border(Context context,AttributeSet attrs) {
        mBorderColor = Color.parseColor("#d9d9d9");
        // Attributes are read by index: 0 to 3 are the left, top, right and bottom sizes, 4 is the
        // enabled flag and 5 is the colour. Any attribute that is absent keeps the default set
        // above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderLinearLayout, 0, 0);
        mBorderColor = a.getColor(5, mBorderColor);
        mBoderLeftSize = a.getDimensionPixelSize(0, mBoderLeftSize);
        mBoderTopSize = a.getDimensionPixelSize(1, mBoderTopSize);
        mBoderRightSize = a.getDimensionPixelSize(2, mBoderRightSize);
        mBoderBottomSize = a.getDimensionPixelSize(3, mBoderBottomSize);
        isBorderEnable = a.getBoolean(4, true);
        // The TypedArray must be recycled after the reads and not used afterwards.
        a.recycle();
		init();
	}
	private void init() {
        // A new Paint fills by default, so each edge is painted as a solid block.
        mBorderPaint = new Paint();
        mBorderPaint.setColor(mBorderColor);
	}

	/**
	 * This takes effect on the next draw; a size of zero or less leaves that edge undrawn.
	 */
	public void setBorderSize(int l,int t,int r,int b){
		mBoderLeftSize = l;
		mBoderTopSize = t;
		mBoderRightSize = r;
		mBoderBottomSize = b;
	}
	public void setBorderColor(int borderColor){
		mBorderColor = borderColor;
		mBorderPaint.setColor(mBorderColor);
	}
	public void setBorderEnable(boolean enable){
		if(enable != isBorderEnable){
			isBorderEnable = enable;
		}
	}
	public boolean isBorderEnable(){
		return isBorderEnable;
	}
    public void draw(int width,int height,Canvas canvas) {
    		if(!isBorderEnable){
    			return;
    		}
    		// Edges are drawn left, top, right, bottom, so each corner is painted twice in the
    		// same colour. For example, with width 100, height 40 and a right size of 2, the right
    		// edge covers x 98 to 100 over the full height.
    		if(mBoderLeftSize > 0){
    			tempRect.setEmpty();
    			tempRect.set(0, 0, mBoderLeftSize, height);
        		canvas.drawRect(tempRect, mBorderPaint);
    		}
    		if(mBoderTopSize > 0){
    			tempRect.setEmpty();
    			tempRect.set(0, 0, width, mBoderTopSize);
        		canvas.drawRect(tempRect, mBorderPaint);
    		}
    		if(mBoderRightSize > 0){
    			tempRect.setEmpty();
    			tempRect.set(width - mBoderRightSize, 0, width, height);
        		canvas.drawRect(tempRect, mBorderPaint);
    		}
    		if(mBoderBottomSize > 0){
    			tempRect.setEmpty();
    			tempRect.set(0, height - mBoderBottomSize, width, height);
        		canvas.drawRect(tempRect, mBorderPaint);
    		}
    }
}
