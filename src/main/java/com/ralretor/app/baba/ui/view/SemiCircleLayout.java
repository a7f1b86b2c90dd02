/*
 * Draws a capsule-shaped progress bar. changePer stores a fraction and redraws. onDraw fills the
 * capsule in the inner colour, paints the part right of width*per in the outer colour, and then
 * strokes the capsule outline in the inner colour. Both colours can come from the SemiCircleLayout
 * styleable attributes and default to white and red.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.baba.R;

public class SemiCircleLayout extends View {
    private Paint paint;
    private PaintFlagsDrawFilter filter;
    private RectF rect;
    /**
     * Filled fraction of the width: 0 draws only the outline, and 0.25 on a 200-pixel-wide area
     * fills 50 pixels.
     */
    private float per=0f;
    private int outColor=Color.WHITE;
    private int inColor=Color.RED;
    /**
     * Recomputed each draw: the canvas size minus 2, and the fill width truncated to whole pixels.
     */
    private float width, height,inWidth;
    

    public SemiCircleLayout(Context context) {
        super(context);
        init(context,null);
    }

    public SemiCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SemiCircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        if(attrs!=null) {
            // Index 0 of the styleable sets the outer colour and index 1 the inner colour.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SemiCircleLayout, 0, 0);
            outColor=typedArray.getColor(0, Color.WHITE);
            inColor=typedArray.getColor(1, Color.RED);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        rect=new RectF();
        // Applied to the canvas in onDraw so arcs and the clipped fill are drawn with
        // anti-aliasing and bitmap filtering.
        filter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(filter);
        width=canvas.getWidth()-2;
        height=canvas.getHeight()-2;
        inWidth=(int) (width*per);
        
        // A zero fill width skips the fill, leaving only the outline.
        if(inWidth!=0) {
            drawInSide(canvas);
        }
        drawOutSide(canvas);
    }
    
    private void drawInSide(Canvas canvas) {
        paint.setColor(inColor);
        // Fills the whole capsule in the inner colour: the left half disc, from 270 sweeping back
        // 180 degrees, then the middle rectangle, then the right half disc.
        rect.set(0, 0, height, height);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(rect, 270, -180, false, paint);
        canvas.drawRect(height/2, 0, width-height/2+1, height, paint);
        rect.set(width -height, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(rect, 270, 180, false, paint);
        // Clipping to the capsule keeps the outer-colour rectangle inside the rounded ends.
        // save/restore limits the clip to this step.
        canvas.save();
        Path capsule = new Path();
        rect.set(0, 0, width, height);
        capsule.addRoundRect(rect, height/2, height/2, Path.Direction.CW);
        canvas.clipPath(capsule);
        // Both branches paint from inWidth to the right edge in the outer colour, so the band from
        // 0 to inWidth stays inner colour. With width 200 and inWidth 50, x 50–200 is repainted.
        if(inWidth>width-height/2) {
            paint.setColor(outColor);
            canvas.drawRect(inWidth, 0, width, height, paint);
        }else {
            paint.setColor(outColor);
            canvas.drawRect(inWidth, 0, width, height, paint);
        }
        canvas.restore();
    }
    
    /**
     * Strokes the capsule outline in the inner colour: the two half arcs joined by the top and
     * bottom lines.
     */
    private void drawOutSide(Canvas canvas) {
        paint.setColor(inColor);
        rect.set(0, 0, height, height);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rect, 270, -180, false, paint);
        canvas.drawLine(height/2,0, width-height/2, 0, paint);
        canvas.drawLine(height/2,height, width-height/2, height, paint);
        rect.set(width -height, 0, width, height);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rect, 270, 180, false, paint);
    }
    
    /**
     * No range check is made. The value only scales the fill width in the next onDraw, which
     * invalidate schedules.
     */
    public void changePer(float per) {
        this.per=per;
        invalidate();
    }

}
