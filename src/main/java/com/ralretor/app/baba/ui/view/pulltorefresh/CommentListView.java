/*
 * Pull-to-refresh comment list that fills a RalretorBaseAdapter from HTTP results. The first page
 * replaces the list and later pages append to it. Failures on the first page replace the rows with
 * a single placeholder entity (no data, no connection or loading), while failures on later pages
 * only mark the page status as failed. currentPage tracks the page index and sum so the status can
 * switch to done after the last page.
 */
package com.ralretor.app.baba.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉啦刷新View,改变了拉啦刷新的方式
 */
public class CommentListView extends RalretorListView {

	public CommentListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context, attr);
	}

	public CommentListView(Context context) {
		super(context);
		init(context, null);
	}

	public CommentListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init(context, null);
	}

	public CommentListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		init(context, null);
	}

	/**
	 * Removes dividers and uses a transparent selector so rows draw without separators or press
	 * highlight.
	 */
	protected void init(Context context, AttributeSet attr) {
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
		getListView().setSelector(R.color.transcolor);
	}

	public void setAdapter(RalretorBaseAdapter<?> adapter) {
		getListView().setAdapter(adapter);
	}

	/**
	 * Non-paged load: a success replaces the whole list; a missing result or other failure shows
	 * the no-data row, and a lost connection shows the no-connect row.
	 */
	@Override
	public void onLoadDataComplete(ClientHttpResult result, RalretorBaseAdapter<?> adapter) {
		onRefreshComplete();
		if (ClientHttpResult.isSuccess(result)) {
			List<? extends Entity> list = (List<? extends Entity>) result.getBo();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		} else if (result == null) {
			showNoData(adapter);
		} else if (result.isNoConnect()) {
			showNoConnect(adapter);
		} else {
			showNoData(adapter);
		}

	}

	/**
	 * Pages after the first never clear the list; any failure there keeps the shown rows and only
	 * sets the failed status.
	 */
	@Override
	public void onLoadPageComplete(ClientHttpResult result, RalretorBaseAdapter<?> adapter,
			int pageIndex) {
		onRefreshComplete();
		if (pageIndex == 0) {
			if (result == null) {
				showNoData(adapter);
			} else if (result.isNoConnect()) {
				showNoConnect(adapter);
			} else if (!result.isSuccess()) {
				showNoData(adapter);
			} else {
				JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
				if (pageList == null) {
					showNoData(adapter);
				} else {
					List<? extends Entity> list = pageList.getList();
					if (list == null || list.size() == 0) {
						showNoData(adapter);
					} else {
							modifyData(adapter, pageList, pageIndex);
							updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
					}

				}
			}
		} else {
			if (result == null || !result.isSuccess()) {
				updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
				return;
			}
			JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
			if (pageList == null) {
				updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
			} else {
				List<? extends Entity> list = pageList.getList();
				if (list == null || list.size() == 0) {
					updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
				} else {
					modifyData(adapter, pageList, pageIndex);
					// modifyData runs first because it stores the new page index and sum that
					// isLastPage reads.
					if (currentPage.isLastPage()) {
						updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_DONE);
					} else {
						updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
					}
				}
			}
		}
	}

	/**
	 * Each of the first listSize rows is measured unconstrained and summed, plus listSize - 1
	 * dividers; e.g. three 40 px rows with 2 px dividers give 120 + 4 = 124 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, int listSize) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listSize; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		totalHeight += listView.getDividerHeight() * (listSize - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, totalHeight);
		listView.setLayoutParams(params);
	}

	/**
	 * Page 0 replaces the adapter's list, or shows no data when empty; later pages add their items
	 * to the list the adapter already holds, in order. Both paths record the page index and sum.
	 */
	@Override
	protected void modifyData(RalretorBaseAdapter<?> adapter, JsonCreator.PageList pageList, int pageIndex) {
		if ((pageList == null) && pageIndex == 0) {
			showNoData(adapter);
		}

		if (pageList != null) {
			List<? extends Entity> items = pageList.getList();
			List<Entity> currentItems;
			if (pageIndex == 0) {
				if (ArrayUtils.isNotEmpty(items)) {
					adapter.setList(items);
					adapter.notifyDataSetChanged();
				} else {
					showNoData(adapter);
				}
			} else {
				if (ArrayUtils.isNotBlank(items)) {
					currentItems = (List<Entity>) adapter.getList();

					if (currentItems == null) {
						currentItems = new ArrayList<Entity>();
					}

					for (Entity entity : items) {
						currentItems.add(entity);
					}
					adapter.setList(currentItems);
					adapter.notifyDataSetChanged();
				}
			}

			currentPage.setPageIndex(pageIndex);
			currentPage.setSum(pageList.getSum());
		}

	}

	/**
	 * Replaces all rows with the single no-data placeholder entity, so the adapter renders one
	 * empty-state row, then switches the empty view to noDataType.
	 */
	@Override
	public void showNoData(RalretorBaseAdapter<?> adapter) {
		List<Entity> currentItems = (List<Entity>) adapter.getList();

		if (currentItems == null) {
			currentItems = new ArrayList<Entity>();
		}
		currentItems.clear();
		currentItems.add(CommentReplyEmptyBo.EMPTY_NODATA);
		adapter.notifyDataSetChanged();
		
		emptyView.changeEmptyType(noDataType);
		emptyView.showNoDataEmptyView();

	}

	/**
	 * Same as showNoData but with the no-connect placeholder and without touching the empty view.
	 */
	@Override
	public void showNoConnect(RalretorBaseAdapter<?> adapter) {
		List<Entity> currentItems = (List<Entity>) adapter.getList();

		if (currentItems == null) {
			currentItems = new ArrayList<Entity>();
		}
		currentItems.clear();
		currentItems.add(CommentReplyEmptyBo.EMPTY_NOCONNECT);
		adapter.notifyDataSetChanged();
	}

	public void showWaiting(RalretorBaseAdapter<?> adapter) {
		List<Entity> currentItems = (List<Entity>) adapter.getList();

		if (currentItems == null) {
			currentItems = new ArrayList<Entity>();
		}
		currentItems.clear();
		currentItems.add(CommentReplyEmptyBo.LOADING);
		adapter.notifyDataSetChanged();
	}


}
