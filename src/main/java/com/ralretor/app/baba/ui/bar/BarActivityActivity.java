/*
 * Shows a bar's activity list, ten entries per request, and opens the matching screen when an
 * entry is tapped. initParams takes the bar, user id card and women-seat flag from the intent,
 * initView wires the pull-to-refresh list and adapter, and initData fires the first load. Every
 * load goes through BabaLoadDataAsyncTask with code 123321 and a page index. BarBus fetches it in
 * onGetAsyncLoadData, and onGetAsyncLoadDataCompleted hands it back to the list view.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarActivityAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.activity_simplelist)
public class BarActivityActivity extends SimpleTopbarActivity
    implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener {

  @BindView(id = R.id.simple_list_layout)
  protected LinearLayout mainLayout;
  @BindView(id = R.id.simplelist)
  private RalretorListView listView;
  
  private BarActivityAdapter adapter;
  
  private boolean isShowWomenSeat;
  private BarBo barBo;
  private String idcard;
  
  @Override
  public String getTopBarTitle() {
    return getString(R.string.hotactivity);
  }

  @Override
  protected void initParams() {
    super.initParams();
    // These extras feed the web views opened from onItemClick, and barBo also supplies snbid and
    // id for every fetch.
    idcard = getIntent().getStringExtra("param_user");
    barBo = (BarBo)getIntent().getSerializableExtra("param_bar");
    isShowWomenSeat = getIntent().getBooleanExtra("param_show_women_seat", false);
    // Without a bar there is nothing to list, so the screen closes.
    if (barBo == null) 
      finish();
  }

  @Override
  protected void initView() {
    super.initView();
    mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_layout));
    listView.setListener(this);
    listView.getListView().setOnItemClickListener(this);
    
    adapter = new BarActivityAdapter(this, null);
    listView.setAdapter(adapter);
    // Each request asks for ten entries.
    listView.getPageEntity().setDefaultPageSize(10);
    listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_HOTACTIVITY);
  }

  @Override
  protected void initData() {
    super.initData();
    loadData(0, true);
  }
  
  /**
   * Packs pageIndex into the LoadData payload under code 123321, and onGetAsyncLoadData unboxes it
   * again as objs[0].
   */
  private void loadData(int pageIndex, boolean isShowWaiting) {
    BabaLoadDataAsyncTask.execute(this, this, 
        new LoadDataAsyncTask.LoadData(123321, new Object[]{pageIndex}), isShowWaiting, true);
  }

  @Override
  public boolean isSupportRefresh() {
    return true;
  }

  @Override
  public void onReloadData(boolean isShowWaiting) {
    // A refresh always restarts from page 0.
    loadData(0, isShowWaiting);
  }

  @Override
  public void onLoadPage(PageEntity pageEntity) {
    // Asks for the page after the current one; for example, after page 1 it requests index 2.
    loadData(pageEntity.getPageIndex() + 1, true);
  }

  @Override
  public boolean isSupportPage() {
    return false;
  }

  @Override
  public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
    if (data.what == 123321)  {
      Object[] objs = (Object[]) data.obj;
      return BarBus.getBarActivitys(this, barBo.snbid, barBo.id, (Integer)objs[0]);
    }
    
    return super.onGetAsyncLoadData(loadAsyncTask, data);
  }

  @Override
  public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
    if (data.what == 123321) {
      ClientHttpResult result = (ClientHttpResult) resultData;
      // The result goes to the list view together with the adapter without being checked for
      // success here.
      listView.onLoadDataComplete(result, adapter);
    }
    // super runs for every code, including 123321.
    super.onGetAsyncLoadDataCompleted(data, resultData);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    BarActivityBo obj = (BarActivityBo)parent.getItemAtPosition(position);
    // type picks the target. Types 1, 3, 4 and 6 open obj.url in a web view only when it is not
    // blank; 1 also passes the bar and the women-seat flag, and 4 passes the id card and the bar.
    // Type 2 opens the coupon screen for the bar, and 5 opens the hot-activity detail by snbid,
    // bar id and barHotActivityId. Any other value does nothing.
    switch (obj.type) {
      case 1: // 分享抵扣券
        if (StringUtils.isNotBlank(obj.url))
          ActivityBuilder.toWebView(this, obj.url, 2, null, barBo, isShowWomenSeat);
        break;
      case 2:// 0元抵扣券
        ActivityBuilder.toCouponOldnew(this, barBo);
        break;
      case 3:// 普通连接
        if (StringUtils.isNotBlank(obj.url))
          ActivityBuilder.toWebView(this, obj.url);
        break;
      case 4:// 虚拟币外链
        if (StringUtils.isNotBlank(obj.url))
          ActivityBuilder.toWebView(this, obj.url, 1, idcard, barBo);
        break;
      case 5:// 热点
        ActivityBuilder.toHotActivityInfoView(this, barBo.snbid, barBo.id, obj.barHotActivityId, 5);
        break;
      case 6:// 话题链接
        if (StringUtils.isNotBlank(obj.url))
          ActivityBuilder.toWebView(this, obj.url);
        break;
      default:
        break;
    }
  }
}
