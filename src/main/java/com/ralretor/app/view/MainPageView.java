/*
 * Shows an image cropped to a circle that slides side to side inside a progress ring that fills to
 * a set percentage. Two worker threads post messages, MSG_ANI_MOVE every 150ms and MSG_ANI_RING
 * every 33ms, and myHandler redraws the inner or outer ImageView from shared fields such as
 * startX, direction and sweepAngles. setBitmap starts the slide and setPercent starts the ring.
 * stop ends both loops by clearing their flags, and release also recycles the cached bitmaps.
 */
package com.ralretor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralretor.app.R;
import com.ralretor.app.utils.AndroidUtils;

public class MainPageView extends FrameLayout {

	private static final int MSG_ANI_RING = 0;
	private static final int MSG_ANI_MOVE = 1;

	private static final int ANIMATION_RUNNING = 2;
	private static final int ANIMATION_STOP = 3;

	private Context context;

	private int startX;
	private int startY;

	private int percent;
	private int totalAngles;
	/**
	 * 0 moves the crop offset left one pixel per frame and 1 moves it right; getCircleBitmap flips
	 * it at each edge.
	 */
	private int direction;
	/**
	 * Degrees drawn so far by the ring thread; each run and stop reset it to 0.
	 */
	private int sweepAngles;
	private int statusRing = ANIMATION_STOP;
	private int statusMove = ANIMATION_STOP;

	private Bitmap background;
	private Bitmap target = null;
	private Bitmap circle = null;
	private LinearGradient linearGradient1;
	private SweepGradient sweep;

	private RectF oval = null;
	private int inside = -1;
	/**
	 * flag keeps the slide thread looping and ringFlag keeps the ring thread looping; stop clears
	 * both.
	 */
	private boolean flag = false;
	private boolean ringFlag = false;

	private ImageView outside;
	private ImageView inside_iv;

	private Thread insideThread;
	private volatile Thread ringThread;

	/**
	 * Only the attribute constructors set context and the two child ImageViews, which
	 * setBitmap(int) and myHandler use.
	 */
	public MainPageView(Context context) {
		super(context);
	}

