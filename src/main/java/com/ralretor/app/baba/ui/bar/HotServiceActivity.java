/*
 * Lists a bar's hot-selling services in a single unpaged pull-to-refresh list. The bar id comes
 * from the "param_bar" extra; initData starts the first load, a pull to refresh repeats it, and
 * the completion callback hands the whole result to the list view.
 */
package com.ralretor.app.baba.ui.bar;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.HotServiceAdapter;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 热销商品列表
 */
@BindLayout(layout = R.layout.activity_simplelist)
public class HotServiceActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener {

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;

    private HotServiceAdapter adapter;

    private long barId;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.hotservice);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A missing or non-positive bar id closes the screen, e.g. an absent extra gives 0 and
        // triggers finish().
        barId = getIntent().getLongExtra("param_bar", 0);
        if (barId <= 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setListener(this);
        adapter = new HotServiceAdapter(this, null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadData(true);
    }

    private void loadData(boolean isShowWaiting) {
        // Called without a LoadData, so the callbacks match the request by what code 123321.
        BabaLoadDataAsyncTask.execute(this, this, isShowWaiting, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isShowWaiting) {
        // A refresh reloads the full list; there is no page index to reset.
        loadData(isShowWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {

    }

    @Override
    public boolean isSupportPage() {
        return false;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == 123321) {
            return BarBus.getBarServices(this, barId);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 123321) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // onLoadDataComplete receives the result whether it succeeded or failed, so the list
            // view handles both outcomes.
            listView.onLoadDataComplete(result, adapter);
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
