/*
 * Draws a seat map: an optional background image placed and sized by the current scale, then one
 * icon per seat, chosen by status, VIP flag and whether the seat lies in the current area, and
 * rotated by the seat's angle. Callers configure the view through setters and public fields (seat
 * list, default sizes, mMaxScale, mScaleFactor, mPosX/mPosY, icons), and each onDraw renders from
 * those values. Square icons scaled to the current seat width are cached by scale factor across
 * passes, while rotated copies live only for one onDraw pass. A single StringBuffer builds the
 * keys for both caches, so the order in which onDraw and createScaledBitmap fill it matters.
 */
package com.ralretor.app.baba.ui.book.selectseat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeatTableInfoView extends View {
	/**
	 * Refreshed from getMeasuredWidth/Height on every draw pass that has a seat list; not read
	 * elsewhere in this file.
	 */
	public int width;// 画布的宽度
	public int height;// 画布的高度

	/**
	 * 座位宽度的系数
	 */
	public float mScaleFactor = 1.f;// 缩放系数
	public float mLastScaleFactor = 1.f;

	/**
	 * Recomputed on each draw as defSeatWidth * mScaleFactor, truncated; for example 40 * 1.33 =
	 * 53.2 gives 53.
	 */
	private int seatWidth;// 座位的宽度, 实际的宽度
	private int defSeatWidth;// 原始的座位宽度

	private List<BookSeatBo> seatList;// 座位的数据
	/*点图底图*/
	public int defMapBgWidth;// 底图的宽度

	private int defMapBgHeight;// 原始底图的高度

	private float mBgImgPosX = 0;// 底图的x坐标

	private float mBgImgPosY = 0;

	private int defBgImgWidth;// 底图的宽度

	private int defBgImgHeight;// 底图的高度

	/**
	 * Scales positions only (seat and background coordinates), never the seat or background size.
	 */
	public float mMaxScale;// 放大的最大比例

	public Bitmap mSeatMapBg;// 座位的底图

	/** 一级图可选座位图标 */
	public Bitmap mSeatSelect;
	/** 一级图不可选座位图标 */
	public Bitmap mSeatNoSelect;
	/** 非当前区域座位图标 */
	public Bitmap mSeatOnline;
	/** 一级图已选座位图标 */
	public Bitmap mSeatSelected;
	/** 一级图VIP包间图标 */
	public Bitmap mSeatVipRoom;

	/** 区域可选座位图标 */
	public Bitmap mAreaSeatSelect;
	/** 区域不可选座位图标 */
	public Bitmap mAreaSeatNoSelect;
	/** 非当前区域座位图标 */
	public Bitmap mAreaSeatOnline;
	/** 区域已选座位图标 */
	public Bitmap mAreaSeatSelected;


	/**
	 * Pixel offset added after scaling, so it pans the map without being multiplied by any factor.
	 */
	public float mPosX = 0;// 画放大后图片的x坐标
	public float mPosY = 0;// 画放大后图片的y坐标

	/**
	 * scaledBitMapCash is keyed by scale factor plus icon name and keeps only the entries for the
	 * latest scale value. cashBitMap is keyed by angle plus icon name and is emptied after every onDraw pass.
	 */
	public HashMap<String, Bitmap> scaledBitMapCash = new HashMap<String, Bitmap>();
	public HashMap<String, Bitmap> cashBitMap = new HashMap<String, Bitmap>();


	/**
	 * 当前选择的区域的座位
	 */
	private String currentArea;// 当前选择的区域



	/**
	 * Square icons at the current seatWidth, reassigned from the scale cache at the start of every
	 * draw pass with seats; the rotated per-seat copies are made from these.
	 */
	public Bitmap seat_select;
	public Bitmap seat_no_select;
	public Bitmap seat_selected;
	public Bitmap seat_vip_room;

	public Bitmap area_seat_select;
	public Bitmap area_seat_no_select;
	public Bitmap area_seat_online;
	public Bitmap area_seat_selected;

	public SeatTableInfoView(Context context) {
		super(context, null);
	}

	public SeatTableInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}

	/**
	 * Reused for every seat: reset, then rotated to that seat's angle before any rotated bitmap is
	 * created.
	 */
	private Matrix matrix = new Matrix();
	// 拼接缓存bitmap的key
	private StringBuffer buffer = new StringBuffer();
	/*给bitmap加个角度属性*/
	public class AngleMatrixBitMap{
		public Matrix matrix;
		public Bitmap bitmap;
		public float angle;
		public AngleMatrixBitMap( float angle,Matrix matrix){
			this.angle  = angle;
			this.matrix = matrix;
		}
	}
	/**
	 * Working variables for onDraw and drawAreaSeat; each holds the last rotated bitmap fetched or
	 * created for its kind.
	 */
	public Bitmap scaledSeatSelect;
	public Bitmap scaledSeatVipRoom;
	public Bitmap scaledSeatOnline;
	public Bitmap scaledSeatNoSelect;
	public Bitmap scaledSeatSelected;

	public Bitmap scaledAreaSeatSelect;
	public Bitmap scaledAreaSeatOnline;
	public Bitmap scaledAreaNoSelect;
	public Bitmap scaledAreaSeatSelected;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs before the seat-list check, so even a view with no seats throws if any default size
		// is below 10; setDefWidth(8) fails on the first draw. The message reports only the seat
		// width.
		if(defSeatWidth < 10 || defMapBgWidth < 10 || defMapBgHeight < 10){
			throw new IllegalArgumentException("the width must > 10,"
					+ " the value is " + defSeatWidth);
		}
		if (seatList != null) {
			//由于缩放，需要重新设置座位和桌子的宽度
			seatWidth  = (int) (defSeatWidth * mScaleFactor);
			this.width = getMeasuredWidth();
			this.height = getMeasuredHeight();
			/*画座位底图*/
			try {
				if (mSeatMapBg != null && defBgImgWidth > 0 && defBgImgHeight > 0) {
					// Background position in map units times mMaxScale and mScaleFactor, plus the
					// pan offset; with mBgImgPosX 10, mMaxScale 2, mScaleFactor 1.5 and mPosX -30,
					// startX = 30 - 30 = 0.
					int startX = (int) (mBgImgPosX * mMaxScale * mScaleFactor + mPosX);//底图起点的横坐标
					int startY = (int) (mBgImgPosY * mMaxScale * mScaleFactor + mPosY);//底图起点的纵坐标
					// The source is the whole background bitmap.
					Rect rectSrc = new Rect(0, 0,
							mSeatMapBg.getWidth(), mSeatMapBg.getHeight());
					// Destination size is defBgImgWidth/Height times mScaleFactor only, so the
					// decoded bitmap's own size (halved in setBgImg) does not change the drawn
					// size.
					Rect rectFinish = new Rect(startX, startY,
							(int) (startX + defBgImgWidth * mScaleFactor),
							(int) (startY + defBgImgHeight * mScaleFactor));
					//画场馆一级图
					canvas.drawBitmap(mSeatMapBg, rectSrc, rectFinish, null);
				}
			} catch (OutOfMemoryError e) {
				// If memory runs out, the background is skipped for this pass but the seats below
				// are still drawn.
				e.printStackTrace();
			}

			/*画座位*/
			if (mSeatSelect == null) {
				//原始图片
				mSeatSelect = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_book_seat_can_select);
			}
			// Icons not supplied through setters are decoded from resources on the first draw with
			// seats and kept in their fields, so later passes reuse them.
			if (mSeatOnline == null) {
				//已被占
				mSeatOnline = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_book_seat_ocuppied);
			}
			if (mSeatSelected == null) {
				//已选中
				mSeatSelected = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_book_seat_selected);
			}
			// Falls back to the very same bitmap as the occupied icon, which is why it must come
			// after mSeatOnline is filled; 203 does the same for the area icons.
			if (mSeatNoSelect == null) {
				//不可选
				mSeatNoSelect = mSeatOnline;
			}
			if (mSeatVipRoom == null) {
				//VIP包间
				mSeatVipRoom = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_book_seat_vip_room);
			}


			if (mAreaSeatSelect == null) {
				mAreaSeatSelect  = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_area_book_seat_can_select);
			}
			if (mAreaSeatOnline == null) {
				mAreaSeatOnline =  BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_area_book_seat_occupied);
			}
			if(mAreaSeatNoSelect == null){
				mAreaSeatNoSelect = mAreaSeatOnline;
			}
			if (mAreaSeatSelected == null) {
				mAreaSeatSelected = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.icon_area_book_seat_selected);
			}

			//座位可选
			seat_select  = createScaledBitmap("mSeatSelect", mSeatSelect, seatWidth,seatWidth);
			//座位已选
			seat_selected  = createScaledBitmap("mSeatSelected", mSeatSelected, seatWidth,seatWidth);
			//座位不可选
			seat_no_select  = createScaledBitmap("mSeatNoSelect", mSeatNoSelect, seatWidth,seatWidth);
			seat_vip_room = createScaledBitmap("mSeatVipRoom", mSeatVipRoom, seatWidth,seatWidth);


			// Each call empties the shared buffer and returns the scaled copy cached for the
			// current mScaleFactor; only the first call after a scale change rebuilds the cache.
			area_seat_select = createScaledBitmap("mAreaSeatSelect", mAreaSeatSelect, seatWidth,seatWidth);
			area_seat_online = createScaledBitmap("mAreaSeatOnline", mAreaSeatOnline, seatWidth,seatWidth);
			area_seat_no_select = createScaledBitmap("mAreaSeatNoSelect", mAreaSeatNoSelect, seatWidth,seatWidth);
			area_seat_selected = createScaledBitmap("mAreaSeatSelected", mAreaSeatSelected, seatWidth,seatWidth);
			// Null entries are skipped; every other seat is drawn with a rotated copy of one of
			// the scaled icons.
			for (BookSeatBo seatBo : seatList) {
				if(seatBo != null){
					// postScale(1,1) leaves the size unchanged, so the matrix is a pure rotation
					// by seat.angle.
					matrix.reset();
					matrix.postScale(1,1);
					matrix.postRotate(seatBo.angle);
					// The buffer still holds the last key from createScaledBitmap or the previous
					// seat, so it is cleared before the angle prefix is added; seats with the same
					// angle and icon kind then share one rotated bitmap within this pass.
					if(buffer.length()>0){
						buffer.delete(0,buffer.length());
					}
					buffer.append(seatBo.angle).append("_");
					//座位操作
					//判断是否在当前选择的这个区域，座位是否存在区域，已绘制的区域是否包含'全场'的文字
					if(StringUtils.isNotBlank(currentArea)&&!seatBo.area.toLowerCase().contains(getContext().getString(R.string.bookseat_all_area)) && seatBo.area.toLowerCase().equals(currentArea)){
						drawAreaSeat(buffer, canvas, seatBo, matrix);
					}else{
						//cashBitMap 是键值对的容器,map会根据key的hashcode 确定,如果已经有key则取,避免重复创建
						switch (seatBo.status) {
							case 1://可选
								//vip 0:普通座位 1:vip包房
								if(seatBo.vip == 0){
									buffer.append("scaledSeatSelect");
									String cashName = buffer.toString();
									scaledSeatSelect = cashBitMap.get(cashName);
									if (scaledSeatSelect == null) {
										// Rotating by an angle that is not a multiple of 90
										// enlarges the bitmap's bounding box (a 60px square at 45
										// degrees becomes about 85px), which drawSeatBitmap
										// offsets for.
										scaledSeatSelect = Bitmap.createBitmap(seat_select, 0, 0, seat_select.getWidth(),
												seat_select.getHeight(), matrix, true);
										cashBitMap.put(cashName, scaledSeatSelect);
									}
									drawSeatBitmap(canvas, seatBo, scaledSeatSelect);
								}else if(seatBo.vip == 1){
									//VIP包房
									//取对应角度的缓存bitmap,否则创建并加入缓存
									buffer.append("scaledSeatVipRoom");
									String cashName = buffer.toString();
									scaledSeatVipRoom = cashBitMap.get(cashName);
									if(scaledSeatVipRoom==null){
										// seat_select's size serves as the bounds; both icons were
										// scaled to seatWidth by seatWidth, so the sizes match.
										scaledSeatVipRoom = Bitmap.createBitmap(seat_vip_room, 0, 0, seat_select.getWidth(),
												seat_select.getHeight(), matrix, true);
										cashBitMap.put(cashName, scaledSeatVipRoom);
									}
									drawSeatBitmap(canvas, seatBo, scaledSeatVipRoom);
								}
								break;
							case 2:
								buffer.append("scaledSeatBooked");
								String cashName = buffer.toString();
								scaledSeatOnline = cashBitMap.get(cashName);
								if(scaledSeatOnline==null){
									scaledSeatOnline = Bitmap.createBitmap(seat_selected, 0, 0, seat_selected.getWidth(),
											seat_selected.getHeight(), matrix, true);
									cashBitMap.put(cashName, scaledSeatOnline);
								}
								drawSeatBitmap(canvas, seatBo, scaledSeatOnline);
								break;
							case 3:
								buffer.append("scaledSeatOnline");
								String cashNameOnline = buffer.toString();
								scaledSeatOnline = cashBitMap.get(cashNameOnline);
								if(scaledSeatOnline==null){
									// The key was captured in cashNameOnline before this call,
									// which matters because createScaledBitmap clears the shared
									// buffer.
									Bitmap seatOnline = createScaledBitmap("mSeatOnline", mSeatOnline, seatWidth, seatWidth);
									scaledSeatOnline = Bitmap.createBitmap(seatOnline, 0, 0, seatOnline.getWidth(),
											seatOnline.getHeight(), matrix, true);
									cashBitMap.put(cashNameOnline, scaledSeatOnline);
								}
								drawSeatBitmap(canvas, seatBo, scaledSeatOnline);
								break;
							case 101://选中
								buffer.append("scaledSeatSelected");
								String cashNameSelected = buffer.toString();
								scaledSeatSelected = cashBitMap.get(cashNameSelected);
								if (scaledSeatSelected == null) {
									scaledSeatSelected = Bitmap.createBitmap(seat_selected, 0, 0, seat_selected.getWidth(),
											seat_selected.getHeight(), matrix, true);
									cashBitMap.put(cashNameSelected, scaledSeatSelected);
								}
								drawSeatBitmap(canvas, seatBo, scaledSeatSelected);
								break;
							default:
								buffer.append("scaledSeatNoSelect");
								String cashModeNoSelect = buffer.toString();
								scaledSeatNoSelect = cashBitMap.get(cashModeNoSelect);
								if(scaledSeatNoSelect==null){
									// seat_selected's size serves here as well; all scaled icons
									// are seatWidth square.
									scaledSeatNoSelect = Bitmap.createBitmap(seat_no_select, 0, 0, seat_selected.getWidth(),
											seat_selected.getHeight(), matrix, true);
									cashBitMap.put(cashModeNoSelect, scaledSeatNoSelect);
								}
								drawSeatBitmap(canvas, seatBo, scaledSeatNoSelect);
								break;
						}
					}
				}
			}
			//回收本次绘制创建的bitmap
			if(cashBitMap!=null){
				// Every rotated bitmap made in this pass is recycled here, except those that are
				// cached scaled icons themselves. The scaledSeat* and
				// scaledArea* fields then point at recycled bitmaps and must not be drawn outside
				// onDraw.
				Iterator<Map.Entry<String, Bitmap>> iter = cashBitMap.entrySet().iterator();
				/*缓存图片*/
				while(iter.hasNext()){
					Map.Entry<String, Bitmap> entry = iter.next();
					Bitmap bitmap = entry.getValue();
					// The check scans the scale cache's values for each entry, so a rotated result
					// that is the cached scaled icon itself is left alive.
					if (!scaledBitMapCash.containsValue(bitmap)) {
						bitmap.recycle();
					}
				}
				//清除
				cashBitMap.clear();
			}
			System.gc();
		}
	}
	/**
	 * @param cashBitmapName 缓存bitmap标识
	 * @param bitmap bitmap 源
	 * @param bmpWidth 宽度
	 * @param bmpHeight 高度
	 * @return the cash scaled Bitmap
     */
	private Bitmap createScaledBitmap(String cashBitmapName, Bitmap bitmap, int bmpWidth, int bmpHeight) {
		// Callers must read any key they built in the buffer before calling, since it is cleared
		// here. With mScaleFactor 1.5 and name "mSeatSelect", the prefix is "1.5_" and the key
		// "1.5_mSeatSelect". On a miss, every key with another prefix is dropped, so the cache
		// holds only entries for one scale value. Keys are by name, not by bitmap, so a new icon
		// set at an already cached scale is not picked up until the scale changes.
		if(buffer.length()>0){
			buffer.delete(0,buffer.length());
		}
		buffer.append(mScaleFactor).append("_");
		String scalePrefix = buffer.toString();
		buffer.append(cashBitmapName);
		String cashName = buffer.toString();
		Bitmap scaledBitMap = scaledBitMapCash.get(cashName);
		if(scaledBitMap ==null){
			// 移除其他缩放系数的缓存
			Iterator<String> keys = scaledBitMapCash.keySet().iterator();
			while(keys.hasNext()){
				if(!keys.next().startsWith(scalePrefix)){
					keys.remove();
				}
			}
			scaledBitMap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
			scaledBitMapCash.put(cashName, scaledBitMap);
		}
		return scaledBitMap;
	}

	/**
	 * draw seat by angle etc
	 * @param canvas canvas
	 * @param seatBo seat data
	 * @param bmp bitmap
	 */
	public void drawSeatBitmap(Canvas canvas, BookSeatBo seatBo, Bitmap bmp) {
		//角度不是90度的倍数时,按座位宽度偏移以补偿旋转后的尺寸变化
		if(seatBo.angle%90==0){
			// Same mapping as the background: posX * mMaxScale * mScaleFactor + mPosX, with no
			// centering on the icon.
			canvas.drawBitmap(bmp, seatBo.posX * mMaxScale * mScaleFactor + mPosX,
					seatBo.posY * mMaxScale * mScaleFactor + mPosY, null);
		}else{
			// For other angles the icon moves left by seatWidth / 4 and up by seatWidth / 3 in
			// integer division; with seatWidth 60 that is 15 and 20 pixels.
			canvas.drawBitmap(bmp, seatBo.posX * mMaxScale
							* mScaleFactor + mPosX - seatWidth / 4,
					seatBo.posY * mMaxScale
							* mScaleFactor + mPosY - seatWidth / 3, null);
		}
	}

	/**
	 * draw seat by area
	 * @param buffer buffer
	 * @param canvas canvas
	 * @param seatBo seat data
	 * @param matrix the matrix
	 */
	private void drawAreaSeat(StringBuffer buffer, Canvas canvas, BookSeatBo seatBo,Matrix matrix) {
		// The buffer arrives holding the angle prefix from onDraw, so each key here is angle plus
		// icon kind. Status 2 has no case of its own and falls to the not-selectable area icon,
		// unlike the non-area branch.
		String cashName;
		switch (seatBo.status) {
			case 1://可选
				buffer.append("scaledAreaSeatSelect");
				cashName  = buffer.toString();
				scaledAreaSeatSelect = cashBitMap.get(cashName);
				if (scaledAreaSeatSelect == null) {
					scaledAreaSeatSelect = Bitmap.createBitmap(area_seat_select, 0, 0, area_seat_select.getWidth(),
							area_seat_select.getHeight(), matrix, true);
					cashBitMap.put(cashName, scaledAreaSeatSelect);
				}
				drawSeatBitmap(canvas, seatBo, scaledAreaSeatSelect);
				break;
			case 3:
				buffer.append("scaledAreaSeatOnline");
				cashName = buffer.toString();
				scaledAreaSeatOnline = cashBitMap.get(cashName);
				if (scaledAreaSeatOnline == null) {
					scaledAreaSeatOnline = Bitmap.createBitmap(area_seat_online, 0, 0, area_seat_online.getWidth(),
							area_seat_online.getHeight(), matrix, true);
					cashBitMap.put(cashName, scaledAreaSeatOnline);
				}
				drawSeatBitmap(canvas, seatBo, scaledAreaSeatOnline);
				break;
			case 101://选中
				buffer.append("scaledAreaSeatSelected");
				cashName = buffer.toString();
				scaledAreaSeatSelected = cashBitMap.get(cashName);
				if (scaledAreaSeatSelected == null) {
					scaledAreaSeatSelected = Bitmap.createBitmap(area_seat_selected, 0, 0, area_seat_selected.getWidth(),
							area_seat_selected.getHeight(), matrix, true);
					cashBitMap.put(cashName, scaledAreaSeatSelected);
				}
				drawSeatBitmap(canvas, seatBo, scaledAreaSeatSelected);
				break;
			default:
				buffer.append("scaledAreaNoSelect");
				cashName = buffer.toString();
				scaledAreaNoSelect = cashBitMap.get(cashName);
				if (scaledAreaNoSelect == null) {
					scaledAreaNoSelect = Bitmap.createBitmap(area_seat_no_select, 0, 0, area_seat_no_select.getWidth(),
							area_seat_no_select.getHeight(), matrix, true);
					cashBitMap.put(cashName, scaledAreaNoSelect);
				}
				drawSeatBitmap(canvas, seatBo, scaledAreaNoSelect);
				break;
		}
	}

	//--------------setter and getter----------------


	/**
	 * 设置页面数据源  座位图的数据
	 * @param seatList data 座位位置图的数据
	 */
	public void setSeatList(List<BookSeatBo> seatList) {
		// Kept by reference and read on every draw; while null, onDraw draws nothing beyond the
		// size check.
		this.seatList = seatList;
	}

	/**
	 * 设置默认座位图的宽度
	 * @param width default seat width
	 */
	public void setDefWidth(int width) {
		// Must be at least 10 before the first draw, as must the two background sizes below, or
		// onDraw throws.
		this.defSeatWidth = width;
	}

	/**
	 * 设置底图宽度,根据底图的初始大小设置
	 * @param width 底图宽度 or maxwidth
	 */
	public void setDefBgWidth(int width) {
		this.defMapBgWidth = width;
	}
	/**
	 * 设置底图高度,根据底图的初始大小设置
	 * @param height 底图高度 or maxheight
	 */
	public void setDefBgHeight(int height) {
		this.defMapBgHeight = height;
	}

	/**
	 * 该宽度为最终的系数乘以的结果
	 * @return result
	 */
	public int getSeatWidth() {
		// Holds the value from the last draw with seats, and 0 before any such draw.
		return seatWidth;
	}

	/**
	 * 设置最大缩放比例的范围
	 * @param useScale size
	 */
	public void setMaxScale(float useScale) {
		this.mMaxScale = useScale;
	}



	/**
	 * 设置当前的区域信息
	 * @param area area
	 */
	public void setCurrentArea(String area) {
		// area must be non-null; it is lowercased here because onDraw compares it against the
		// lowercased seat area.
		this.currentArea = area.toLowerCase();
	}

	/**
	 * 获取当前区域
	 * @return the area
     */
	public String getCurrentArea() {
		return currentArea;
	}


	/**
	 * 设置底图
	 * @param bgBmp 图像源
	 */
	public void setBgImg(Bitmap bgBmp) {
		// The given bitmap is compressed to JPEG, recycled, and decoded again at half size, so a
		// 2000x1000 input becomes 1000x500 and the caller's bitmap can no longer be drawn. JPEG
		// keeps no transparency.
		bgBmp = decodeImageData(bitmap2Bytes(bgBmp));
		this.mSeatMapBg = bgBmp;
	}

	/**
	 * 将图片转换为byte
	 *
	 * @param bitmap bitmap
	 * @return return
	 */
	private byte[] bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compression happens before the recycle, which frees the caller's bitmap as soon as its
		// bytes are captured.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		bitmap.recycle();

		byte[] image = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 解析图片数据
	 * @param data  data
	 * @return  缓存图像
	 */
	private Bitmap decodeImageData(byte[] data) {
		if (data == null) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// The bounds flag is turned off straight away, so the net effect on SDK 14 and later is a
		// full decode with inSampleSize 2; below 14 the image decodes at full size.
		if (Build.VERSION.SDK_INT >= 14) {
			opts.inJustDecodeBounds = true;
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
// -------------------------可选座位-----------------------------------

	/**
	 * 设置一级图可选座位图标
	 * @param canBook btCanBook
	 */
	public void setIconCanBook(Bitmap canBook) {
		// Replaces the icon used for selectable non-VIP seats; set it before the first draw to
		// avoid the resource default.
		this.mSeatSelect = canBook;
	}

	// -------------------------不可选座位-----------------------------------

	/**
	 * 设置一级图不可选座位图标
	 * @param noBook btNoBook
	 */
	public void setIconNoBook(Bitmap noBook) {
		// Set before the first draw, this keeps the not-selectable icon from falling back to the
		// occupied icon.
		this.mSeatNoSelect = noBook;
	}

	// -------------------------非当前区域座位-----------------------------------

	/**
	 * 设置非当前区域座位图标
	 * @param noBook btNoBook
	 */
	public void setIconOnline(Bitmap noBook) {
		// Used for status 3 seats, and as the not-selectable icon when mSeatNoSelect is still null
		// on the first draw.
		this.mSeatOnline = noBook;
	}
//--------------------------------  一级图已选的座位------------------------

	/**
	 * 设置一级图已选座位图标
	 * @param btBooked btBooked
	 */
	public void setIconBooked(Bitmap btBooked) {
		// Used for both status 2 and status 101 seats outside the current area.
		mSeatSelected = btBooked;
	}

	//--------------------------------  包间------------------------
	/**
	 * 设置一级图 包间座位图标
	 * @param btVipRoom btVipRoom
	 */
	public void setIconVipRoom(Bitmap btVipRoom) {
		// Drawn for status 1 seats whose vip is 1.
		mSeatVipRoom = btVipRoom;
	}
	//--------------------------------  区域可选------------------------

	/**
	 * 设置区域可选座位图标
	 * @param btCanBook btCanBook
	 */
	public void setIconAreaCanBook(Bitmap btCanBook) {
		// Drawn for status 1 seats that lie in the current area.
		this.mAreaSeatSelect = btCanBook;
	}

	//--------------------------------  区域不可选------------------------

	/**
	 * 设置区域不可选座位图标
	 * @param btNoBook btNoBook
	 */
	public void setIconAreaNoBook(Bitmap btNoBook) {
		// Drawn in the current area for statuses other than 1, 3 and 101, status 2 included.
		this.mAreaSeatNoSelect = btNoBook;
	}

	//--------------------------------  区域已被占------------------------

	/**
	 * 设置区域已被占座位图标
	 * @param btAreaBooked btAreaBooked
	 */
	public void setIconAreaOnline(Bitmap btAreaBooked) {
		// Drawn for status 3 seats in the current area, and the not-selectable fallback when none
		// is set.
		this.mAreaSeatOnline = btAreaBooked;
	}

	//--------------------------------  区域已选------------------------

	/**
	 * 设置区域已选座位图标
	 * @param btAreaBooked btAreaBooked
	 */
	public void setIconAreaBooked(Bitmap btAreaBooked) {
		// Drawn for status 101 seats in the current area.
		this.mAreaSeatSelected = btAreaBooked;
	}

	//底图
	public void setBgImgWidth(int defBgImgWidth) {
		// Drawn width is this value times mScaleFactor; the background is drawn only when both
		// sizes are above 0.
		this.defBgImgWidth = defBgImgWidth;
	}

	public void setBgImgHeight(int defBgImgHeight) {
		this.defBgImgHeight = defBgImgHeight;
	}

	//底图xy坐标
	public void setBgImgPosX(float mBgImgPosX) {
		// Map-unit position, later multiplied by mMaxScale and mScaleFactor and shifted by
		// mPosX/mPosY.
		this.mBgImgPosX = mBgImgPosX;
	}

	public void setBgImgPosY(float mBgImgPosY) {
		this.mBgImgPosY = mBgImgPosY;
	}
}
