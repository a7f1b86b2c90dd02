/*
 * Wraps every row of the given adapter in a SwipeMenuLayout. Each row's menu buttons come from a
 * SwipeMenu filled by the creator, sit just right of the row content, and are revealed by
 * scrolling the row left. A down event picks the row under the touch. The first movement past the
 * touch slop then decides between a horizontal swipe of that row and normal list scrolling. On
 * release the row animates fully open or fully closed. Only one row is tracked at a time, and a
 * down outside an open row's menu closes it and consumes the whole gesture.
 */
package com.ralretor.app.baba.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 可侧滑出菜单的ListView：每行向左滑动露出SwipeMenuCreator创建的菜单，点菜单项回调监听器
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gesture states: NONE until movement passes the slop, X for a row swipe, Y for vertical list
     * scrolling, CLOSE for a gesture spent closing an open menu.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    private static final int TOUCH_STATE_CLOSE = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mAdapter;

    /** 当前滑动或已打开菜单的行 */
    private SwipeMenuLayout mTouchView;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll offset when the gesture began, so dragging an already open row continues
     * from its open position.
     */
    private int mStartScrollX;
    private int mTouchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // The list only sees the wrapper, which reads every call through mAdapter; a null adapter
        // clears the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down that closes an open menu is intercepted, so children never start a press for
            // it.
            if (handleDown(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Once the gesture is a horizontal swipe, events are taken from the row's children.
            if (checkTouchState(ev) == TOUCH_STATE_X) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event of a closing gesture is consumed and the state resets only at its end, so
        // the list neither scrolls nor clicks.
        if (mTouchState == TOUCH_STATE_CLOSE) {
            // 这次触摸只用来收起菜单
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (checkTouchState(ev) == TOUCH_STATE_X) {
                // E.g. starting closed (0), down at x 500 and now at 380 opens the row 120 px,
                // clamped between 0 and the menu width.
                int x = (int) (mStartScrollX + mDownX - ev.getX());
                mTouchView.scrollTo(Math.max(0, Math.min(x, mTouchView.getMenuWidth())), 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_STATE_X) {
                mTouchState = TOUCH_STATE_NONE;
                // 露出一半以上就打开，否则收起
                int menuWidth = mTouchView.getMenuWidth();
                // With a 200 px menu, a release at 120 px opens fully to 200 and a release at 80
                // px closes to 0.
                mTouchView.smoothScrollTo(mTouchView.getScrollX() > menuWidth / 2 ? menuWidth : 0);
                return true;
            }
            // Up or cancel of a non-swipe gesture resets the state and goes on to the list for
            // normal click handling.
            mTouchState = TOUCH_STATE_NONE;
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 按下时记下所在行；按在别的行或已打开行的内容上时收起菜单并吃掉这次触摸
     */
    private boolean handleDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position, converted to an index among the visible
        // children.
        View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Closes when the touch is on another row or left of the menu: with row width 1080 and
        // scroll 200 the menu starts at x 880, so a down at x 900 on the same row goes to the
        // menu.
        if (mTouchView != null && mTouchView.getScrollX() > 0
                && (view != mTouchView || mDownX < mTouchView.getWidth() - mTouchView.getScrollX())) {
            mTouchView.smoothScrollTo(0);
            mTouchView = null;
            mTouchState = TOUCH_STATE_CLOSE;
            return true;
        }
        // Cleared so that a row whose swipe is disabled is never dragged.
        mTouchView = null;
        if (view instanceof SwipeMenuLayout) {
            int adapterPosition = ((SwipeMenuLayout) view).position;
            // Adapters other than BaseSwipListAdapter allow swiping on every row; a
            // BaseSwipListAdapter can refuse it per position.
            if (!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(adapterPosition)) {
                mTouchView = (SwipeMenuLayout) view;
                mStartScrollX = mTouchView.getScrollX();
            }
        }
        return false;
    }

    private int checkTouchState(MotionEvent ev) {
        if (mTouchState == TOUCH_STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // Vertical is tested first, so if both distances pass the slop in one event the
            // gesture becomes list scrolling; a decided state holds until the next down.
            if (dy > mTouchSlop) {
                mTouchState = TOUCH_STATE_Y;
            } else if (dx > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
                mTouchState = TOUCH_STATE_X;
                // 开始横向滑动，取消列表自己的按下状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return mTouchState;
    }

    /**
     * 把原适配器的每行包进SwipeMenuLayout
     */
    private class MenuAdapter extends BaseAdapter {

        /** 观察者登记在包进来的那个适配器上；换适配器时列表向旧的注销 */
        private final ListAdapter wrapped = mAdapter;

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the list only handing back views this wrapper created.
            SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
            if (layout == null) {
                // The creator runs only when a new row is made; recycled rows keep the buttons
                // built back then.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
            } else {
                // 复用的行先收起菜单
                layout.scrollTo(0, 0);
                // The wrapped adapter gets the old content as its convertView; setContentView
                // swaps children only if it returns a different view.
                layout.setContentView(mAdapter.getView(position, layout.contentView, parent));
            }
            // Kept current on every bind, so swipe checks and menu clicks use the row's present
            // adapter position.
            layout.position = position;
            return layout;
        }
    }

    /**
     * 一行：内容占满宽度，菜单排在内容右边，向左滚动露出
     */
    private class SwipeMenuLayout extends ViewGroup {

        private View contentView;
        private LinearLayout menuView;
        private SwipeMenu menu;
        private Scroller scroller;
        private int position;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            Context context = getContext();
            scroller = new Scroller(context);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(item.getTitleSize());
                }
                itemView.setTextColor(item.getTitleColor());
                itemView.setBackgroundDrawable(item.getBackground());
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(index);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
            setContentView(contentView);
        }

        void setContentView(View view) {
            if (view != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = view;
                // Content goes in at index 0, so the menu stays after it whatever the number of
                // swaps.
                addView(view, 0);
            }
        }

        private void onMenuItemClick(int index) {
            // 返回false时收起菜单
            if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                smoothScrollTo(0);
            }
        }

        int getMenuWidth() {
            // Measured width, which is 0 before the first measure pass and therefore blocks
            // swiping until then.
            return menuView.getMeasuredWidth();
        }

        void smoothScrollTo(int x) {
            // Animates over 250 ms from the current offset; computeScroll applies each step.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams params = contentView.getLayoutParams();
            // The content's own height parameter decides its height, with wrap-content when it has
            // no layout params.
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    params == null ? LayoutParams.WRAP_CONTENT : params.height);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = contentView.getMeasuredHeight();
            // The menu is measured with no width limit, so it takes the sum of its item widths,
            // and is forced to the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
            // The menu is laid out just past the right edge, so a scroll equal to its width brings
            // it fully into view.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open after the click; false closes it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
