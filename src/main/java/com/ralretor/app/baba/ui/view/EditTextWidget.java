/*
 * An EditText that draws its own 1-pixel rectangular border in place of a background. The border
 * uses borderColor, set from a hex string by default, or, while focused, the colour resource read
 * from the EditTextWidget styleable attribute. init sets up the paint and reads the attributes,
 * and onDraw picks the colour on each draw.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.ralretor.app.baba.R;

public class EditTextWidget extends EditText {
	
	private int borderColor;
	private int focusBorderColor;
	private static final float STROKE_WIDTH = 1f;
	private Paint paint;
	private Context context;
	private int borderHeight;
	
	public EditTextWidget(Context context) {
		super(context);
		init(context,null,0);
	}
	
	public EditTextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}
	
	public EditTextWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs,defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		paint = new Paint();  
		paint.setStyle(Paint.Style.FILL);
		borderColor = Color.parseColor("#d9d9d9");
		// Takes metrics from the Activity's default display when the context is an Activity or
		// directly wraps one; otherwise it uses the resources' display metrics.
		DisplayMetrics dm = new DisplayMetrics();
		if(context instanceof Activity){
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}else if(context instanceof ContextWrapper && ((ContextWrapper)context).getBaseContext() instanceof Activity){
			((Activity) ((ContextWrapper)context).getBaseContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}else{
			dm = context.getResources().getDisplayMetrics();
		}
		// Integer division: heightPixels 1920 gives 1920 / 148 = 12, minus 5 = 7.
		borderHeight = (dm.heightPixels/148) - 5;
		this.context = context;
		if(attrs != null){
			setResource(context,attrs,defStyle);
		}
	}

	private void setResource(Context context, AttributeSet attrs,int defStyle) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
		        attrs,
		        R.styleable.EditTextWidget,
		        defStyle, 0);
		// 获得焦点时的边框颜色资源
		int resId = a.getResourceId(0, 0);
		// Stores a resource id, not a colour; 0 when the attribute is absent, which makes onDraw's
		// > 0 check fall back to borderColor.
		focusBorderColor = resId;
		a.recycle();
	}

	@Override
	 protected void onDraw(Canvas canvas) {
		// A transparent background on each draw leaves the drawn lines as the only frame.
		setBackgroundColor(Color.TRANSPARENT);
		if(isFocused() && focusBorderColor > 0){
			paint.setColor(context.getResources().getColor(focusBorderColor));
		}else{
			paint.setColor(borderColor);
		}
		paint.setStrokeWidth(STROKE_WIDTH);
		// Subtracting the stroke keeps the right and bottom lines inside the view: width 200 puts
		// the right line at x = 199.
		float height = getHeight() - STROKE_WIDTH;
		float width = getWidth() - STROKE_WIDTH;
		//左边的线
	    canvas.drawLine(0, 0, 0, height, paint);
		//右边的线
	    canvas.drawLine(width, 0, width, height, paint);
		//上边的线
	    canvas.drawLine(0, 0, width, 0, paint);
		//下边的线
	    canvas.drawLine(0, height, width, height, paint);
	    // The text is drawn after the border, so it paints over the lines.
	    super.onDraw(canvas);
	}
	
	/**
	 * Does not invalidate; the new colour shows on the next draw.
	 */
	public void setBorderColor(int color){
		this.borderColor = color;
	}
	
	public int getBorderColor(){
		return borderColor;
	}
}
