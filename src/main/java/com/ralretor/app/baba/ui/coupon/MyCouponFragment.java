/*
 * Base fragment for one tab of the signed-in user's coupons: a paged list whose query gets the
 * subclass's getState() value. Loads run through BabaLoadDataAsyncTask as WHAT_LOADDATA requests
 * carrying {pageIndex, isRefresh}. Page 0 replaces the list and takes the response's url, later
 * pages append, and the subclass's showUrl runs after each non-empty page. When
 * setUpdataMessage(true) has been called, every load also deletes the user's unread local messages
 * of one type and, if any were removed, notifies message listeners. A tab loads at initData if its
 * state is 0, otherwise when it first becomes visible.
 */
package com.ralretor.app.baba.ui.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CouponAdapter;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.MyCouponBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.events.RequestOverEvent;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.fragment_my_coupon)
public abstract class MyCouponFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AsyncLoadDataListenerEx,
        BabaEmptyView.ListViewEmptyListener {
    @BindView(id = R.id.my_coupon_list)
    protected RalretorListView listView;

    protected CouponAdapter adapter;

    /**
     * Set once a load is dispatched, so becoming visible again does not reload; refresh, paging
     * and retry still load.
     */
    protected boolean hasLoad = false;

    protected static final int WHAT_LOADDATA = 1;

    private static final int WHAT_MESSAGE = 2;
    
    /**
     * Enables the extra WHAT_MESSAGE task on each loadData call; false by default.
     */
    private boolean updataMessage;

    protected abstract int getState();

    /**
     * Link taken from the first page's response; subclasses read it in showUrl.
     */
    public String url;

    /**
     * The adapter is built on this instance, so it is cleared and filled in place rather than
     * replaced.
     */
    public List<CouponBo> list = new ArrayList<CouponBo>();

    @Override
    protected void initView(Activity activity, View sourceView) {
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);

        listView.setListener(this);
        adapter = new CouponAdapter(getActivity(), list, CouponAdapter.CouponType.MY_COUPON);
        listView.setAdapter(adapter);
        listView.getListView().setOnItemLongClickListener(this);
        listView.getListView().setOnItemClickListener(this);
        // Twenty items per page.
        listView.getPageEntity().setDefaultPageSize(20);
        listView.getEmptyView().setListener(this);
    }

    @Override
    protected void initData(Activity activity) {
        // Only a fragment whose state is 0 loads as soon as it is set up; the others wait for
        // setUserVisibleHint.
        if (getState() == 0) {
            loadData(0, true, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the fragment is attached; loadData then does nothing and leaves
        // hasLoad false, so a later visible call tries again.
        if (isVisibleToUser && !hasLoad) {
            loadData(0, true, false);
        }
    }

    public void loadData(int pageIndex, boolean showWaiting, boolean isRefresh) {
        Activity activity = getActivity();
        if (activity != null) {
            // The page index and refresh flag travel in data.obj as an Object[] and are unpacked
            // by position in both callbacks; the list task always shows error messages.
            BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(WHAT_LOADDATA, new Object[] { pageIndex,
                    isRefresh }), showWaiting, true);
            if(updataMessage){
                BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(WHAT_MESSAGE, new Object[] { pageIndex,
                        isRefresh }), false, true);
            }
            // hasLoad is set on dispatch, not on success, so a failed first load is not repeated
            // when the tab becomes visible again.
            hasLoad = true;
        }
    }
    
    public void setUpdataMessage(boolean updataMessage) {
        this.updataMessage = updataMessage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        return false;
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // Pull-to-refresh restarts at page 0 with isRefresh true.
        loadData(0, showWaiting, true);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the last stored one, e.g. index 2 gives 3; the stored index
        // moves only when that page returns items, so an empty page leaves it unchanged.
        loadData(pageEntity.getPageIndex() + 1, false, true);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Activity activity = getActivity();
        ClientHttpResult result = null;
        // A missing application yields null, and a signed-out user yields a PARAM_ERROR result
        // without any server call.
        if (activity != null && data.what == WHAT_LOADDATA) {
            Object[] objs = (Object[]) data.obj;
            BabaApplication babaApplication = (BabaApplication) activity.getApplication();
            if (babaApplication == null) {
                result = null;
            } else {
                UserBo userBo = (UserBo) babaApplication.getCurrentUser();
                if (userBo == null) {
                    result = new ClientHttpResult(ResultEnum.PARAM_ERROR);
                } else {
                    // objs[0] and objs[1] must be an Integer and a Boolean, in the order loadData
                    // packs them.
                    result = CouponBus.getMyCouponList(activity, userBo.appUserId, (Integer) objs[0], getState(),
                            (Boolean) objs[1]);
                }
            }
        } else if (activity != null && data.what == WHAT_MESSAGE) {
            BabaApplication babaApplication = (BabaApplication) activity.getApplication();
            if (babaApplication == null) {
                result = null;
            } else {
                UserBo userBo = (UserBo) babaApplication.getCurrentUser();
                if (userBo == null) {
                    result = null;
                } else {
                    MessageDbHelper messageDbHelper = MessageDbHelper.getInstance();
                    // Deletes the user's unread local messages of the type passed here; the count
                    // becomes the result body.
                    int deleteCount = messageDbHelper.deleteUnReadMessageByType(activity, userBo.userId0013, 6);
                    result = new ClientHttpResult(ResultEnum.SUCCESS, deleteCount);
                }
            }
        }

        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOADDATA) {
            // The refresh indicator is ended for every list result, before any check.
            listView.onRefreshComplete();
            ClientHttpResult result = (ClientHttpResult) resultData;
            Object[] objs = (Object[]) data.obj;
            int pageIndex = (Integer) objs[0];
            // Failures change the view only for page 0: null or unsuccessful shows the empty view,
            // no connection shows the no-connection view, and neither touches the list.
            if (pageIndex == 0) {
                if (result == null) {
                    listView.showNoData(adapter);
                    return;
                }
                if (result.isNoConnect()) {
                    listView.showNoConnect(adapter);
                    return;
                }
                if (!result.isSuccess()) {
                    listView.showNoData(adapter);
                    return;
                }
            }
            MyCouponBo myCouponBo = (MyCouponBo) ((ClientHttpResult) resultData).getBo();
            // An empty page 0 shows the empty view; an empty later page is ignored and the
            // existing items stay.
            if (myCouponBo == null || myCouponBo.list == null || myCouponBo.list.size() == 0) {
                if (pageIndex == 0) {
                    listView.showNoData(adapter);
                }
            } else {
                if (pageIndex == 0) {
                    // Items are cleared only once new ones have arrived, so a page-0 load with no
                    // items leaves the old items in the list.
                    list.clear();
                    url = myCouponBo.url;
                }
                list.addAll(myCouponBo.list);
                adapter.notifyDataSetChanged();

                // Records the page just loaded so the next onLoadPage asks for the one after it.
                listView.getPageEntity().setPageIndex((Integer) objs[0]);
                showUrl();
            }
        } else if (data.what == WHAT_MESSAGE) {
            Activity activity = getActivity();
            if (activity != null) {
                ClientHttpResult result = (ClientHttpResult) resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    // The body is the deleteCount boxed in onGetAsyncLoadData.
                    int deleteCount = (Integer) result.getBo();
                    if (deleteCount > 0) {
                        BabaApplication babaApplication = (BabaApplication) activity.getApplication();
                        UserBo userBo = (UserBo) babaApplication.getCurrentUser();
                        if (userBo != null) {
                            // Listeners are told only when at least one message was deleted and a
                            // user is still signed in.
                            ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after each non-empty page, with url already set from page 0.
     */
    protected abstract void showUrl();

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {
    }

    @Override
    public void onEmptyRetry() {
        // Retrying from the empty view reloads page 0 with the waiting indicator.
        loadData(0, true, true);
    }

    public void onEventMainThread(Object event) {
        if (event instanceof RequestOverEvent) {
        }
    }
}
