/*
 * Two-tab pager of the user's prizes, with the red-packet list fragment added first and another
 * prize fragment second, and the left and right tab titles given in that same order.
 */
package com.ralretor.app.baba.ui.user;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.setting.ViewPagerActivity;
import com.ralretor.app.ioc.BindLayout;

/**
 * 描述：我的奖品 主以 fragment 显示 红包
 */
@BindLayout(layout = R.layout.activity_viewpage)
public class UserPrizeActivity extends ViewPagerActivity {


    @Override
    protected String getLeftTitle() {
        return getString(R.string.shark_red_title);
    }

    @Override
    protected String getRightTitle() {
        return getString(R.string.other);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.sliding_menu_awards);
    }

    @Override
    protected void creatFragmentList() {
        fragmentList.add(new UserPrizeLeftFragment());
        fragmentList.add(new UserPrizeRightFragment());
    }

}
