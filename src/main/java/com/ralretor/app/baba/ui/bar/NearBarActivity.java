/*
 * Lists bars near the user, paged and refreshable, with a search button in the top bar. The first
 * load waits for a location fix: initData asks BaiduLocationHelper for a location and onLoaded
 * stores the coordinates and requests page 0. Each page request sends the latitude and longitude
 * scaled by one million, and the completion callback hands the page to the list view. Tapping a
 * row opens that bar; a reported successful follow closes the screen.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.NearBarAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;

@BindLayout(layout = R.layout.activity_simplelist)
public class NearBarActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ListenerCenter.FollowBarChangeListener,
        BaiduLocationHelper.BaiduLocationListener {
    /**
     * Request code for page loads; the async callbacks check it before handling a result.
     */
    private static final int WHAT_LOADDATA = 1;
    @BindView(id = R.id.simplelist)
    private RalretorListView listView;
    
    private NearBarAdapter adapter;

    private BaiduLocationHelper baiduLocationHelper;

    /**
     * Start at -1 until the first fix; a refresh before onLoaded would send these defaults, i.e.
     * -1000000 after scaling.
     */
    private double mAppLatitude = -1; // 纬度
    private double mAppLontitude = -1; // 经度

    @Override
    public String getTopBarTitle() {
        return getString(R.string.bar_list);
    }

    @Override
    protected void initParams() {
        super.initParams();

    }

    @Override
    protected void initView() {
        super.initView();
        View headerView = View.inflate(this, R.layout.bar_list_header, null);
        // Adds a header row above the list items, which shifts click positions; see onItemClick.
        listView.getListView().addHeaderView(headerView);
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.NEAR_BAR_TYPE);
        listView.setListener(this);
        adapter = new NearBarAdapter(this, null);
        listView.setAdapter(adapter);
        listView.getListView().setOnItemLongClickListener(this);
        listView.getPageEntity().setDefaultPageSize(20);

        listView.getListView().setOnItemClickListener(this);

        listView.setBackgroundResource(R.color.bg_layout);
        // Sets the top-bar action to the search icon that onOperateClick checks for.
        topbarLayout.changeOperateRes(R.drawable.icon_search_white);
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network only a toast is shown and no location or data request is made.
        if (!NetworkUtils.isConnecting(this)) {
            MessageUtils.showToast(this, R.string.http_error_no_network);
        } else {
            // A failed permission check only warns; the location request still runs.
            if (!CheckUtils.checkPermission(this)) {
                MessageUtils.showToast(this, R.string.empty_hint_check_authority);
            }
            if (baiduLocationHelper == null) {
                baiduLocationHelper = new BaiduLocationHelper(this, this);
            }
            baiduLocationHelper.location();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadData(int pageIndex, boolean isShowWaiting) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADDATA, pageIndex), isShowWaiting, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isShowWaiting) {
        loadData(0, isShowWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the current index, e.g. page 2 once page 1 is shown, without a
        // waiting dialog.
        loadData(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (WHAT_LOADDATA == data.what) {
            // Coordinates are multiplied by 1e6 and truncated to long, e.g. latitude 31.2304
            // becomes 31230400; data.obj is the page index from loadData.
            return BarBus.getBarsByLoaction(this, (long) (mAppLatitude * 1e6), (long) (mAppLontitude * 1e6), (Integer) data.obj, 0);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (WHAT_LOADDATA == data.what) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // Receives the page index so the list view can tell a first page from an appended one;
            // called on failure too.
            listView.onLoadPageComplete(result, adapter, (Integer) data.obj);
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning false leaves long presses unhandled here.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 maps to adapter index 0; lower positions and positions past the adapter's
        // count are ignored, and a null row is also ignored.
        int index = position - 2;
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        BarBo data = adapter.getData(index);
        if (data == null) {
            return;
        }
        ActivityBuilder.toMainView(this, data.snbid, data.id);
    }

    @Override
    public void onFollowBarSuccess(FollowPrizeBo followPrizeBo) {
        // Any successful follow reported through this listener closes the list.
        finish();
    }

    @Override
    public void onLoaded(String addr, double latitude, double longitude) {
        mAppLatitude = latitude;
        mAppLontitude = longitude;
        loadData(0, true);
    }

    @Override
    public void onOperateClick(int operateResId) {
        // Only the search icon is handled: a statistics event is counted before the search screen
        // opens; the superclass still sees every click.
        if (operateResId == R.drawable.icon_search_white) {
            StatisticsBus.getInstance().count(this, "WXV4SearchWithBarList");
            ActivityBuilder.toSearchBarView(this);
        }
        super.onOperateClick(operateResId);
    }

}
