/*
 * Draws a zoomable, pannable seat map: an optional background image plus one icon per seat in a
 * list, placed at each seat's position times mMaxScale and mScaleFactor, then shifted by
 * mPosX/mPosY. Callers set the minimum sizes, icons, background, scale and current area through
 * the setters, then trigger a redraw. onDraw decodes any missing icons from resources and scales
 * each one to the current seat width through a cache keyed by zoom factor. It then rotates the
 * icon to each seat's angle through a per-frame cache that is emptied at the end of every draw.
 * releaseBitmap recycles the icons and cached bitmaps when the view is finished with.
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

public class SeatTableView extends View {
	
	// 座位图片源  
    public Bitmap seat_select, seat_online, seat_no_select, seat_selected, seat_vip_room, area_seat_select
        , area_seat_online, area_seat_no_select, area_seat_selected, seat_women, area_seat_women;
    
    /**
     * Source bitmaps, either passed in through the setters or decoded from drawable resources on
     * the first draw. When not set, mSeatNoSelect and mAreaSeatNoSelect become the very same
     * object as the matching online icon, so recycling one recycles both.
     */
    public Bitmap mSeatMapBg, mSeatSelect, mSeatOnline, mSeatNoSelect, mSeatSelected, mSeatVipRoom
        , mAreaSeatSelect, mAreaSeatOnline, mAreaSeatNoSelect, mAreaSeatSelected, mSeatWomen, mAreaSeatWomen; 
    
    /**
     * Rotated bitmap last drawn for each icon kind, taken from cashBitMap. Each is recycled at the
     * end of the frame that made it unless it is the same object as a cached scaled icon.
     */
    public Bitmap scaledSeatSelect, scaledSeatOnline, scaledSeatNoSelect, scaledSeatSelected, scaledSeatVipRoom
        , scaledAreaSeatSelect, scaledAreaSeatOnline, scaledAreaNoSelect, scaledAreaSeatSelected, scaledSeatWomen
        , scaledAreaSeatWomen;
	
    /**
     * Multiplies seat and background positions, but not icon or background sizes.
     */
    public float mMaxScale;
    
	/**
	 * Held in lower case by setCurrentArea, so it can be compared with each seat's lower-cased
	 * area.
	 */
	private String currentArea;
	
	/**
	 * While null, onDraw draws nothing at all, not even the background. Null entries inside the
	 * list are skipped.
	 */
	private List<BookSeatBo> seatList;  
	
    // 默认座位宽度与背景尺寸  
    private int defSeatWidth, defMapBgHeight, defBgImgWidth, defBgImgHeight;
    
    /**
     * Like defMapBgHeight, this is only checked against the minimum of 10 in onDraw. The
     * background's drawn size comes from defBgImgWidth and defBgImgHeight instead.
     */
    public int defMapBgWidth;
    
    /**
     * Built at construction, while every listed field is still null. releaseBitmap replaces it
     * with the references current at release time.
     */
    private Bitmap[] pictures = new Bitmap[] { 
    	seat_select, seat_online, seat_no_select, seat_selected, seat_vip_room
    	, area_seat_select, area_seat_online, area_seat_no_select, area_seat_selected, seat_women, area_seat_women        // 座位源
    	, mSeatMapBg, mSeatSelect, mSeatOnline, mSeatNoSelect, mSeatSelected, mSeatVipRoom, mAreaSeatSelect, mAreaSeatOnline, mAreaSeatNoSelect, mAreaSeatSelected, mSeatWomen, mAreaSeatWomen         //实例化图片
    	, scaledSeatSelect, scaledSeatOnline, scaledSeatNoSelect, scaledSeatSelected, scaledSeatVipRoom, scaledAreaSeatSelect, scaledAreaSeatOnline, scaledAreaNoSelect, scaledAreaSeatSelected, scaledSeatWomen
    	, scaledAreaSeatWomen
    };  
    
    // 偏移位置  
    public float mPosX, mPosY;   
    
    /**
     * Background origin in map units, scaled and offset the same way as seat positions.
     */
    private float mBgImgPosX = 0, mBgImgPosY = 0;
    
    /**
     * Current zoom; it sets the seat width and positions and is also the key prefix of
     * scaledBitMapCash.
     */
    public float mScaleFactor = 1.0f, mLastScaleFactor = 1.0f;   
    
    // 视图宽高  
    public int width, height;    
    
    /**
     * Recomputed on every draw as defSeatWidth times mScaleFactor, truncated to an int.
     */
    private int seatWidth;
    
    /**
     * Scaled icons keyed by zoom factor. Only the entries for the latest mScaleFactor are kept,
     * one bitmap per icon, and they persist across draws.
     */
    public HashMap<String, Bitmap> scaledBitMapCash = new HashMap<String, Bitmap>(); // 缓存已经缩放过的座位图片

    
    /**
     * Per-frame cache of rotated icons, keyed by seat angle plus icon name. Seats sharing an angle
     * and an icon reuse one rotated bitmap within a frame; onDraw empties it before returning.
     */
    public HashMap<String, Bitmap> cashBitMap = new HashMap<String, Bitmap>();
    
    /**
     * Shared scratch buffer for cache keys, used by onDraw, createScaledBitmap and drawAreaSeat.
     * Each caller clears it before building its key.
     */
    private StringBuffer buffer = new StringBuffer();
    
    /**
     * One matrix reused for every seat and reset before each rotation.
     */
    private Matrix matrix = new Matrix();

    /**
     * Pairs a rotation angle with a Matrix; the constructor leaves bitmap null, so it must be
     * assigned separately.
     */
    public class AngleMatrixBitMap {
    	public float angle;
    	public Matrix matrix;
    	public Bitmap bitmap;
    	
		public AngleMatrixBitMap(float angle, Matrix matrix) {
			super();
			this.angle = angle;
			this.matrix = matrix;
		}
    }
    
    /**
     * Passes a null attribute set; unlike the two-argument constructor, this path does not enable
     * the scroll bars.
     */
    public SeatTableView(Context context) {
        super(context, null);  
    }
    
    public SeatTableView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.setVerticalScrollBarEnabled(true);  
        this.setHorizontalScrollBarEnabled(true); 
    }

    /**
     * Runs in fixed order: size check, background, icon decoding, scaling to seatWidth, then
     * per-seat rotation and drawing. It ends by recycling and clearing the per-frame cache. The
     * scaled icons must exist before the seat loop, because every rotated bitmap is cut from them.
     */
    @Override  
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setDefWidth, setDefBgWidth and setDefBgHeight must each receive at least 10 before the
        // first draw, or every draw throws.
        if (defSeatWidth < 10 || defMapBgWidth < 10 || defMapBgHeight < 10) {
        	throw new IllegalArgumentException("the width must > 10, the value is " + defSeatWidth);
        }
        
        if (seatList != null) {
            // For example, defSeatWidth 40 at zoom 1.5 gives seatWidth 60; each icon below is
            // scaled to 60 by 60.
            seatWidth = (int) (defSeatWidth * mScaleFactor);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            
            try {
            	// The background is skipped while no image is set or either background size is 0
            	// or less.
            	if (mSeatMapBg != null && defBgImgWidth > 0 && defBgImgHeight > 0) {
            		// With mBgImgPosX 10, mMaxScale 2, mScaleFactor 1.5 and mPosX 20, the left
            		// edge is 10*2*1.5+20 = 50. The width is defBgImgWidth*1.5, with no mMaxScale
            		// factor.
            		int posX = (int) (mBgImgPosX * mMaxScale * mScaleFactor + mPosX);
            		int posY = (int) (mBgImgPosY * mMaxScale * mScaleFactor + mPosY);
                    canvas.drawBitmap(mSeatMapBg, 
                    		new Rect(0, 0, mSeatMapBg.getWidth(), mSeatMapBg.getHeight()), 
                    		new Rect(posX, posY, (int) (posX + defBgImgWidth * mScaleFactor), (int) (posY + defBgImgHeight * mScaleFactor)), 
                    		null);
            	}
            } catch (OutOfMemoryError e) {
            	// The error is swallowed so the seats are still drawn without the background.
            	e.printStackTrace();
            }
            
            // Only icons still null are decoded, so icons passed in through the setters take
            // precedence. The two women icons have no setter and always come from resources.
            if (mSeatSelect == null) {
            	mSeatSelect = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_book_seat_can_select);
            } 
            
            if (mSeatOnline == null) {
            	mSeatOnline = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_book_seat_ocuppied);
            } 

            if (mSeatSelected == null) {
            	mSeatSelected = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_book_seat_selected);
            } 
            
            if (mSeatNoSelect == null) {
            	// No separate resource is decoded here; the online icon is reused.
            	mSeatNoSelect = mSeatOnline;
            }
            
            if (mSeatVipRoom == null) {
            	mSeatVipRoom = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_book_seat_vip_room);
            }
            
            if (mAreaSeatSelect == null) {
            	mAreaSeatSelect = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_area_book_seat_can_select);
            }
            
            if (mAreaSeatOnline == null) {
            	mAreaSeatOnline = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_area_book_seat_occupied);
            }            
            
            if (mAreaSeatNoSelect == null) {
            	mAreaSeatNoSelect = mAreaSeatOnline;
            }
            
            if (mAreaSeatSelected == null) {
            	mAreaSeatSelected = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_area_book_seat_selected);
            }
            
            if (mSeatWomen == null) {
            	mSeatWomen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_book_seat_women);
            }

            if (mAreaSeatWomen == null) {
            	mAreaSeatWomen = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_area_book_seat_women);
            }
            
            // Each call returns the cached copy for the current mScaleFactor when one exists. An
            // icon replaced through a setter therefore shows only after the zoom factor changes
            // and the cache misses.
            seat_select = createScaledBitmap("mSeatSelect", mSeatSelect, seatWidth, seatWidth);
            seat_online = createScaledBitmap("mSeatOnline", mSeatOnline, seatWidth, seatWidth);
            seat_selected = createScaledBitmap("mSeatSelected", mSeatSelected, seatWidth, seatWidth);
            seat_no_select = createScaledBitmap("mSeatNoSelect", mSeatNoSelect, seatWidth, seatWidth);
            seat_vip_room = createScaledBitmap("mSeatVipRoom", mSeatVipRoom, seatWidth, seatWidth);
            area_seat_select = createScaledBitmap("mAreaSeatSelect", mAreaSeatSelect, seatWidth, seatWidth);
            area_seat_online = createScaledBitmap("mAreaSeatOnline", mAreaSeatOnline, seatWidth, seatWidth);
            area_seat_no_select = createScaledBitmap("mAreaSeatNoSelect", mAreaSeatNoSelect, seatWidth, seatWidth);
            area_seat_selected = createScaledBitmap("mAreaSeatSelected", mAreaSeatSelected, seatWidth, seatWidth);
            seat_women = createScaledBitmap("mSeatWomen", mSeatWomen, seatWidth, seatWidth);
            area_seat_women = createScaledBitmap("mAreaSeatWomen", mAreaSeatWomen, seatWidth, seatWidth);
            
            // Each seat's icon comes from its angle, whether its area matches currentArea, its
            // status, its vip flag and its isWomen flag.
            for (BookSeatBo seatBo : seatList) {
                if (seatBo == null) {
                    continue;
                }
                // postScale(1, 1) leaves the matrix unchanged, so the only effect is rotation by
                // the seat angle.
                matrix.reset();
                matrix.postScale(1, 1);  
                matrix.postRotate(seatBo.angle);
                
                // The key starts with the seat angle and an underscore. The branch below appends
                // the icon name, so one rotated bitmap is shared by all seats with the same angle
                // and icon.
                if (buffer.length() > 0) {
                	buffer.delete(0, buffer.length());
                }
        		buffer.append(seatBo.angle).append("_");
        		
                // Area icons need a non-blank currentArea and a seat area equal to it that does
                // not contain the localized all-areas string. Every other seat falls through to
                // the regular icons.
                if (StringUtils.isNotBlank(currentArea) 
                		&& !seatBo.area.toLowerCase().contains(getContext().getString(R.string.bookseat_all_area))
                		&& seatBo.area.toLowerCase().equals(currentArea)) {
                	drawAreaSeat(buffer, canvas, seatBo, matrix);
                } else {
                    // Statuses 1, 3 and 101 each have their own branch; any other status uses the
                    // no-select or women icon.
                    switch (seatBo.status) {  
                    case 1:  
                        // A status-1 seat whose vip is neither 0 nor 1 matches neither branch and
                        // is not drawn.
                        if (seatBo.vip == 0) {
                        	buffer.append("scaledSeatSelect");
                        	String cashName = buffer.toString();
                        	scaledSeatSelect = cashBitMap.get(cashName);
                        	if (scaledSeatSelect == null) {
                        		scaledSeatSelect = Bitmap.createBitmap(seat_select, 0, 0, seat_select.getWidth(), seat_select  
                                          .getHeight(), matrix, true);
                        		cashBitMap.put(cashName, scaledSeatSelect);
                        	}
                        	drawSeatBitmap(canvas, seatBo, scaledSeatSelect); 
                        } else if (seatBo.vip == 1) {
                        	buffer.append("scaledSeatVipRoom");
                        	String cashName = buffer.toString();
                        	scaledSeatVipRoom = cashBitMap.get(cashName);
                        	if (scaledSeatVipRoom == null) {
                        		// Reading seat_select's size works because every scaled icon is
                        		// seatWidth square.
                        		scaledSeatVipRoom = Bitmap.createBitmap(seat_vip_room, 0, 0, seat_select.getWidth(), seat_select  
                                          .getHeight(), matrix, true);
                        		cashBitMap.put(cashName, scaledSeatVipRoom);
                        	}
                        	drawSeatBitmap(canvas, seatBo, scaledSeatVipRoom);
                        }
                        break;
                    // Status 3 uses the women icon when isWomen is set, and the online icon
                    // otherwise.
                    case 3:
                    	if (seatBo.isWomen) { // 女性座位
                        	buffer.append("scaledSeatWomen");
                        	String cashName = buffer.toString();
                        	scaledSeatWomen = cashBitMap.get(cashName);
                        	if (scaledSeatWomen == null) {
                        		scaledSeatWomen = Bitmap.createBitmap(seat_women, 0, 0, seat_women.getWidth(), seat_women  
                                          .getHeight(), matrix, true);
                        		cashBitMap.put(cashName, scaledSeatWomen);
                        	}
                        	drawSeatBitmap(canvas, seatBo, scaledSeatWomen);
                    	} else {
                    		buffer.append("scaledSeatOnline");
                        	String cashName = buffer.toString();
                        	scaledSeatOnline = cashBitMap.get(cashName);
                        	if (scaledSeatOnline == null) {
                        		scaledSeatOnline = Bitmap.createBitmap(seat_online, 0, 0, seat_online.getWidth(), seat_online  
                                          .getHeight(), matrix, true);
                        		cashBitMap.put(cashName, scaledSeatOnline);
                        	}
                        	drawSeatBitmap(canvas, seatBo, scaledSeatOnline);
                    	}
                        break;
                    case 101:
                    	buffer.append("scaledSeatSelected");
                    	String cashName = buffer.toString();
                    	scaledSeatSelected = cashBitMap.get(cashName);
                    	if (scaledSeatSelected == null) {  
                    		scaledSeatSelected = Bitmap
                                  .createBitmap(seat_selected, 0, 0, seat_selected.getWidth(), seat_selected  
                                          .getHeight(), matrix, true);
                    		cashBitMap.put(cashName, scaledSeatSelected);
                    	}
                    	drawSeatBitmap(canvas, seatBo, scaledSeatSelected);
                        break;
                    // cashName was declared in case 101 and stays in scope across the shared
                    // switch block. Here it is always assigned before it is read.
                    default:
                    	if (seatBo.isWomen) { // 女性座位
                        	buffer.append("scaledSeatWomen");
                        	cashName = buffer.toString();
                        	scaledSeatWomen = cashBitMap.get(cashName);
                        	if (scaledSeatWomen == null) {
                        		scaledSeatWomen = Bitmap.createBitmap(seat_women, 0, 0, seat_women.getWidth(), seat_women  
                                          .getHeight(), matrix, true);
                        		cashBitMap.put(cashName, scaledSeatWomen);
                        	}
                        	drawSeatBitmap(canvas, seatBo, scaledSeatWomen);
                    	} else {
                            buffer.append("scaledSeatNoSelect");
                            cashName = buffer.toString();
                            scaledSeatNoSelect = cashBitMap.get(cashName);
                            if (scaledSeatNoSelect == null) {  
                            	scaledSeatNoSelect = Bitmap  
                                        .createBitmap(seat_no_select, 0, 0, seat_online  
                                                .getWidth(), seat_online  
                                                .getHeight(), matrix, true);
                            	cashBitMap.put(cashName, scaledSeatNoSelect);
                            }  
                            drawSeatBitmap(canvas, seatBo, scaledSeatNoSelect);
                    	}
                        break;
                    }
                }
            }
            
            // Every rotated bitmap from this frame that is not itself a cached scaled icon is
            // recycled, so the next draw rebuilds them from the scaled icons.
            if (cashBitMap != null) {
            	Map.Entry<String, Bitmap> entry = null;
                for (Iterator<Map.Entry<String, Bitmap>> iter = cashBitMap.entrySet().iterator(); iter.hasNext();) {
                	entry = iter.next();
                	if (!scaledBitMapCash.containsValue(entry.getValue())) {
                		entry.getValue().recycle();
                	}
                }
                cashBitMap.clear();
            }
            System.gc();
        }
    }

    /**
     * Returns the icon scaled to bmpWidth by bmpHeight, keyed by mScaleFactor plus name, for
     * example "1.5_mSeatSelect". On a miss, it first drops every entry made under another zoom
     * factor; dropped bitmaps are not recycled here.
     */
    private Bitmap createScaledBitmap(String cashBitmapName, Bitmap bitmap, int bmpWidth, int bmpHeight) {
       	if (buffer.length() > 0) {
        	buffer.delete(0, buffer.length());
        }
		buffer.append(mScaleFactor).append("_");
		buffer.append(cashBitmapName);
		String cashName = buffer.toString();
    	Bitmap cash = scaledBitMapCash.get(cashName);
    	if (cash == null) {
    		// At zoom 1.5 the prefix is "1.5_", so keys such as "1.0_mSeatSelect" are removed.
    		// Keys for the other icons at 1.5 stay.
    		String prefix = mScaleFactor + "_";
    		for (Iterator<String> iter = scaledBitMapCash.keySet().iterator(); iter.hasNext();) {
    			if (!iter.next().startsWith(prefix)) {
    				iter.remove();
    			}
    		}
    		cash = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
    		scaledBitMapCash.put(cashName, cash);
    	}
		
    	return cash;
	}

	/**
	 * Places the bitmap at the seat position times mMaxScale and mScaleFactor, plus the pan
	 * offset. For example, posX 10, mMaxScale 2, zoom 1.5 and mPosX 20 give x = 50.
	 */
	public void drawSeatBitmap(Canvas canvas, BookSeatBo seatBo, Bitmap seatBmp) {
        if (seatBo.angle % 90 == 0) {
            canvas.drawBitmap(seatBmp, (seatBo.posX * mMaxScale) * mScaleFactor + mPosX,  
            		(seatBo.posY * mMaxScale) * mScaleFactor + mPosY, null);  
        } else {
            // An angle that is not a multiple of 90, such as 45, produces a larger rotated bitmap.
            // It is shifted left by seatWidth/4 and up by seatWidth/3 in integer division; for
            // seatWidth 60 that is 15 and 20.
            canvas.drawBitmap(seatBmp, (seatBo.posX * mMaxScale) * mScaleFactor
            		+ mPosX - seatWidth / 4, (seatBo.posY * mMaxScale)
                    * mScaleFactor + mPosY - seatWidth / 3, null);
        }
	}

	/**
	 * Mirrors the regular status switch with the area icon set. It relies on the caller having
	 * left the angle prefix in buffer and the rotation in matrix. Unlike the regular set, status 1
	 * has no VIP case.
	 */
	private void drawAreaSeat(StringBuffer buffer, Canvas canvas, BookSeatBo seatBo, Matrix matrix) {
		String cashName;
		switch (seatBo.status) {  
		case 1:  
            buffer.append("scaledAreaSeatSelect");
            cashName = buffer.toString();
            scaledAreaSeatSelect = cashBitMap.get(cashName);
            if (scaledAreaSeatSelect == null) {
            	scaledAreaSeatSelect = Bitmap.createBitmap(area_seat_select, 0, 0, area_seat_select.getWidth(), area_seat_select  
                          .getHeight(), matrix, true);
            	cashBitMap.put(cashName, scaledAreaSeatSelect);
            }
            drawSeatBitmap(canvas, seatBo, scaledAreaSeatSelect); 
            break;
		case 3:
        	if (seatBo.isWomen) { // 女性座位
                buffer.append("scaledAreaSeatWomen");
                cashName = buffer.toString();
                scaledAreaSeatWomen = cashBitMap.get(cashName);
                if (scaledAreaSeatWomen == null) {
                	scaledAreaSeatWomen = Bitmap.createBitmap(area_seat_women, 0, 0, area_seat_women.getWidth(), area_seat_women  
                              .getHeight(), matrix, true);
                	cashBitMap.put(cashName, scaledAreaSeatWomen);
                }
                drawSeatBitmap(canvas, seatBo, scaledAreaSeatWomen);
        	} else {
        		buffer.append("scaledAreaSeatOnline");
                cashName = buffer.toString();
                scaledAreaSeatOnline = cashBitMap.get(cashName);
                if (scaledAreaSeatOnline == null) {
                	scaledAreaSeatOnline = Bitmap.createBitmap(area_seat_online, 0, 0, area_seat_online.getWidth(), area_seat_online  
                              .getHeight(), matrix, true);
                	cashBitMap.put(cashName, scaledAreaSeatOnline);
                }
                drawSeatBitmap(canvas, seatBo, scaledAreaSeatOnline);
        	}
            break;
        case 101:
        	buffer.append("scaledAreaSeatSelected");
            cashName = buffer.toString();
            scaledAreaSeatSelected = cashBitMap.get(cashName);
            if (scaledAreaSeatSelected == null) {  
            	scaledAreaSeatSelected = Bitmap
                      .createBitmap(area_seat_selected, 0, 0, area_seat_selected.getWidth(), area_seat_selected  
                              .getHeight(), matrix, true);
            	cashBitMap.put(cashName, scaledAreaSeatSelected);
            }
            drawSeatBitmap(canvas, seatBo, scaledAreaSeatSelected);
            break;
        default:
        	if (seatBo.isWomen) { // 女性座位
                buffer.append("scaledAreaSeatWomen");
                cashName = buffer.toString();
                scaledAreaSeatWomen = cashBitMap.get(cashName);
                if (scaledAreaSeatWomen == null) {
                	scaledAreaSeatWomen = Bitmap.createBitmap(area_seat_women, 0, 0, area_seat_women.getWidth(), area_seat_women  
                              .getHeight(), matrix, true);
                	cashBitMap.put(cashName, scaledAreaSeatWomen);
                }
                drawSeatBitmap(canvas, seatBo, scaledAreaSeatWomen);
        	} else {
        		buffer.append("scaledAreaNoSelect");
                cashName = buffer.toString();
                scaledAreaNoSelect = cashBitMap.get(cashName);
                if (scaledAreaNoSelect == null) {  
                	scaledAreaNoSelect = Bitmap  
                            .createBitmap(area_seat_no_select, 0, 0, area_seat_no_select  
                                    .getWidth(), area_seat_no_select  
                                    .getHeight(), matrix, true);
                	cashBitMap.put(cashName, scaledAreaNoSelect);
                }  
                drawSeatBitmap(canvas, seatBo, scaledAreaNoSelect);
        	}
            break;
        }
	}

	/**
	 * The list is kept by reference; later changes to it appear on the next draw.
	 */
	public void setSeatList(List<BookSeatBo> mSeatList) {
		this.seatList = mSeatList;
	}

	/**
	 * Must be at least 10, since onDraw throws on smaller values.
	 */
	public void setDefWidth(int width) {
		this.defSeatWidth = width;
	}
	
	public void setDefBgWidth(int defImgBgWidth) {
		this.defMapBgWidth = defImgBgWidth;
	}

	public void setDefBgHeight(int defBgHeight) {
		this.defMapBgHeight = defBgHeight;
	}

	/**
	 * Returns the width used by the most recent draw, and 0 before the first one.
	 */
	public int getSeatWidth() {
		return seatWidth;
	}

	/**
	 * Applied to seat and background positions in onDraw, so it should be set before drawing.
	 */
	public void setMaxScale(float maxScale) {
		this.mMaxScale = maxScale;
	}
	
	/**
	 * The argument must not be null, since it is lower-cased here.
	 */
	public void setCurrentArea(String currentArea) {
		this.currentArea = currentArea.toLowerCase();
	}

	public String getCurrentArea() {
		return currentArea;
	}

	/**
	 * Re-encodes the bitmap to JPEG and decodes it again at reduced size. The passed bitmap is
	 * recycled along the way, so the caller must not use it afterwards; null leaves no background.
	 */
	public void setBgImg(Bitmap bgImg) {
		this.mSeatMapBg = decodeImageData(bitmap2Bytes(bgImg));
	}
	
	   /**
	    * Returns null for null data; otherwise decodes with the purgeable and input-shareable
	    * options set.
	    */
	   private Bitmap decodeImageData(byte[] imageData) {
	        Bitmap originBitmap = null;
	        if (imageData == null) {
	            return null;
	        } else {
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inDither = false;
	            opt.inPurgeable = true;
	            opt.inInputShareable = true;
	            // Build.VERSION.SDK is the API level as a string, so it is parsed before being
	            // compared.
	            int versionNumber = Integer.parseInt(Build.VERSION.SDK);
	            // 减小图片
	            if (versionNumber >= 14) {
	                opt.inJustDecodeBounds = true;
	                // inJustDecodeBounds ends up false, so the decode returns pixels. A sample
	                // size of 2 halves each side, so a 1000 by 800 image decodes to 500 by 400.
	                opt.inSampleSize = 2;
	                opt.inJustDecodeBounds = false;
	            }
	            originBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
	        }

	        return originBitmap;
	    }
	   
    /**
     * JPEG at quality 100 keeps detail but drops any transparency. The source bitmap is recycled
     * once its bytes are written.
     */
    private byte[] bitmap2Bytes(Bitmap bm) {
        if (bm == null)
            return null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        bm.recycle();
        byte[] array = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

	/**
	 * Takes effect only if set before the first draw, or if the zoom changes afterwards, because
	 * scaled icons are cached by zoom and name. The same holds for the other icon setters.
	 */
	public void setIconCanBook(Bitmap iconCanBook) {
		this.mSeatSelect = iconCanBook;
	}

	public void setIconNoBook(Bitmap iconNoBook) {
		this.mSeatNoSelect = iconNoBook;
	}

	public void setIconOnline(Bitmap iconOnline) {
		this.mSeatOnline = iconOnline;
	}

	public void setIconBooked(Bitmap iconBooked) {
		this.mSeatSelected = iconBooked;
	}

	public void setIconVipRoom(Bitmap iconVipRoom) {
		this.mSeatVipRoom = iconVipRoom;
	}

	public void setIconAreaCanBook(Bitmap iconAreaCanBook) {
		this.mAreaSeatSelect = iconAreaCanBook;
	}

	public void setIconAreaNoBook(Bitmap iconAreaNoBook) {
		this.mAreaSeatNoSelect = iconAreaNoBook;
	}

	public void setIconAreaOnline(Bitmap iconAreaOnline) {
		this.mAreaSeatOnline = iconAreaOnline;
	}

	public void setIconAreaBooked(Bitmap iconAreaBooked) {
		this.mAreaSeatSelected = iconAreaBooked;
	}
	
	/**
	 * The background is drawn this wide times mScaleFactor; mMaxScale does not apply to the size.
	 */
	public void setBgImgWidth(int bgImgWidth) {
		this.defBgImgWidth = bgImgWidth;
	}

	public void setBgImgHeight(int defBgImgHeight) {
		this.defBgImgHeight = defBgImgHeight;
	}

	/**
	 * In map units; onDraw multiplies it by mMaxScale and mScaleFactor and adds mPosX.
	 */
	public void setBgImgPosX(float bgImgPosX) {
		this.mBgImgPosX = bgImgPosX;
	}

	public void setBgImgPosY(float bgImgPosY) {
		this.mBgImgPosY = bgImgPosY;
	}

	/**
	 * Recycles the current icon, scaled and rotated bitmaps, then whatever is still in cashBitMap.
	 * Only the array slots are nulled, not the fields.
	 */
	public void releaseBitmap() {
        pictures = new Bitmap[] { 
        	seat_select, seat_online, seat_no_select, seat_selected, seat_vip_room
        	, area_seat_select, area_seat_online, area_seat_no_select, area_seat_selected, seat_women, area_seat_women
        	, mSeatMapBg, mSeatSelect, mSeatOnline, mSeatNoSelect, mSeatSelected, mSeatVipRoom, mAreaSeatSelect, mAreaSeatOnline, mAreaSeatNoSelect, mAreaSeatSelected, mSeatWomen, mAreaSeatWomen
        	, scaledSeatSelect, scaledSeatOnline, scaledSeatNoSelect, scaledSeatSelected, scaledSeatVipRoom, scaledAreaSeatSelect, scaledAreaSeatOnline, scaledAreaNoSelect, scaledAreaSeatSelected, scaledSeatWomen
        	, scaledAreaSeatWomen
        };
        for (int i = 0; i < pictures.length; i++) {
            Bitmap bitmap = pictures[i];
            // The isRecycled check skips rotated bitmaps already recycled at the end of onDraw. It
            // also skips objects that appear twice, such as mSeatNoSelect sharing mSeatOnline.
            if (bitmap != null && bitmap.isRecycled() == false) {
                bitmap.recycle();
                pictures[i] = null;
            }
        }
        Map.Entry<String, Bitmap> entry = null;
        // After a completed draw this map is already empty, so the loop only acts on entries left
        // by an interrupted frame.
        for (Iterator<Map.Entry<String, Bitmap>> iter = cashBitMap.entrySet().iterator(); iter.hasNext();) {
        	entry = iter.next();
        	entry.getValue().recycle();
        }
        cashBitMap.clear();
    }
}
