/*
 * Draws a scaled-down map of a seat layout, plus a red frame marking the part of the linked
 * SeatTableView that is on screen. Callers set the table view, seat list, seat width and
 * background size. Once a seat list is set, onDraw also needs the table view, because it reads
 * that view's seat bitmaps, pan offset, zoom factors and size directly. Each seat's bitmap is
 * picked by status and vip flag, rotated by its angle, and cached under a key built from those
 * values. startMoveAnimation pans the table view from a worker thread and posts to a handler,
 * which redraws both views and notifies the listener.
 */
package com.ralretor.app.baba.ui.book.selectseat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.utils.AndroidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatThumbnailView extends View {
	private SeatTableView mSeatTableView;
	private List<BookSeatBo> seatList;

	/**
	 * defSeatWidth is the square side the table view's seat bitmaps are scaled to; defMapBgWidth
	 * and defMapBgHeight size the dark background and bound the visible-area frame.
	 */
	private int defSeatWidth, defMapBgWidth, defMapBgHeight;
	/**
	 * Overwritten with the measured size on every draw that has a seat list.
	 */
	public int height, width;

	private Paint paint;
	private Paint paintBitmap;

	private boolean isSameSeat;
	private OnAnimationListener listener;
	public boolean isAnimOver = false;
	/**
	 * Offset added to the background and to every seat position; it is not changed inside this
	 * class.
	 */
	public float mPosX = 0, mPosY = 0;

	/**
	 * 缩略图相对于选座图的缩放比例，默认为1
	 */
	private int proportion = 1;

	/**
	 * Holds rotated seat bitmaps under keys made of the seat angle, "_" and a variant name, so
	 * each variant and angle pair is built once and reused across draws.
	 */
	public HashMap<String, Bitmap> cashBitMap = new HashMap<String, Bitmap>();

	/**
	 * Unrotated copies scaled to defSeatWidth, each built once from the table view's bitmap and
	 * then rotated for every new angle.
	 */
	Bitmap seat_select, seat_no_select, seat_vip_room, seat_online,
			seat_selected;

	/**
	 * The scaled fields hold the bitmap most recently looked up per variant; mScaleSeatSelected is
	 * the source image for status 101.
	 */
	public Bitmap scaledSeatSelect, scaledSeatNoSelect, scaledSeatVipRoom,
			scaledSeatOnline, scaledSeatSelected, mScaleSeatSelected;

	public SeatThumbnailView(Context context) {
		this(context, null);
	}

	@SuppressLint("ResourceAsColor")
	public SeatThumbnailView(Context context, AttributeSet attr) {
		super(context, attr);

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3);

		paintBitmap = new Paint();
		paintBitmap.setAlpha(127);
		paintBitmap.setStyle(Paint.Style.FILL);
		paintBitmap.setColor(context.getResources().getColor(R.color.black));

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}

	public void setSeatTableView(SeatTableView mSeatTableView) {
		this.mSeatTableView = mSeatTableView;
	}

	/**
	 * 设置当前缩略图与实际座位图的比例。默认为1
	 * 
	 * @param proportion
	 */
	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (seatList != null) {

			this.width = this.getMeasuredWidth();
			this.height = this.getMeasuredHeight();

			// Background spans defMapBgWidth by defMapBgHeight, starting at the view's offset.
			RectF bgEare = new RectF(mPosX, mPosY, mPosX + defMapBgWidth, mPosY
					+ defMapBgHeight);
			// 画主图背景
			canvas.drawRect(bgEare, paintBitmap);

			// Falls back to the bundled drawable when setScaleSeatSelected was not called first.
			if (mScaleSeatSelected == null) {
				mScaleSeatSelected = BitmapFactory.decodeResource(getContext()
						.getResources(),
						R.drawable.icon_scale_book_seat_selected);
			}
			for (BookSeatBo seatBo : seatList) {
				if (seatBo == null)
					continue;
				// The 1.0 scale changes nothing; the rotation turns each seat about the origin,
				// and createBitmap with this matrix returns a bitmap sized to hold the rotated
				// image, so a 90-degree turn swaps width and height.
				Matrix matrix = new Matrix();
				matrix.postScale(1.0F, 1.0F);
				matrix.postRotate(seatBo.angle);

				StringBuffer buffer = new StringBuffer();
				buffer.append(seatBo.angle).append("_");
				String cashName = "";

				/**
				 * 判断当前的座位图绘制的是哪个座位图
				 */
				switch (seatBo.status) {

				// 选中状态
				case 1:
					// 非贵宾间
					if (seatBo.vip == 0) {
						// In status 1, only vip values 0 and 1 draw a seat; any other vip value
						// leaves that seat out of the map.
						buffer.append("scaledSeatSelect").append(seatBo.vip);
						cashName = buffer.toString();
						scaledSeatSelect = cashBitMap.get(cashName);

						if (scaledSeatSelect == null) {
							if (seat_select == null)
								seat_select = Bitmap.createScaledBitmap(
										mSeatTableView.seat_select,
										defSeatWidth, defSeatWidth, true);

							scaledSeatSelect = Bitmap.createBitmap(
									seat_select, 0, 0, seat_select.getWidth(),
									seat_select.getHeight(), matrix, true);
							cashBitMap.put(cashName, scaledSeatSelect);
						}

						drawSeatBitmap(canvas, seatBo, scaledSeatSelect);
					}
					// 贵宾间
					else if (seatBo.vip == 1) {
						buffer.append("scaledSeatVipRoom").append(seatBo.vip);
						cashName = buffer.toString();
						scaledSeatVipRoom = cashBitMap.get(cashName);

						if (scaledSeatVipRoom == null) {
							if (seat_vip_room == null)
								seat_vip_room = Bitmap.createScaledBitmap(
										mSeatTableView.seat_vip_room,
										defSeatWidth, defSeatWidth, true);

							scaledSeatVipRoom = Bitmap.createBitmap(
									seat_vip_room, 0, 0,
									seat_vip_room.getWidth(),
									seat_vip_room.getHeight(), matrix, true);
							cashBitMap.put(cashName, scaledSeatVipRoom);
						}
						drawSeatBitmap(canvas, seatBo, scaledSeatVipRoom);
					}
					break;
				// 在线状态
				case 3:
					// This key omits status and vip, so every status-3 seat at the same angle
					// shares one bitmap.
					buffer.append("scaledSeatOnline");
					cashName = buffer.toString();
					scaledSeatOnline = cashBitMap.get(cashName);

					if (scaledSeatOnline == null) {
						if (seat_online == null)
							seat_online = Bitmap.createScaledBitmap(
									mSeatTableView.seat_online, defSeatWidth,
									defSeatWidth, true);

						scaledSeatOnline = Bitmap.createBitmap(seat_online, 0,
								0, seat_online.getWidth(),
								seat_online.getHeight(), matrix, true);
						cashBitMap.put(cashName, scaledSeatOnline);
					}
					drawSeatBitmap(canvas, seatBo, scaledSeatOnline);
					break;
				// 已选中
				case 101:
					// Status 101 crops the top-left corner of mScaleSeatSelected instead of
					// scaling it: a 40 by 40 icon with defSeatWidth 30 gives a 30 by 30 crop,
					// while a 20 by 20 icon is kept whole.
					buffer.append(seatBo.status).append("scaledSeatSelected");
					cashName = buffer.toString();
					scaledSeatSelected = cashBitMap.get(cashName);

					if (scaledSeatSelected == null) {
						seat_selected = Bitmap.createBitmap(
								mScaleSeatSelected,
								0,
								0,

								Math.min(defSeatWidth,
										mScaleSeatSelected.getWidth()),

								Math.min(defSeatWidth,
										mScaleSeatSelected.getHeight()), null,
								true);
						scaledSeatSelected = Bitmap
								.createBitmap(seat_selected, 0, 0,
										seat_selected.getWidth(),
										seat_selected.getHeight(), matrix, true);
						cashBitMap.put(cashName, scaledSeatSelected);
					}
					drawSeatBitmap(canvas, seatBo, scaledSeatSelected);
					break;
				// 未选中
				default:
					// Any status other than 1, 3 or 101 uses the unselected look.
					buffer.append("scaledSeatNoSelect");
					cashName = buffer.toString();
					scaledSeatNoSelect = cashBitMap.get(cashName);

					if (scaledSeatNoSelect == null) {
						if (seat_no_select == null)
							seat_no_select = Bitmap.createScaledBitmap(
									mSeatTableView.seat_no_select, defSeatWidth,
									defSeatWidth, true);

						scaledSeatNoSelect = Bitmap.createBitmap(
								seat_no_select, 0, 0, seat_no_select.getWidth(),
								seat_no_select.getHeight(), matrix, true);
						cashBitMap.put(cashName, scaledSeatNoSelect);
					}
					drawSeatBitmap(canvas, seatBo, scaledSeatNoSelect);
					break;
				}
			}

			// Converts the table view's pan offset into map coordinates by undoing its zoom and
			// the proportion; abs is taken because the offset goes negative as content moves left
			// or up. For example, mPosX -600, zoom 2 and proportion 1 give left 300.
			float left = Math.abs((float) mSeatTableView.mPosX
					/ mSeatTableView.mScaleFactor / proportion);
			float top = Math.abs((float) mSeatTableView.mPosY
					/ mSeatTableView.mScaleFactor / proportion);
			float width = (float) mSeatTableView.width
					/ mSeatTableView.mScaleFactor / proportion;
			float height = (float) mSeatTableView.height
					/ mSeatTableView.mScaleFactor / proportion;

			Log.d("hzm", "height =" + height + "__mSeatTableView.height = "
					+ mSeatTableView.height + "__defMapBgHeight = "
					+ defMapBgHeight);

			// Only the right and bottom edges are clamped, so the frame stops at the background's
			// far edges; with left 300, width 360 and background width 600, the right edge becomes
			// 600.
			float lengthW = left + width;
			if (lengthW > defMapBgWidth)
				lengthW = defMapBgWidth;

			float lengthH = top + height;
			if (lengthH > defMapBgHeight)
				lengthH = defMapBgHeight;

			RectF selectEare = new RectF(left, top,// 矩形的左上角x，y
					lengthW,// 矩形的右下角x
					lengthH// 矩形的右下角y
			);
			// 画框
			Log.d("hzm", "canvas_cashBitMap = " + cashBitMap.size());

			canvas.drawRect(selectEare, paint);

			// When the zoom changed since the last draw, the table view's scaled bitmaps are
			// recycled and dropped so they are rebuilt at the new size.
			if (mSeatTableView.mScaleFactor != mSeatTableView.mLastScaleFactor) {
				if (mSeatTableView.scaledBitMapCash != null) {
					for (Map.Entry<String, Bitmap> entry : mSeatTableView.scaledBitMapCash
							.entrySet()) {
						Bitmap bitmap = entry.getValue();
						bitmap.recycle();
					}
					mSeatTableView.scaledBitMapCash.clear();
				}
			}
			// Recording the factor here stops the next draw from clearing that cache again at an
			// unchanged zoom.
			mSeatTableView.mLastScaleFactor = mSeatTableView.mScaleFactor;
			System.gc();
		}
	}

	private void drawSeatBitmap(Canvas canvas, BookSeatBo seatBo, Bitmap bitmap) {
		// A seat lands at its layout position times the table view's max scale, divided by
		// proportion and shifted by the offset: posX 10, mMaxScale 3 and proportion 1 give x 30.
		float left = seatBo.posX * mSeatTableView.mMaxScale / proportion
				+ mPosX;
		float top = seatBo.posY * mSeatTableView.mMaxScale / proportion + mPosY;

		canvas.drawBitmap(bitmap, left, top, null);

	}

	/*
	 * 初始化已选择的座位图片
	 */
	public void setScaleSeatSelected(Bitmap seat_selected) {
		this.mScaleSeatSelected = seat_selected;
	}

	/*
	 * 设置座位列表
	 */
	public void setSeatList(List<BookSeatBo> seatList) {
		this.seatList = seatList;
	}

	/*
	 * 设置Seat默认的宽度
	 */
	public void setDefWidth(int defSeatWidth) {
		this.defSeatWidth = defSeatWidth;

	}

	/*
	 * 设置座位图背景的宽度
	 */
	public void setDefBgWidth(int defBgWidth) {
		this.defMapBgWidth = defBgWidth;

	}

	/*
	 * 设置座位图背景的高度
	 */
	public void setDefBgHeight(int defBgHeight) {
		this.defMapBgHeight = defBgHeight;

	}

	/**
	 * 动画移动效果：座位图宽度不超过屏幕宽度时直接结束；否则将座位图逐步左移至中心位置，
	 * 移动步长按座位图宽度与屏幕宽度的倍数计算
	 */
	public void startMoveAnimation() {
		// The screen width is read on the calling thread before the worker starts.
		final int ScreenWidth = AndroidUtils.getScreenWidthByContext(getContext());

		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// 当屏幕宽度大于等于座位图宽度的情况
				if (mSeatTableView.defMapBgWidth <= ScreenWidth) {
					isAnimOver = true;
					if (listener != null)
						listener.onAnimationComplete();
				} else {
					// 根据座位图宽度与屏幕宽度的倍数，计算出座位图左移时的步长
					if (mSeatTableView.defMapBgWidth >= 2 * ScreenWidth)
						moveDis = mSeatTableView.defMapBgWidth / 100.0F;
					else
						moveDis = mSeatTableView.defMapBgWidth / 200.0F;

					// Steps left until the background is centred. With background 2000 and screen
					// 720, the target is -640 and the step is 2000/100 = 20 (the background is at
					// least twice the screen), so starting from 0 it takes 33 ticks of 20 ms and
					// ends at -660.
					while (mSeatTableView.mPosX >= -(mSeatTableView.defMapBgWidth / 2 - ScreenWidth / 2)) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						mSeatTableView.mPosX -= moveDis;

						// Each step asks the handler to redraw; the loop itself never touches
						// views.
						handler.sendEmptyMessage(1);
					}

					// Completion is reported on the worker thread, unlike onAnimation, which runs
					// on the handler's thread.
					isAnimOver = true;
					if (listener != null)
						listener.onAnimationComplete();
				}
			}
		}).start();

	}

	/**
	 * onAnimation receives the table view's pan x after each step; onAnimationComplete fires once
	 * per startMoveAnimation call.
	 */
	public interface OnAnimationListener {

		public void onAnimation(float mPosX);

		public void onAnimationComplete();

	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built this
	 * view; message contents are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (listener != null)
				listener.onAnimation(mSeatTableView.mPosX);

			mSeatTableView.invalidate();
			invalidate();
		}
	};

	/**
	 * Pixels moved per 20 ms tick, recomputed at the start of each animation that needs to move.
	 */
	private float moveDis;

	public void setAnimationListener(OnAnimationListener listener) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.listener = listener;
	}

}
