/*
 * Base for activities with a blue top bar whose back button closes the activity. initParams caches
 * the application's current user as a UserBo. initView registers this class as the bar's listener
 * and sets its title from getTopBarTitle, which returns null unless a subclass overrides it;
 * initView needs topbarLayout already bound. The public setters let other code change the bar's
 * visibility, title, background and message badge afterwards.
 */
package com.ralretor.app.baba.ui.main;

import android.content.Intent;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.BabaBaseFragmentActivity;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.ioc.BindView;

public abstract class MainTopbarFragmentActivity extends BabaBaseFragmentActivity
        implements SimpleTopbarLayout.OnTopbarClickListener, SimpleTopbarLayout.SimpleTopbarIFace {
    @BindView(id = R.id.topbar)
    protected SimpleTopbarLayout topbarLayout;
    protected UserBo userBo;

    protected void initParams() {
        // The cast fails if the current user is not a UserBo.
        userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
    }

    protected void initView() {
        topbarLayout.setListener(this);
        topbarLayout.enableShadow(false);
        topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
        topbarLayout.setCenterTitle(getTopBarTitle());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * When isShowTitle is false the bar is only hidden and the other two flags are ignored; they
     * are applied only while the bar is shown.
     */
    public void changeTitleView(boolean isMainView, boolean isShowTitle, boolean isShowMsgFlag) {
        if (isShowTitle) {
            topbarLayout.setVisibility(View.VISIBLE);
            topbarLayout.changeMainViewStatus(isMainView, isShowMsgFlag);
        } else {
            topbarLayout.setVisibility(View.GONE);
        }
    }

    public void setMsgRedIconStatus(boolean isShowMsgRedIcon) {
        topbarLayout.setMsgRedIconStatus(isShowMsgRedIcon);
    }

    public void setTitleBarBg(int resId) {
        topbarLayout.setBackgroudColor(resId);
    }

    public void setTitle(String title) {
        topbarLayout.setCenterTitle(title);
    }

    @Override
    public void onOperateClick(int tag) {
    }

    @Override
    public String getTopBarTitle() {
        return null;
    }

    @Override
    public boolean isMainView() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
