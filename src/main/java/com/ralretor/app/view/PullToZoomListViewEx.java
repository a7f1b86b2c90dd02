package com.ralretor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 头部可下拉放大的ListView，头部容器为列表的第一项
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {
	private OnScrollListViewListener onScrollListViewListener;

	public interface OnScrollListViewListener {
		/**
		 * 列表滚动，percent为头部被滚出的百分比（0-100）
		 */
		void onScroll(float percent);

		/**
		 * 列表滚动，firstVisibleItem为第一个可见项（头部为0）
		 */
		void onScrollOverFirstItem(int firstVisibleItem);

		/**
		 * 列表停止滚动时已到底部
		 */
		void onScrollToBottom();
	}

	public PullToZoomListViewEx(Context context) {
		super(context);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRootView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(mHeaderContainer);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRootView.getFirstVisiblePosition() == 0
				&& (mRootView.getChildCount() == 0 || mRootView.getChildAt(0).getTop() >= 0);
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		setHeaderContainerLayoutParams(layoutParams);
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		mRootView.setSelection(position);
	}

	public void setOnScrollListViewListener(OnScrollListViewListener onScrollListViewListener) {
		this.onScrollListViewListener = onScrollListViewListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListViewListener != null && scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			onScrollListViewListener.onScrollToBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListViewListener == null) {
			return;
		}
		float percent = 100f;
		if (firstVisibleItem == 0 && mHeaderHeight > 0 && mHeaderContainer.getParent() != null) {
			percent = Math.min(100f, Math.max(0f, -mHeaderContainer.getTop() * 100f / mHeaderHeight));
		}
		onScrollListViewListener.onScroll(percent);
		onScrollListViewListener.onScrollOverFirstItem(firstVisibleItem);
	}
}
