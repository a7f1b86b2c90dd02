/*
 * A list that keeps the parent's refresh and paging flow but shows its empty page in the
 * NEAR_BAR_TYPE layout. Each constructor runs the parent setup first and the local init after it,
 * so emptyView already exists when its page type is changed and it is hidden. The load-complete,
 * modifyData and empty-state overrides have bodies matching the parent's, so results are handled
 * the same way and only the empty page's look differs.
 */
package com.ralretor.app.baba.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是为了定制显示不同的空页面
 */
public class RalretorNearBarListView extends RalretorListView implements
        BabaEmptyView.ListViewEmptyListener {
	
    /**
     * The parent constructor has already run the no-argument init; init(Context, AttributeSet) is
     * a separate overload, not an override, so it runs second here.
     */
    public RalretorNearBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public RalretorNearBarListView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        // These constructors have no attribute set, so they pass null to init.
        init(context, null);
    }
    
    public RalretorNearBarListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init(context, null);
    }
    
    public RalretorNearBarListView(Context context) {
        super(context);
        init(context, null);
    }
    
    protected void dealLocaltitleView(View localtitleView) {
    }
	
    /**
     * Sets the near-bar page type, re-registers this view as the empty view's listener, hides the
     * empty view and repeats the selector, divider and empty-view setup on the inner list.
     */
    protected void init(Context context, AttributeSet attrs) {
        emptyView.setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.NEAR_BAR_TYPE);
        // onEmptyRetry is inherited, so a retry still calls onReloadData(true).
        emptyView.setListener(this);
        // Starts hidden; showNoData or showNoConnect bring it back.
        emptyView.hideEmptyView();
        getListView().setSelector(R.color.transcolor);
        getListView().setDivider(null);
        getListView().setEmptyView(emptyView);
	}
	
    /**
     * 获取空白页
     * 
     * @return
     */
    public BabaEmptyView getEmptyView() {
        // Returns the same inherited emptyView field the parent returns.
        return emptyView;
    }
	
    /**
     * Same flow as the parent: success with items fills the adapter, a no-connection result gets
     * the connection page, anything else the no-data page.
     */
    @Override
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
    
    @Override
    public void onLoadPageComplete(ClientHttpResult result,
            RalretorBaseAdapter<?> adapter, int pageIndex) {
        // Same paging rules as the parent: page 0 failures go to the empty view, later-page
        // failures only mark the footer FAILUE.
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
                        updatePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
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
                            PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                }
                else {
                    List<? extends Entity> list = (List<? extends Entity>) pageList
                            .getList();
                    if (list == null || list.size() == 0) {
                        updatePageEntityStatus(
                                PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
                    }
                    else {
                        modifyData(adapter, pageList, pageIndex);
                        // The overridden modifyData has already stored index and sum, so
                        // isLastPage covers the page just appended.
                        if (currentPage.isLastPage()) {
                            updatePageEntityStatus(
                                    PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_DONE);
                        }
                        else {
                            updatePageEntityStatus(
                                    PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
                        }
                    }
                }
            }
            else {
                updatePageEntityStatus(
                        PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
            }
        }
    }
    
    @Override
    protected void modifyData(RalretorBaseAdapter<?> adapter,
            JsonCreator.PageList pageList, int pageIndex) {
        // Page 0 replaces the adapter list and later pages append; an empty later page returns
        // before index and sum change.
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
                if (isBlank(items)) {
                    return;
                }
                // Example: 20 rows present and 10 arriving gives 30 set back on the adapter.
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
            currentPage.setPageIndex(pageIndex);
            currentPage.setSum(pageList.getSum());
        }
    }
    
    @Override
    public void showNoData(RalretorBaseAdapter<?> adapter) {
        // noDataType is the inherited field, so setNoDataType on either class decides the page
        // shown here.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(noDataType);
        emptyView.showNoDataEmptyView();
    }
    
    @Override
    public void setNoDataType(BabaEmptyView.EMPTY_TYPE type) {
        // Writes the inherited field, so the next showNoData uses the new type.
        this.noDataType = type;
        
    }
    
    @Override
    public void showNoConnect(RalretorBaseAdapter<?> adapter) {
        // Uses the fixed NO_CONNECT type, whatever noDataType holds.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(BabaEmptyView.EMPTY_TYPE.NO_CONNECT);
        emptyView.showEmptyView();
    }
    
    @Override
    protected void showLocationing(RalretorBaseAdapter<?> adapter) {
        // Protected like the parent's version, so only this package and subclasses reach it.
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(BabaEmptyView.EMPTY_TYPE.LOCATIONING);
        emptyView.showEmptyView();
    }
}