	public MainPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainAttrs(context, attrs);
	}

	public MainPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		obtainAttrs(context, attrs);
	}

	@SuppressLint("InflateParams")
	private void obtainAttrs(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs,
					R.styleable.MainPageView);
			inside = arr.getResourceId(
					R.styleable.MainPageView_inside_src, inside);
			arr.recycle();

			LayoutInflater inflater = LayoutInflater.from(context);
			RelativeLayout view = (RelativeLayout) inflater.inflate(
					R.layout.circle_view, null);
			addView(view);

			inside_iv = (ImageView) view.findViewById(R.id.inside_iv);
			outside = (ImageView) view.findViewById(R.id.outside_iv);
			if (inside != -1)
				setBitmap(inside);

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_ANI_RING:
				outside.setImageBitmap(getOutsideBitmap(context, 93));
				break;
			case MSG_ANI_MOVE:
				inside_iv.setImageBitmap(getCircleBitmap(background));
				break;
			}
		}

	};

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			background = bitmap;
			refreshAnimation();
		}
	}

	public void setBitmap(int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		if (d != null) {
			// The cast requires resId to name a bitmap drawable.
			setBitmap(((BitmapDrawable) d).getBitmap());
		}
	}

	/*
	 * Parameter percent must between 0 to 100.
	 */
	public void setPercent(int percent) {
		if (percent >= 0 && percent <= 100) {
			this.percent = percent;
			setPerAngle();
		}
	}

	/*
	 * Angle set by percentage.
	 */
	private void setPerAngle() {
		// For example, percent 50 gives 180 degrees. The ring grows in steps of 3 and stops at the
		// first multiple of 3 at or above this value, so percent 2 (7 degrees) ends at 9.
		this.totalAngles = (int) (3.6F * percent);
		// Start a thread animation
		startAnimation();
	}

	/*
	 * Release bitmap memory;
	 */
	public void release() {
		stop();
		if (target != null && !target.isRecycled()) {
			target.recycle();
			target = null;
		}
		if (circle != null && !circle.isRecycled()) {
			circle.recycle();
			circle = null;
		}

	}

	/*
	 * Restart whole animation.
	 */
	public void refreshAnimation() {
		// While sliding, the offset restarts at 0 and the cached circle is dropped, so a later
		// frame allocates one sized to the new background.
		if (statusMove == ANIMATION_RUNNING) {
			startX = 0;
			if (circle != null) {
				circle = null;
			}
		}
		flag = true;
		startInsideAnimation();
	}

	public void refreshRing() {
		// Start refresh ring animation
		startAnimation();
	}

	/*
	 * Stop all kind of animation and reset default value;
	 */
	public void stop() {
		statusMove = ANIMATION_STOP;
		statusRing = ANIMATION_STOP;
		flag = false;
		ringFlag = false;
		sweepAngles = 0;
		// Clearing the reference lets the next refreshAnimation create a fresh slide thread once
		// flag is set again.
		insideThread = null;
	}

	private void startInsideAnimation() {

		// Repeat calls reuse the existing thread instead of starting another.
		if (insideThread == null) {
			insideThread = new Thread() {

				public void run() {
					statusMove = ANIMATION_RUNNING;
					while (flag) {
						myHandler.sendEmptyMessage(MSG_ANI_MOVE);

						try {
							Thread.sleep(150);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			insideThread.start();
		}

	}

	private void startAnimation() {
		// statusRing only turns RUNNING once the new thread runs, so calls made back to back can
		// start two threads. ringThread keeps the newest one, and the identity checks make any
		// older thread leave its loop without resetting the shared status.
		if (statusRing == ANIMATION_STOP) {
			ringFlag = true;
			Thread outsideThread = new Thread() {

				public void run() {
					statusRing = ANIMATION_RUNNING;
					sweepAngles = 0;
					while (ringFlag && ringThread == this && sweepAngles < totalAngles) {
						sweepAngles += 3;
						myHandler.sendEmptyMessage(MSG_ANI_RING);
						try {
							Thread.sleep(33);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (ringThread == this) {
						statusRing = ANIMATION_STOP;
						ringFlag = false;
					}
				}
			};
			ringThread = outsideThread;
			outsideThread.start();
		}
	}

	private Bitmap getOutsideBitmap(Context c, int r) {
		float strokeWidth = 2f;
		if (r > 0) {
			// The ring bitmap, gradients and oval are built once at a size of 2r dp square and
			// reused, and each frame redraws onto the same bitmap.
			if (target == null) {
				int radius = AndroidUtils.dip2px(c, r);
				target = Bitmap.createBitmap(radius * 2, radius * 2,
						Bitmap.Config.ARGB_4444);
			}
			Resources res = c.getResources();
			if (sweep == null) {
				sweep = new SweepGradient(target.getWidth() / 2,
						target.getWidth() / 2, new int[] {
								res.getColor(R.color.ring_start_end_color),
								res.getColor(R.color.ring_middle_color1),
								res.getColor(R.color.ring_middle_color2),
								res.getColor(R.color.ring_middle_color3),
								res.getColor(R.color.ring_start_end_color) },
						null);
			}

			if (linearGradient1 == null) {
				int backRing = res.getColor(R.color.ring_bg_color);
				linearGradient1 = new LinearGradient(0, 0, target.getWidth(),
						target.getHeight(), new int[] { backRing, backRing },
						null, Shader.TileMode.MIRROR);
			}
			if (oval == null) {
				oval = new RectF(AndroidUtils.dip2px(c, 2),
						AndroidUtils.dip2px(c, 2), target.getWidth()
								- AndroidUtils.dip2px(c, 4), target.getHeight()
								- AndroidUtils.dip2px(c, 4));
			}

			Paint paint = new Paint();
			paint.setShader(linearGradient1);
			paint.setStrokeWidth(AndroidUtils.dip2px(c, strokeWidth));
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);

			Canvas canvas = new Canvas(target);
			canvas.drawArc(oval, 0, 360, false, paint);

			paint.setShader(sweep);
			// Android angles run clockwise from 3 o'clock, so starting at 270 with a negative
			// sweep grows the arc counterclockwise from the top.
			canvas.drawArc(oval, 270, -sweepAngles, false, paint);

		}
		return target;
	}

	/**
	 * Returns false once the image drawn at (startX, startY) would stop covering the
	 * radius-by-radius square at the origin, that is, a positive offset or a right or bottom edge
	 * short of radius.
	 */
	private boolean calculate(int radius, int width, int height) {
		boolean res = true;
		
		if (startX > 0 || startY > 0 || startX + width < radius || startY + height < radius) {
			res = false;
		}

		return res;
	}

	private Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			int bitmap_w = bitmap.getWidth();
			int bitmap_h = bitmap.getHeight();
			// This value is the side of the square crop and the diameter of the circle;
			// circleRadius is half of it.
			int radius = Math.min(bitmap_w, bitmap_h);
			int circleRadius = radius / 2;
			switch (direction) {
			case 0:
				startX--;
				break;
			case 1:
				startX++;
				break;
			}
			// At an edge the direction flips and the previous frame is returned unchanged. For
			// example, a 300x200 image gives radius 200, and startX drifts from 0 down to -101,
			// where -101+300 < 200 flips it, so it swings between -100 and 0. A square image only
			// alternates between 0 and an edge hit.
			if (!calculate(radius, bitmap_w, bitmap_h)) {
				direction = (direction + 1) % 2;
				return circle;
			}

			if (circle == null) {
				circle = Bitmap.createBitmap(radius, radius,
						Bitmap.Config.ARGB_4444);
			}

			Canvas c = new Canvas(circle);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			c.drawCircle(circleRadius, circleRadius, circleRadius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			if (calculate(radius, bitmap_w, bitmap_h)) {
				c.drawBitmap(bitmap, startX, startY, paint);
			}
		}
		return circle;
	}
}
