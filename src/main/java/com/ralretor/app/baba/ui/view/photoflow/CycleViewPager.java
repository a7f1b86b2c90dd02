/*
 * Wraps a ViewPager with a row of dots at the bottom right, or bottom centre, with one dot per
 * real item. setData takes all pages. With cycling on, the first and last pages act as bridges:
 * dot and start positions skip them, and when scrolling settles on a bridge the pager jumps
 * without animation to the real page it mirrors. Auto-advance posts wheelRunnable on the handler.
 * Dragging removes it; settling, attaching or calling setWheel schedules it again; detaching
 * removes it. Clicking any page reports the pager's current position to the listener.
 */
package com.ralretor.app.baba.ui.view.photoflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件：ViewPager加底部圆点。循环时传入的页为[最后一项, 各项..., 第一项]，
 * 停在首尾的衔接页时跳到对应的真实页；自动轮播每WHEEL_TIME毫秒翻一页
 */
public class CycleViewPager extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 自动轮播间隔，毫秒 */
	private static final int WHEEL_TIME = 5000;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<View> views = new ArrayList<View>();
	private boolean isCycle;
	private boolean isWheel;
	private ImageCycleViewListener listener;
	private CycleViewPagerHandler handler;

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && views.size() > 1) {
				// Advances one page and wraps to page 0 after the last. Each run posts the next
				// one, so a single removeCallbacks stops the chain, and the chain ends by itself
				// when turned off or with fewer than 2 pages.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
				handler.postDelayed(this, WHEEL_TIME);
			}
		}
	};

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new CycleViewPagerHandler(context);
		viewPager = new ViewPager(context);
		viewPager.setOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		int padding = dip(5);
		indicatorLayout.setPadding(padding, padding, padding, padding);
		addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 是否自动轮播
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing first keeps repeated calls, such as the one on every settle, from running two
		// chains at once.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, WHEEL_TIME);
		}
	}

	public void setImageCycleViewListener(ImageCycleViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 圆点居中显示
	 */
	public void setIndicatorCenter() {
		LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	/**
	 * 设置轮播的页
	 *
	 * @param views        各页，循环时首尾为衔接页
	 * @param showPosition 先显示第几项，null时为第一项
	 */
	public void setData(List<? extends View> views, Integer showPosition) {
		this.views.clear();
		this.views.addAll(views);
		for (View view : this.views) {
			view.setOnClickListener(this);
		}
		// Dots exclude the two bridge pages in cycle mode, so 5 pages [C, A, B, C, A] give 3 dots
		// and fewer than 3 pages give none.
		int count = isCycle ? Math.max(0, views.size() - 2) : views.size();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip(6), dip(6));
			params.leftMargin = params.rightMargin = dip(3);
			indicatorLayout.addView(dot, params);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// Shifts past the leading bridge in cycle mode, so showPosition 0 opens page 1; a position
		// beyond the page list leaves the pager on the page setAdapter chose.
		int position = (showPosition == null ? 0 : showPosition) + (isCycle ? 1 : 0);
		if (position < this.views.size()) {
			viewPager.setCurrentItem(position, false);
		}
		// Colours the dots for whichever page the pager ends up on, including when setCurrentItem
		// was skipped.
		setIndicator(viewPager.getCurrentItem());
	}

	private void setIndicator(int pagePosition) {
		int count = indicatorLayout.getChildCount();
		if (count == 0) {
			return;
		}
		// In cycle mode, bridge pages light the dot of the page they mirror: with 3 dots, page 0
		// lights dot 2 and page 4 lights dot 0.
		int index = isCycle ? (pagePosition - 1 + count) % count : pagePosition;
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? Color.parseColor("#ff8a00") : Color.parseColor("#cccccc"));
			indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The reported position is the pager's own page index, which in cycle mode counts the
			// leading bridge page.
			listener.onViewClick(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageSelected(int position) {
		setIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// 手动拖动时暂停自动轮播
			handler.removeCallbacks(wheelRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			int max = views.size() - 1;
			int position = viewPager.getCurrentItem();
			// Needs at least 3 pages; e.g. with 5 pages, settling on page 0 jumps to page 3 and
			// settling on page 4 jumps to page 1.
			if (isCycle && max > 1) {
				if (position == 0) {
					viewPager.setCurrentItem(max - 1, false);
				} else if (position == max) {
					viewPager.setCurrentItem(1, false);
				}
			}
			// Reschedules after every settle, so the next automatic step comes a full WHEEL_TIME
			// after any manual or automatic page change.
			setWheel(isWheel);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes auto-advance after reattachment if it was on, since detaching removed the
		// pending run.
		setWheel(isWheel);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(wheelRunnable);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view serves as its own key object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onViewClick(int position);
	}
}
