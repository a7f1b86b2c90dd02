/*
 * Fetches a bar's photo album through BarBus and feeds the list into the photo pager inherited
 * from BasePhotoViewActivity. The bar id comes from the intent, and initData starts the load.
 * onGetAsyncLoadData fetches under code 123321, and onGetAsyncLoadDataCompleted either fills imgs
 * and refreshes the pager or shows the failure state. The retry button reruns the same load.
 */
package com.ralretor.app.baba.ui.bar;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.setting.BasePhotoViewActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.task.LoadDataAsyncTask;

import java.util.ArrayList;

@BindLayout(layout = R.layout.activity_photoview)
public class BarAlbumActivity extends BasePhotoViewActivity
    implements ViewPager.OnPageChangeListener {

  private long barId;

  @Override
  public String getTopBarTitle() {
    return getString(R.string.title_baralbum);
  }

  @Override
  protected void initParams() {
    super.initParams();
    barId = getIntent().getLongExtra("param_bar", 0);
    // 0 is the extra's default, so a missing id closes the screen.
    if (barId == 0)
      finish();
  }
  
  @Override
  protected void initData() {
    super.initData();
    albumType = 0;
    loadData();
  }
  
  private void loadData() {
    BabaLoadDataAsyncTask.execute(this, this);
  }
  
  @Override
  public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
    if (data.what == 123321)
      return BarBus.barAlbum(this, barId);
    return super.onGetAsyncLoadData(loadAsyncTask, data);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
    if (data.what == 123321) {
      ClientHttpResult result = (ClientHttpResult) resultData;
      if (ClientHttpResult.isSuccess(result)) {
        emptyLayout.setVisibility(View.GONE);
        // imgs is replaced by the result list, but showTotal is updated only when that list is
        // non-null, so a null list keeps the previous count.
        imgs = (ArrayList)result.getBo();
        if (imgs != null)
          showTotal = imgs.size();
        changeShowGuide();
        pagerAdapter.notifyDataSetChanged();
      } else {
        // The empty layout is shown only for ResultEnum.NO_NETWORK; any other failure only hides
        // the guide text.
        if (result.getCode() == ResultEnum.NO_NETWORK)
          emptyLayout.setVisibility(View.VISIBLE);
        guideText.setVisibility(View.GONE);
      }
    }
    super.onGetAsyncLoadDataCompleted(data, resultData);
  }

  @Override
  protected void onRetryBtnClick(View view) {
    loadData();
    super.onRetryBtnClick(view);
  }

}
