/*
 * Base activity that caches the current user and sets up the shared top bar, leaving the title and
 * main-view flag to subclass overrides. Subclasses that override initParams or initView must call
 * super first, or userBo stays null and the top bar gets no listener or title.
 */
package com.ralretor.app.baba.ui;

import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.BabaBaseActivity;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.ioc.BindView;

public abstract class SimpleTopbarActivity extends BabaBaseActivity
		implements SimpleTopbarLayout.OnTopbarClickListener, SimpleTopbarLayout.SimpleTopbarIFace {
	@BindView(id = R.id.topbar)
	protected SimpleTopbarLayout topbarLayout;

	public UserBo userBo;

	@Override
	protected void initParams() {
		userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
	}

	@Override
	protected void initView() {
		topbarLayout.setListener(this);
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
	public void onBackPressed() {
		// Routes the hardware back key through onBackClick, so a subclass that overrides
		// onBackClick handles both.
		onBackClick(null);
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
		return false;
	}

}
