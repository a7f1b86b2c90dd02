/*
 * Shows the user's recharge history as a pull-to-refresh, paged list, and opens the detail screen
 * for a tapped record. Page loads go through BabaLoadDataAsyncTask with the page index as
 * data.obj. The first load and each refresh ask for page 0, onLoadPage asks for the page after the
 * current one, and onLoadPageComplete gets the result, the adapter and that index back.
 */
package com.ralretor.app.baba.ui.pay;

import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.PayRechargeAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 充值列表
 * 
 */
@BindLayout(layout = R.layout.activity_simplelist)
public class PayResultListActivity extends SimpleTopbarActivity implements
        RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener {
   
    @BindView(id=R.id.simplelist)
    private RalretorListView listView;
    
    private PayRechargeAdapter adapter;
    
    private static final int WHAT_LOAD = 0x01;
    
    @Override
    protected void initParams() {
        super.initParams();
        
    }
    
    @Override
    protected void initView() {
        super.initView();
        
        // Selects the empty-page style the list shows when there are no records.
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.RECHARGE_HISTORY_TYPE);
       
      
        // This activity gets the list's refresh and page callbacks.
        listView.setListener(this);
        listView.getListView().setOnItemClickListener(this);
        // The adapter starts with no data and is filled by onLoadPageComplete.
        adapter = new PayRechargeAdapter(this, null);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void initData() {
        super.initData();
        
        loadData(0, true);
    }
    
    @Override
    public String getTopBarTitle() {
        return getString(R.string.user_paylist);
    }
    
    @Override
    public boolean isSupportRefresh() {
        return true;
    }
    
    private void loadData(int pageIndex, boolean showWaiting) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD, pageIndex), showWaiting, true);
    }
    
    @Override
    public void onReloadData(boolean showWaiting) {
        loadData(0, showWaiting);
    }
    
    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // The next page is one past the current index, so after page 2 it requests page 3; these
        // loads show no waiting indicator.
        loadData(pageEntity.getPageIndex() + 1, false);
    }
    
    @Override
    public boolean isSupportPage() {
        return true;
    }
    
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_LOAD) {
            // data.obj is the Integer page index boxed in loadData.
            return PayBus.payResultList(this,(Integer) data.obj);
        }
        
        // Other request codes go to the superclass.
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }
    
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOAD) {
            // The requested page index is passed along with the result and the adapter.
            listView.onLoadPageComplete((ClientHttpResult)resultData, adapter, (Integer)data.obj);
        }
        
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that don't hold a PayResultBo are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof PayResultBo) {
            ActivityBuilder.toRechargeInfoView(this, (PayResultBo)obj);
        }
    }

}
