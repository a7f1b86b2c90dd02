/*
 * Shows adapter items as full-width pages laid side by side, keeping only the current item and up
 * to mSideBuffer neighbours on each side as children. Dragging scrolls across the loaded children.
 * On release, or through snapToScreen, a Scroller animates to one child. When the animation ends,
 * computeScroll calls switchTo, which maps that child back to an adapter position and rebuilds the
 * buffer around it with resetBuffer. resetBuffer keeps views whose positions stay in range, offers
 * the others to the adapter as convertViews, and scrolls to the current child. A FlowIndicator
 * receives scroll offsets measured from adapter item 0, and is notified on switches and
 * selections.
 */
package com.ralretor.app.baba.ui.view.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向翻页的AdapterView：只在当前项左右各缓存mSideBuffer个View，拖动或调用snapToScreen翻页，
 * 停下后以新的当前项重建缓存并通知指示器
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in px per second above which a release turns one page in the fling's direction
	 * instead of snapping to the nearest child.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 400;
	private static final int INVALID_SCREEN = -1;

	/** 当前项左右各缓存的View数 */
	private int mSideBuffer = 2;
	/** 缓存的View，第0个对应适配器位置 mCurrentAdapterIndex - mCurrentBufferIndex */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/** 移出缓存、可作为convertView复用的View */
	private LinkedList<View> mRecycledViews = new LinkedList<View>();
	protected Adapter mAdapter;
	/** 当前项在适配器中的位置 */
	protected int mCurrentAdapterIndex;
	/** 当前项在缓存中的位置 */
	protected int mCurrentBufferIndex;
	/** 当前显示的子View序号，停下后与mCurrentBufferIndex相同 */
	protected int mCurrentScreen;
	/**
	 * Child index a running snap is heading to, or INVALID_SCREEN when none; computeScroll and
	 * stopScroll use it to commit the switch.
	 */
	private int mNextScreen = INVALID_SCREEN;
	protected FlowIndicator mIndicator;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mDragging;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 数据变了，已有的View都要重新取
			mRecycledViews.addAll(mLoadedViews);
			mLoadedViews.clear();
			resetBuffer(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets exactly the flow's width; its height follows the child's own layout
			// height against the flow's height spec.
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Only an exact height spec overrides the tallest child; otherwise the flow takes the
		// tallest measured child's height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i sits at x = i × width, so a scroll of mCurrentScreen × width shows child
			// mCurrentScreen.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// During a drag or a running snap the scroll position is left alone, so a relayout does
		// not make the page jump.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch down during a snap finishes that snap at once, so the new gesture starts
			// from a rebuilt buffer.
			stopScroll();
			break;
		case MotionEvent.ACTION_MOVE:
			// Interception starts only once horizontal movement passes the touch slop, so taps and
			// small moves still reach the children.
			if (!mDragging && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				// The anchor is reset when dragging starts, so the slop distance is not applied as
				// a sudden jump.
				mLastMotionX = x;
			}
			if (mDragging) {
				// Scrolling is clamped between the first and last loaded child, so a drag never
				// shows past the buffer.
				int maxScroll = (getChildCount() - 1) * getWidth();
				int newX = (int) (getScrollX() + mLastMotionX - x);
				mLastMotionX = x;
				scrollTo(Math.max(0, Math.min(maxScroll, newX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity in px per second, capped at the system's maximum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// 快速向右甩看前一项，向左甩看后一项，否则停到最近的一项
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			// Both up paths end here, so the tracker is recycled and the drag flag is cleared even
			// after a plain tap.
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToDestination();
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 按下时停住正在进行的翻页，直接完成它
	 */
	private void stopScroll() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			if (mNextScreen != INVALID_SCREEN) {
				switchTo(mNextScreen);
			}
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest child: with width 1000 and scroll 1600, (1600 + 500) / 1000 = 2;
		// before layout (width 0) it stays on the current child.
		snapToScreen(width == 0 ? mCurrentScreen : (getScrollX() + width / 2) / width);
	}

	/**
	 * 平滑滚动到第whichScreen个子View
	 */
	public void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		// Out-of-range targets are clamped to the loaded children, so the flow never animates past
		// the buffer.
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			switchTo(mNextScreen);
		}
	}

	/**
	 * 翻页停在第screen个子View：以它对应的适配器位置重建缓存并通知
	 */
	private void switchTo(int screen) {
		mNextScreen = INVALID_SCREEN;
		// Landing back on the current child only syncs mCurrentScreen; the buffer and the
		// indicator are left untouched.
		if (screen == mCurrentBufferIndex) {
			mCurrentScreen = screen;
			return;
		}
		// Child offsets map to adapter positions: with adapter index 5 at buffer index 2, landing
		// on child 3 selects item 6.
		resetBuffer(mCurrentAdapterIndex + screen - mCurrentBufferIndex);
		notifySwitched();
	}

	/**
	 * 以adapterIndex为当前项重建缓存：仍在范围内的View原样保留，其余的交给适配器复用
	 */
	private void resetBuffer(int adapterIndex) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		SparseArray<View> old = new SparseArray<View>();
		// Old views are keyed by adapter position using the indices from before this rebuild,
		// which are updated only at the end.
		int firstOld = mCurrentAdapterIndex - mCurrentBufferIndex;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			old.put(firstOld + i, mLoadedViews.get(i));
		}
		mLoadedViews.clear();
		removeAllViewsInLayout();
		// An empty or absent adapter leaves no children and resets all three indices to 0.
		if (count == 0) {
			mRecycledViews.clear();
			mCurrentAdapterIndex = mCurrentBufferIndex = mCurrentScreen = 0;
			requestLayout();
			return;
		}
		// Requests outside the adapter are clamped to its first or last item.
		adapterIndex = Math.max(0, Math.min(adapterIndex, count - 1));
		// The window shrinks at the ends: with 10 items and mSideBuffer 2, item 0 loads 0..2 at
		// buffer index 0, item 5 loads 3..7 at index 2, and item 9 loads 7..9 at index 2.
		int first = adapterIndex - Math.min(mSideBuffer, adapterIndex);
		int last = adapterIndex + Math.min(mSideBuffer, count - 1 - adapterIndex);
		for (int i = 0; i < old.size(); i++) {
			int position = old.keyAt(i);
			if (position < first || position > last) {
				mRecycledViews.add(old.valueAt(i));
			}
		}
		for (int position = first; position <= last; position++) {
			View view = old.get(position);
			if (view == null) {
				// poll gives null once no recycled view is left, and the adapter then has to
				// create a new one.
				view = mAdapter.getView(position, mRecycledViews.poll(), this);
			}
			mLoadedViews.add(view);
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, -1, params, true);
		}
		// Views the adapter did not take back are dropped, so nothing carries over into the next
		// rebuild.
		mRecycledViews.clear();
		mCurrentAdapterIndex = adapterIndex;
		mCurrentBufferIndex = adapterIndex - first;
		mCurrentScreen = mCurrentBufferIndex;
		requestLayout();
		// Shows the current child without animation; before the first layout the width is 0 and
		// onLayout applies the scroll once the width is known.
		scrollTo(mCurrentScreen * getWidth(), 0);
		invalidate();
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成从适配器第0项算起的滚动距离
			int hPerceived = h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getChildWidth();
			mIndicator.onScrolled(hPerceived, v, oldh, oldv);
		}
	}

	public int getChildWidth() {
		return getWidth();
	}

	/**
	 * 指示器显示的项数
	 */
	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * 设置实际项数：无限循环的子类（适配器返回Integer.MAX_VALUE）覆写，本类项数即适配器项数
	 */
	public void setItemCount(int count) {
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// 换了适配器，旧View不能复用
		mLoadedViews.clear();
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		// Null when nothing is loaded, e.g. with an empty adapter.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public void setSelection(int position) {
		// Cancels any snap and jumps without animation, then notifies the indicator even when the
		// position is unchanged.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		resetBuffer(position);
		notifySwitched();
	}

	/**
	 * 翻页监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
