/*
 * A vertical picker view that turns drags and flings into a pixel offset, moves the selected index
 * each time that offset passes a full row, and snaps to the nearest row once motion stops. Touches
 * go to a GestureDetector: onScroll calls doScroll directly, while onFling and justify drive a
 * Scroller that the posted animation Runnable polls. The justifying flag separates the fling phase
 * from the snap phase, so a finished fling starts one snap and a finished snap ends the cycle.
 * doScroll keeps scrollingOffset within one row by moving currentItem through setCurrentItem,
 * which also notifies listeners.
 */
package com.ralretor.app.baba.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动滚动，停下时对齐到最近的一项，选中项变化时通知OnWheelChangedListener
 */
public class WheelView extends View {

    /** 可见行数 */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the snap animation started by justify.
     */
    private static final int SCROLL_DURATION = 400;
    private static final float TEXT_SIZE_SP = 18f;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint itemPaint;
    private Paint currentPaint;
    private Paint linePaint;
    /**
     * Twice the scaled text size: at 18sp and a scaledDensity of 2 the text is 36px and each row
     * 72px.
     */
    private int itemHeight;
    /** 各行相对静止位置向下移动的像素 */
    private int scrollingOffset;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private boolean justifying;

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // The delta is last minus current, so the wheel moves against the scroller's Y; a
            // fling started with negated velocity therefore scrolls the way the finger moved.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // While the scroller runs the Runnable reposts itself; when it ends after a fling,
            // justify snaps to a row; when it ends after that snap, the flag is cleared and
            // nothing more is posted.
            if (!scroller.isFinished()) {
                post(this);
            } else if (!justifying) {
                justify();
            } else {
                justifying = false;
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity includes the user's font scale, so both text and row height follow that
        // setting.
        float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        // The copy keeps the size, centre alignment and anti-aliasing; only the colour marks the
        // selected row.
        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(Color.BLACK);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Cancels a running fling or snap so a touch grabs the wheel where it is;
                // returning true lets the detector report the following scroll and fling.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so it is negated to make a
                // downward drag a positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Starts at 0 with effectively unbounded limits, which is why lastScrollY is reset
                // first; the animation turns the scroller's Y into deltas.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                justifying = false;
                post(animation);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // 新数据项数变少时，选中项不超过最后一项
        int count = getItemsCount();
        // Example: with item 7 selected and a new adapter of 5 items the selection becomes 4; an
        // empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Any index wraps, negatives included: with 5 items, -1 becomes 4 and 12 becomes 2.
            // Without cycling an out-of-range index is ignored.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // The offset is cleared even when the index does not change; doScroll sets it again after
        // this call.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * 滚动delta像素（向下为正），每满一行换一次选中项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Integer division truncates toward zero. With rows of 72px, offset 10 plus delta 150
        // gives 160, so rows is 2, the item two above becomes current and 16px remain; -100 gives
        // rows -1 and -28px remain.
        int offset = scrollingOffset + delta;
        int rows = offset / itemHeight;
        int pos = currentItem - rows;
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            // Clamping sets rows to exactly the distance to the first or last item, so the
            // subtraction below removes only the rows really moved.
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        offset -= rows * itemHeight;
        // 不循环时在两端停住
        if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
        }
        setCurrentItem(pos);
        // Assigned after setCurrentItem because that call zeroes the offset.
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * 停下后滚到最近的一项
     */
    private void justify() {
        int offset = scrollingOffset;
        // More than half a row away, the target becomes the neighbouring row: with 72px rows an
        // offset of 50 becomes -22, and scrolling 22px more reaches 72, which moves one item and
        // leaves 0. An offset of 30 is simply scrolled back to 0.
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset == 0) {
            justifying = false;
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // The scroller runs from 0 to offset, and the animation feeds the negated change to
        // doScroll, so the wheel moves by -offset in total.
        scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
        post(animation);
    }

    private void stopAnimation() {
        removeCallbacks(animation);
        scroller.forceFinished(true);
        justifying = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is not consumed, so it can reach other views.
        if (getItemsCount() == 0) {
            return false;
        }
        // On ACTION_UP the detector reports handling only when onFling ran, which returns true
        // here; any other release or a cancel snaps right away.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        if (adapter != null) {
            // One "0" width per character of the longest item plus two more: a longest item of 4
            // characters gives 6 digit widths.
            width += (int) (itemPaint.measureText("0") * (adapter.getMaximumLength() + 2));
        }
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area; the two lines drawn next frame the selected row.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float x = getWidth() / 2f;
        // ascent is negative, so this shift places the text's vertical middle on y instead of its
        // baseline.
        float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
        // With 5 visible rows half is 3, so 7 rows are drawn, one past each edge, so rows sliding
        // in during a scroll already show.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset + baseline;
            if (i == 0) {
                canvas.drawText(adapter.currentValueFormat(text), x, y, currentPaint);
            } else {
                canvas.drawText(text, x, y, itemPaint);
            }
        }
    }
}
