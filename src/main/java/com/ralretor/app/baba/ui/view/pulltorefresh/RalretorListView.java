/*
 * Wraps a pull-to-refresh list so that pulling down asks a listener to reload data and pulling up
 * asks it for the next page, while a footer row and an empty view show how loading is going.
 * setListener reads the listener's isSupportRefresh and isSupportPage answers to pick the pull
 * mode, and the pull callbacks route to onReloadData or onLoadPage. Results come back through
 * onLoadDataComplete or onLoadPageComplete, which fill the adapter through modifyData or switch
 * the empty view to a no-data or no-connection page. The shared currentPage entity holds page
 * index, sum and load status; its status decides whether a pull-up may start another load, and
 * updatePageEntityStatus keeps the footer in step with it.
 */
package com.ralretor.app.baba.ui.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_TYPE;
import com.ralretor.app.baba.ui.view.BabaEmptyView.ListViewEmptyListener;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.bo.PageEntity.PAGE_STATUS;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener and as the empty view's retry listener, so pull gestures and
 * empty-page retries both reach the single PullToRefreshListViewListener.
 */
public class RalretorListView extends PullToRefreshListView implements
		OnRefreshListener2<ListView>, ListViewEmptyListener {
	
	/**
	 * Callbacks from the screen that owns the data; the two isSupport methods are read in
	 * setListener to choose the mode and again on each pull.
	 */
	public interface PullToRefreshListViewListener {

		/**
		 * Receives the live currentPage instance rather than a copy, so any change the callee
		 * makes to it is seen by this view.
		 */
		public void onLoadPage(PageEntity currentPage);

		/**
		 * isRetry is false for a pull-down and true when the empty view's retry fires.
		 */
		public void onReloadData(boolean isRetry);

		public boolean isSupportRefresh();

		public boolean isSupportPage();
	}
	
	/**
	 * Scroll listener with an extra hook that receives the scrolling view.
	 */
	public interface PullToRefreshOnScrollListener extends
			AbsListView.OnScrollListener {
		public void onPullToRefreshViewScrolling(View view);
	}

	/**
	 * When null, setListener disables pulling and both pull callbacks do nothing but close the
	 * indicator.
	 */
	private PullToRefreshListViewListener listener;
	private PullToRefreshOnScrollListener onScrollListener;
	
	/**
	 * Set by setAdapter; the load-complete methods work on the adapter passed to them.
	 */
	protected RalretorBaseAdapter<? extends Entity> adapter;
	/**
	 * Shared paging state: modifyData writes index and sum, updatePageEntityStatus writes status,
	 * and onPullUpToRefresh reads both. Final, so subclasses and the listener keep working on the
	 * same instance.
	 */
	protected final PageEntity currentPage = new PageEntity();
	/**
	 * Built in init but attached to the list only on the first status update; it starts GONE.
	 */
	protected View listViewFootView; 
	protected BabaEmptyView emptyView;
	private RelativeLayout footProgressBar;
	private TextView footTitleView;
	/**
	 * Guards the one-time addFooterView call, since each call to it appends another footer row.
	 */
	private boolean isAddFooter = false;
	/**
	 * Empty-page type used by showNoData; NO_DATA unless setNoDataType changes it.
	 */
	protected EMPTY_TYPE noDataType = EMPTY_TYPE.NO_DATA;

	/**
	 * Created on the constructing thread, so the delayed onRefreshComplete posted in
	 * onPullUpToRefresh runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	
	public RalretorListView(Context context) {
		super(context);
		init();
	}

	public RalretorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RalretorListView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public RalretorListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init();
	}

	/**
	 * Runs from every constructor after the superclass has built the inner ListView, so
	 * getRefreshableView is already usable. It strips dividers, scrollbars and fading edges,
	 * installs the empty view and prepares the footer without attaching it; status starts READY so
	 * the first pull-up is allowed to load.
	 */
	protected void init() {
	    setOnRefreshListener(this);
		ListView listView = this.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		getContext().getResources();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFooterDividersEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transcolor));
		listView.setFadingEdgeLength(0);
		listView.setSelector(R.color.transcolor);
		setPadding(0,0,0,0);
		
		// ListView shows this view in place of the rows whenever the adapter is empty; its retry
		// callback comes back through onEmptyRetry.
		emptyView = new BabaEmptyView(getContext());
		emptyView.setListener(this);
        listView.setEmptyView(emptyView);
		
		 listViewFootView = View.inflate(getContext(),
				 R.layout.layout_pulltorefresh_footer, null);
		 footProgressBar = (RelativeLayout)listViewFootView.findViewById(R.id.progress_layout);
		 footTitleView = (TextView)listViewFootView.findViewById(R.id.hint_text);
		 // Stays hidden until updatePageEntityStatus first runs.
		 listViewFootView.setVisibility(View.GONE);
		 currentPage.setStatus(PAGE_STATUS.PAGE_LOADSTATUS_READY);
	}

	/**
	 * Keeps a typed reference for RalretorBaseAdapter methods, then hands the same object to the
	 * list.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a RalretorBaseAdapter fails this cast with a ClassCastException.
		this.adapter = (RalretorBaseAdapter<? extends Entity>) adapter;
		super.setAdapter(this.adapter);
	}

    /**
     * Null and size zero count the same, so callers need one check for both.
     */
    protected static boolean isBlank(List<? extends Entity> items) {
        return items == null || items.size() == 0;
    }

	/**
	 * 根据当前page加载状态，更新UI
	 *
	 */
    public synchronized void updatePageEntityStatus(PAGE_STATUS pageStatus) {
        // Synchronized on this view so a status write and its footer update are not interleaved
        // with another call.
        currentPage.setStatus(pageStatus);
        if (listViewFootView != null) {
            if (!isAddFooter) {
                final ListView listView = getRefreshableView();
                // Attached once, carrying currentPage as its data and with isSelectable false, so
                // the footer is not selectable as a list item.
                listView.addFooterView(listViewFootView, currentPage, false);
                isAddFooter = true;
            }
            listViewFootView.setVisibility(View.VISIBLE);
            // Every status but READY leaves the footer visible; READY hides it so an idle list has
            // no trailing row. Example: a failed next page gives red failed text with no spinner,
            // and because onPullUpToRefresh accepts FAILUE the next pull-up tries again.
            switch (pageStatus) {
                case PAGE_LOADSTATUS_LOADING:
                    footProgressBar.setVisibility(View.VISIBLE);
                    footTitleView.setText(R.string.refresh_List_loading);
                    footTitleView.setTextColor(Color.BLACK);
                    break;
                case PAGE_LOADSTATUS_FAILUE:
                    footProgressBar.setVisibility(View.GONE);
                    footTitleView.setText(R.string.refresh_List_failed);
                    footTitleView.setTextColor(Color.RED);
                    break;
                // DONE and NONE share the finished text.
                case PAGE_LOADSTATUS_DONE:
                case PAGE_LOADSTATUS_NONE:
                    footProgressBar.setVisibility(View.GONE);
                    footTitleView.setText(R.string.refresh_List_done);
                    footTitleView.setTextColor(Color.BLACK);
                    break;
                case PAGE_LOADSTATUS_READY:
                    listViewFootView.setVisibility(View.GONE);
                    break;
                // Any other status falls back to the loading appearance.
                default:
                    footProgressBar.setVisibility(View.VISIBLE);
                    footTitleView.setText(R.string.refresh_List_loading);
                    footTitleView.setTextColor(Color.BLACK);
                    break;
            }
        }
    }
    
    /**
     * The header stays in its refreshing state until onRefreshComplete runs, which each
     * load-complete method does first.
     */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (listener != null && listener.isSupportRefresh()) {
            listener.onReloadData(false);
        }
    }
    
    /**
     * A page is requested only when paging is on, the status is READY or FAILUE and currentPage is
     * not the last page. Status turns LOADING before the request, so a second pull-up while
     * waiting sets endRefresh instead of requesting again.
     */
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        boolean endRefresh = false;
        if (listener != null && listener.isSupportPage()) {
            PAGE_STATUS pageStatus = currentPage.getStatus();
            if ((pageStatus == PAGE_STATUS.PAGE_LOADSTATUS_READY || pageStatus == PAGE_STATUS.PAGE_LOADSTATUS_FAILUE)
                    && !currentPage.isLastPage()) {
                updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_LOADING);
                listener.onLoadPage(currentPage);
            }
            else {
                endRefresh = true;
            }
        }
        else {
            endRefresh = true;
        }
        // When no load was started nothing else will close the pull-up indicator, so
        // onRefreshComplete is posted on the handler 100 ms later.
        if (endRefresh) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            }, 100);
        }
    }

    /**
     * Mode follows what the listener supports: both gives BOTH, refresh only PULL_FROM_START,
     * paging only PULL_FROM_END, and neither or a null listener DISABLED. The answers are read
     * here once, so a listener whose answers change later needs setListener called again for the
     * mode to follow.
     */
    public void setListener(PullToRefreshListViewListener listener) {
		this.listener = listener;
		if (listener != null) {
		    if (listener.isSupportRefresh() && listener.isSupportPage()) {
		        setMode(Mode.BOTH);
		    }
		    else if (listener.isSupportRefresh()) {
		        setMode(Mode.PULL_FROM_START);
		    }
		    else if (listener.isSupportPage()) {
		        setMode(Mode.PULL_FROM_END);
		    }
		    else {
		        setMode(Mode.DISABLED);
		    }
		}
		else {
		    setMode(Mode.DISABLED);
		}
	}
	
    public void setPullToRefreshOnScrollListener(PullToRefreshOnScrollListener listener) {
        this.onScrollListener = listener;
    }
    
    /**
     * 获取空白页
     * 
     * @return
     */
    public BabaEmptyView getEmptyView() {
        return emptyView;
    }
    
    /**
     * 添加自定义空白页文字
     * 
     * @param emptyTextId
     */
    public void fillEmptyText(final int emptyTextId) {
        // Only the NO_DATA page takes custom text, so a no-connection or locating page keeps its
        // own wording.
        if (emptyView != null) {
            if (emptyView.getCurrentEmptyType() == EMPTY_TYPE.NO_DATA) {
                emptyView.fillTextByResId(emptyTextId);
            }
        }
    }
    
    /**
     * Handles an unpaged result: closes the pull indicator, then fills the adapter and stops when
     * the result succeeded with a non-empty list. The body is cast to List, so a successful result
     * carrying anything else throws ClassCastException here.
     */
    public void onLoadDataComplete(ClientHttpResult result,
            RalretorBaseAdapter<?> adapter) {
        onRefreshComplete();
        if (ClientHttpResult.isSuccess(result)) {

            List<? extends Entity> list = (List<? extends Entity>) result
                    .getBo();
            if (!ArrayUtils.isEmpty(list)) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // Reached for a null result, a failed result, or a success with an empty list; only a
        // no-connection result gets the connection page.
        if (result == null) {
            showNoData(adapter);
        }
        else if (result.isNoConnect()) {
            showNoConnect(adapter);
        }
        else {
            showNoData(adapter);
        }
    }
    
    /**
     * 分页数据加载完成
     * 
     * @param result
     * @param adapter
     * @param pageIndex
     */
    public void onLoadPageComplete(ClientHttpResult result,
            RalretorBaseAdapter<?> adapter, int pageIndex) {
        // Page 0 is a fresh load, so any failure or empty page replaces the rows with an empty
        // view. Later pages never touch the empty view; a failure only marks the footer FAILUE,
        // the rows already shown stay, and a pull-up may try again.
        onRefreshComplete();
        if (pageIndex == 0) {
            if (result == null) {
                showNoData(adapter);
            }
            else if (result.isNoConnect()) {
                showNoConnect(adapter);
            }
            else if (!result.isSuccess()) {
                showNoData(adapter);
            }
            else {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result
                        .getBo();
                if (pageList == null) {
                    showNoData(adapter);
                }
                else {
                    List<? extends Entity> list = (List<? extends Entity>) pageList
                            .getList();
                    if (list == null || list.size() == 0) {
                        showNoData(adapter);
                    }
                    else {
                        modifyData(adapter, pageList, pageIndex);
                        // READY hides the footer after a first page; if that page was also the
                        // last, isLastPage still stops onPullUpToRefresh from asking for more.
                        updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_READY);
                    }
                }
            }
        }
        else {
            if (result != null && result.isSuccess()) {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result
                        .getBo();
                if (pageList == null) {
                    updatePageEntityStatus(
                            PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                }
                else {
                    List<? extends Entity> list = (List<? extends Entity>) pageList
                            .getList();
                    if (list == null || list.size() == 0) {
                        updatePageEntityStatus(
                                PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                    }
                    else {
                        modifyData(adapter, pageList, pageIndex);
                        // modifyData has just stored the new index and sum, so isLastPage covers
                        // the page just appended: DONE shows the finished footer, READY hides it
                        // for the next pull.
                        if (currentPage.isLastPage()) {
                            updatePageEntityStatus(
                                    PAGE_STATUS.PAGE_LOADSTATUS_DONE);
                        }
                        else {
                            updatePageEntityStatus(
                                    PAGE_STATUS.PAGE_LOADSTATUS_READY);
                        }
                    }
                }
            }
            else {
                updatePageEntityStatus(
                        PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
            }
        }
    }
    
    /**
     * 修改分页数据
     * 
     * @param adapter
     * @param pageList
     */
    protected void modifyData(RalretorBaseAdapter<?> adapter,
            JsonCreator.PageList pageList, int pageIndex) {
        // Page 0 replaces the adapter list and later pages append to it; this overload never sets
        // footer status, leaving that to onLoadPageComplete.
        if (pageList == null && pageIndex == 0) {
            showNoData(adapter);
        }
        if (pageList != null) {
            List<? extends Entity> items = pageList.getList();
            if (pageIndex == 0) {
                if (!isBlank(items)) {
                    adapter.setList(items);
                    adapter.notifyDataSetChanged();
                }
                else {
                    showNoData(adapter);
                }
            }
            else {
                // An empty later page returns before index and sum are written, so currentPage
                // still describes the previous page.
                if (isBlank(items)) {
                    return;
                }
                // New entries go into whatever list getList returns, or into a new ArrayList when
                // that is null or empty, and the result is set back. Example: 20 rows present and
                // 10 arriving gives 30.
                List<Entity> currentItems = (List<Entity>) adapter.getList();
                if (isBlank(currentItems)) {
                    currentItems = new ArrayList<Entity>();
                }
                for (Entity item : items) {
                    currentItems.add(item);
                }
                adapter.setList(currentItems);
                adapter.notifyDataSetChanged();
            }
            // Written for page 0 and for non-empty later pages; isLastPage in the callers depends
            // on these values.
            currentPage.setPageIndex(pageIndex);
            currentPage.setSum(pageList.getSum());
        }
    }
    
    /**
     * 修改非分页数据
     * 
     * @param adapter
     * @param list
     * @param pageIndex
     * @param sum
     */
    public void modifyData(RalretorBaseAdapter<?> adapter,
            List<? extends Entity> list, int pageIndex, long sum) {
        // For callers holding a plain list and a total; unlike the paged overload it sets footer
        // status itself. A null list on page 0 shows the no-data page, and a null list on a later
        // page changes nothing.
        if (list == null && pageIndex == 0) {
            showNoData(adapter);
        }
        if (list != null) {
            if (pageIndex == 0) {
                if (!isBlank(list)) {
                    updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_READY);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                else {
                    showNoData(adapter);
                }
            }
            else {
                // An empty later page marks FAILUE and returns without touching index or sum.
                if (isBlank(list)) {
                    updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                    return;
                }
                List<Entity> currentItems = (List<Entity>) adapter.getList();
                if (isBlank(currentItems)) {
                    currentItems = new ArrayList<Entity>();
                }
                for (Entity item : list) {
                    currentItems.add(item);
                }

                adapter.setList(currentItems);
                adapter.notifyDataSetChanged();
                // currentPage gets the new index and sum before isLastPage is read, so
                // it reflects the page just added.
                currentPage.setPageIndex(pageIndex);
                currentPage.setSum(sum);
                if (currentPage.isLastPage()) {
                    updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_DONE);
                }
                else {
                    updatePageEntityStatus(
                            PAGE_STATUS.PAGE_LOADSTATUS_READY);
                }
            }
            // For page 0 this is where index and total get stored.
            currentPage.setPageIndex(pageIndex);
            currentPage.setSum(sum);
        }
    }
    
    /**
     * 根据内容判断是否最后一页 修改非分页数据 通过add到list大小判断
     * 
     * @param adapter
     * @param list
     * @param pageIndex
     * @param sum
     */
    public void modifyPageDataByContent(RalretorBaseAdapter<?> adapter,
            List<? extends Entity> list, int pageIndex, long sum) {
        // Judges the last page by counting rows instead of asking currentPage, and unlike
        // modifyData a null or empty page 0 shows the no-data page in one branch. A null list on a
        // later page changes nothing.
        if ((list == null || list.size() == 0) && pageIndex == 0) {
            showNoData(adapter);
        }
        else if (list != null) {
            if (pageIndex == 0) {
                if (!isBlank(list)) {
                    updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_READY);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                else {
                    showNoData(adapter);
                }
            }
            else {
                if (isBlank(list)) {
                    updatePageEntityStatus(
                            PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                    return;
                }
                List<Entity> currentItems = (List<Entity>) adapter.getList();
                if (isBlank(currentItems)) {
                    currentItems = new ArrayList<Entity>();
                }
                for (Entity item : list) {
                    currentItems.add(item);
                }

                adapter.setList(currentItems);
                adapter.notifyDataSetChanged();
                // Example: sum 45, 40 rows shown and 10 arrive, so 50 >= 45 gives DONE; with 30
                // shown and 10 arriving, 40 < 45 gives READY.
                if (adapter.getCount() >= sum) {
                    updatePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_DONE);
                }
                else {
                    updatePageEntityStatus(
                            PAGE_STATUS.PAGE_LOADSTATUS_READY);
                }
            }
            currentPage.setPageIndex(pageIndex);
            currentPage.setSum(sum);
        }
    }
    
    /**
     * 显示无信息
     */
    public void showNoData(RalretorBaseAdapter<?> adapter) {
        // Sets the adapter list to null and notifies, so ListView shows the empty view, which is
        // then switched to noDataType.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(noDataType);
        emptyView.showNoDataEmptyView();
    }
    
    /**
     * 修改空行显示样式
     * @param type
     */
    public void setNoDataType(BabaEmptyView.EMPTY_TYPE type){
        this.noDataType =  type;
    }
    
    /**
     * 显示无连接
     */
    public void showNoConnect(RalretorBaseAdapter<?> adapter) {
        // Same adapter handling as showNoData, but with the fixed NO_CONNECT type and
        // showEmptyView instead of showNoDataEmptyView.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(EMPTY_TYPE.NO_CONNECT);
        emptyView.showEmptyView();
    }
    
    /**
     * 定位中
     */
    protected void showLocationing(RalretorBaseAdapter<?> adapter) {
        // Same adapter handling with the LOCATIONING type; protected, so only this package and
        // subclasses reach it.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(EMPTY_TYPE.LOCATIONING);
        emptyView.showEmptyView();
    }
    
    @Override
    public void onEmptyRetry() {
        // A retry from the empty view reloads with isRetry true; with no listener it does nothing.
        if (listener != null) {
            listener.onReloadData(true);
        }
    }
    
    public ListView getListView() {
    	return getRefreshableView();
    }

    /**
     * Returns the live shared instance, so callers read and change the same paging state this view
     * uses.
     */
    public PageEntity getPageEntity() {
		return currentPage;
	}
}
