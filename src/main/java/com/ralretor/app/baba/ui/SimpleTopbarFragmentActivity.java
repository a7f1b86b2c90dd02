/*
 * Fragment-activity counterpart of SimpleTopbarActivity: it caches the current user in initParams,
 * and in initView it wires the top bar listener, turns the shadow off and sets the blue bar
 * colour. It then applies the subclass's isMainView and getTopBarTitle. Unlike the plain variant
 * it leaves onBackPressed alone, so the back key keeps the base class behaviour.
 */
package com.ralretor.app.baba.ui;

import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.BabaBaseFragmentActivity;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.ioc.BindView;

public abstract class SimpleTopbarFragmentActivity extends BabaBaseFragmentActivity
    implements SimpleTopbarLayout.OnTopbarClickListener, SimpleTopbarLayout.SimpleTopbarIFace {

  @BindView(id = R.id.topbar)
  protected SimpleTopbarLayout topbarLayout;
  
  protected UserBo userBo;

  @Override
  protected void initParams() {
    userBo = (UserBo)BabaApplication.getInstance().getCurrentUser();
  }

  @Override
  protected void initView() {
    topbarLayout.setListener(this);
    topbarLayout.enableShadow(false);
    topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
    topbarLayout.changeViewStatus(isMainView());
    topbarLayout.setCenterTitle(getTopBarTitle());

  }

  @Override
  protected void initData() {
  }
  
  @Override
  public void onBackClick(View v) {
    finish();
  }

  @Override
  public void onOperateClick(int which) {
    
  }

  @Override
  public String getTopBarTitle() {
    return null;
  }

  @Override
  public boolean isMainView() {
    // Default is false; subclasses return true to switch the top bar's view status.
    return false;
  }
  
}
