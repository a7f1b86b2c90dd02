/*
 * Shows a bitmap under a Matrix so that one finger pans it, two fingers pinch-zoom it, and a tap
 * is reported through a local OnClickListener. init stores the bitmap and setupView centres it and
 * installs the touch listener. Each gesture copies matrix into savedMatrix when it starts, and
 * every move rebuilds matrix from that copy, so translation and scale are measured from the
 * gesture start rather than added up per event. After every event CheckView clamps the scale and
 * center re-centres the image or pins its edges to customWidth and customHeight, which default to
 * the screen size.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DragScaleImageView extends ImageView {  
	  
    /**
     * Current image transform; savedMatrix holds the transform from the start of the gesture.
     */
    Matrix matrix = new Matrix();  
    Matrix savedMatrix = new Matrix();  
    
    private Bitmap bitmap=null;
  
    static final int NONE = 0;  
    static final int DRAG = 1;  
    static final int ZOOM = 2;  
    /**
     * DRAG after the first finger goes down, ZOOM after a second finger lands more than 10 px
     * away, NONE after a secondary finger lifts.
     */
    int mode = NONE;  
    float minScaleR = 1f;// 最小缩放比例   
    static final float MAX_SCALE = 15f;// 最大缩放比例   
    
    PointF prev = new PointF();  
    PointF mid = new PointF();  
    /**
     * Finger distance when the pinch began; the move handler scales by newDist / dist.
     */
    float dist = 1f;  
    
    private int customWidth;
    private int customHeight;
    private DisplayMetrics dm;
    private OnClickListener onClickListener;
    /**
     * Stays true until a move passes the thresholds, so ACTION_UP fires the click only for a tap.
     */
    private boolean isClick;
    
    public DragScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }  
    
    public DragScaleImageView(Context context) {
        super(context);
    }  
    
    public void init(Bitmap bitmap) {
        this.bitmap=bitmap;
        setupView();  
    }  
    
    /**
     * Stores a listener of the local interface type; only taps found by the touch listener call
     * it.
     */
    public void setOnClickListener(OnClickListener onClickListener){
    	this.onClickListener = onClickListener;
    }
    
    public void setWidth(int width){
        customWidth=width;
    }
    
    public void setHeight(int height){
        customHeight=height;
    }
    
    /**
     * Needs the bitmap from init; dm is assigned here, and center reads it whenever a custom size
     * is zero.
     */
    public void setupView() {
		Context context = getContext();
		dm = context.getResources().getDisplayMetrics(); 
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		center(true,true);
		setImageMatrix(matrix);
		 // Set the touch listener.
        setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {  
			        case MotionEvent.ACTION_DOWN:  
			            savedMatrix.set(matrix);  
			            prev.set(event.getX(), event.getY());  
			            mode = DRAG;  
			            isClick = true;
			            break;  
			        case MotionEvent.ACTION_UP:
			        	if(isClick && onClickListener != null){
			        		onClickListener.onClick(v);
			        	}
			        	break;
			        case MotionEvent.ACTION_POINTER_UP:  
			            mode = NONE;  
			            break;  
			        case MotionEvent.ACTION_MOVE:  
			  
			            if (mode == DRAG) {// 拖动   
			                matrix.set(savedMatrix);  
			  
			                float dx = event.getX() - prev.x;// 手指移动的距离差   
			                float dy = event.getY() - prev.y;// 手指移动的距离差   
			                  
			                // x或y轴的移动距离大于5才移动图片   
			                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {  
			                    matrix.postTranslate(dx, dy);// 移动的距离   
			                    isClick = false;
			                }  
			            } else if (mode == ZOOM) {// 缩放   
			                float newDist = spacing(event);  
			                // 判断放大长度   
			                if (newDist > 10f) {  
			                    matrix.set(savedMatrix);  
			                    // Example: a pinch that starts 100 px apart and reaches 150 px
			                    // scales the saved transform by 1.5 around the midpoint.
			                    float tScale = newDist / dist;  
			                    matrix.postScale(tScale, tScale, mid.x, mid.y);// 缩放   
			                    isClick = false;
			                }  
			            }  
			            break;  
			  
			        case MotionEvent.ACTION_POINTER_DOWN:  
			            dist = spacing(event);  
			            // 当手指之间的距离大于10像素才开始缩放   
			            if (spacing(event) > 10f) {  
			                savedMatrix.set(matrix);  
			                midPoint(mid, event);  
			                mode = ZOOM;  
			            }  
			            break;  
			    }  
			  
			    setImageMatrix(matrix);  
			    CheckView();// 每次操作后检测下居中或最小缩放等等   
				return true;
			}  
        });
    }  
    
    
    /**
     * Maps the bitmap bounds through the current matrix and adds one translation per axis: an
     * image smaller than the area is centred, otherwise a gap at the top or left is closed, or a
     * gap at the bottom or right is closed.
     */
    protected void center(boolean horizontal, boolean vertical) {
  		  if(bitmap!=null){
        Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bitmap.getWidth(),bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;

		if (vertical) {
			// Zero means unset, so the screen height is put in and stored for later calls.
			if(customHeight==0)
				customHeight=dm.heightPixels;
			if (height < customHeight) {
				// Example: area 800, image height 400, top 50 gives deltaY = 200 - 50 = 150, which
				// moves the top to 200.
				deltaY = (customHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < customHeight) {
				deltaY = customHeight - rect.bottom;
			}
		}

		if (horizontal) {
			   if(customWidth==0)
				customWidth=dm.widthPixels;
			if (width < customWidth) {
				deltaX = (customWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < customWidth) {
				deltaX = customWidth- rect.right;
			}
		
		}

		matrix.postTranslate(deltaX, deltaY);
  	 }
    }  
    
    /**   
     * 限制最大最小缩放比例   
     */  
    private void CheckView() {  
  
        float p[] = new float[9];  
        matrix.getValues(p);  
        // p[0] is the x scale; only a pinch is clamped, and setScale replaces the whole matrix,
        // translation included, before center repositions it.
        if (mode == ZOOM) {  
            if (p[0] < minScaleR) {
                matrix.setScale(minScaleR, minScaleR);  
            }  
            if (p[0] > MAX_SCALE) {
                // Above MAX_SCALE the pinch is undone by going back to the gesture-start
                // transform.
                matrix.set(savedMatrix);  
            }  
        }
        center(true, true);  
    }  
    
    
    /**   
     * 两点的距离   
     */  
    private float spacing(MotionEvent event) {  
        // Reads pointers 0 and 1, so it is only called while two fingers are down.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);  
    }  
  
    /**   
     * 两点的中点   
     */  
    private void midPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        point.set(x / 2, y / 2);  
    }
    
    
    public interface OnClickListener {
        void onClick(View view);
    }
    
}
