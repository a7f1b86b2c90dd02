/*
 * Hosts three coupon tabs (unused, used, expired, by their labels) in a ViewPager under a custom
 * strip of labels and underline bars. A label tap moves the pager, and each page change stores
 * currentIndex and restyles all three tabs. The activity subscribes to the default EventBus in
 * initParams and unsubscribes in onDestroy. A used-coupon event reloads the first two tabs, a
 * received-coupon event reloads the first, and a RESULT_OK for request code 1 reloads the first.
 * Those reloads find fragments by position in fragmentList, so tab order and list order must
 * match.
 */
package com.ralretor.app.baba.ui.coupon;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.events.ReceiveCouponEvent;
import com.ralretor.app.baba.events.UseCouponSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 * 
 */

@BindLayout(layout = R.layout.activity_tabs_coupon)
public class MyCouponTabsActivity extends SimpleTopbarFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Positions 0 to 2 follow tab order; positions 0 and 1 are cast to MyCouponFragment for
     * reloads, so the add order in initParams must be kept.
     */
    protected List<RalretorFragment> fragmentList = new ArrayList<RalretorFragment>();

    protected static final int WHAT_LOADDATA = 1;

    // 三个tab
    @BindView(id = R.id.line_left)
    protected RelativeLayout leftLine;
    @BindView(id = R.id.line_middle)
    protected RelativeLayout middleLine;
    @BindView(id = R.id.line_right)
    protected RelativeLayout rightLine;

    @BindView(id = R.id.text_left, click = true, clickEvent = "dealTabClick")
    protected TextView leftText;

    @BindView(id = R.id.text_middle, click = true, clickEvent = "dealTabClick")
    protected TextView middleText;

    @BindView(id = R.id.text_right, click = true, clickEvent = "dealTabClick")
    protected TextView rightText;

    // ViewPager
    @BindView(id = R.id.pager)
    protected ViewPager viewPager;

    /**
     * Index of the selected page; starts at 0 and changes only in onPageSelected.
     */
    protected int currentIndex = 0;

    /**
     * Page count reported to the pager; must equal the number of fragments added to fragmentList.
     */
    private static final int TAB_COUNT_SCREEN = 3;

    @Override
    public String getTopBarTitle() {
        return this.getString(R.string.coupon);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        checkParams();
        fragmentList.add(new MyUnusedCouponFragment());
        fragmentList.add(new MyUsedCouponFragment());
        fragmentList.add(new MyExpiredCouponFragment());
    }

    /**
     * 检测参数是否合法
     */
    protected void checkParams() {
        // With no signed-in user the activity is finished.
        if (userBo == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topbarLayout.setListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                // Returns the fragments already built in initParams rather than creating new ones.
                return fragmentList.get(index);
            }

            @Override
            public int getCount() {
                return TAB_COUNT_SCREEN;
            }

            // Leaving destroyItem empty keeps each page's fragment attached after it scrolls away,
            // so its list and loaded state survive tab switches.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

        });
        // A limit of 2 with three pages keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        // Applies the selected style for index 0 before any page change has fired.
        changeUIStatus();
        viewPager.setCurrentItem(0);

        leftText.setText(R.string.unused);
        middleText.setText(R.string.used);
        rightText.setText(R.string.expired);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    protected void dealTabClick(View clickView) {
        // Taps on the tab already selected are ignored; restyling happens in onPageSelected, not
        // here.
        switch (clickView.getId()) {
        case R.id.text_left:
            if (currentIndex != 0) {
                viewPager.setCurrentItem(0);
            }

            break;
        case R.id.text_middle:
            if (currentIndex != 1) {
                viewPager.setCurrentItem(1);
            }

            break;
        case R.id.text_right:
            if (currentIndex != 2) {
                viewPager.setCurrentItem(2);
            }

            break;
        }

    }

    /**
     * The selected tab gets an accent bar 5 px high with 20 px side padding and an accent label;
     * the others get a 1 px divider-colored bar, no padding and a content-colored label. These
     * heights and paddings are raw pixels.
     */
    private void changeUIStatus() {
        leftLine.setBackgroundColor(currentIndex == 0 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.divider_line));
        ViewGroup.LayoutParams oftenLineParams = leftLine.getLayoutParams();
        oftenLineParams.height = currentIndex == 0 ? 5 : 1;
        leftLine.setLayoutParams(oftenLineParams);

        if (currentIndex == 0) {

            leftLine.setPadding(20, 0, 20, 0);
        } else {
            leftLine.setPadding(0, 0, 0, 0);
        }

        leftText.setTextColor(currentIndex == 0 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.text_color_content));

        middleLine.setBackgroundColor(currentIndex == 1 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.divider_line));
        ViewGroup.LayoutParams hotActivityParams = middleLine.getLayoutParams();
        hotActivityParams.height = currentIndex == 1 ? 5 : 1;
        middleLine.setLayoutParams(hotActivityParams);

        if (currentIndex == 1) {

            middleLine.setPadding(20, 0, 20, 0);
        } else {
            middleLine.setPadding(0, 0, 0, 0);
        }

        middleText.setTextColor(currentIndex == 1 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.text_color_content));

        rightLine.setBackgroundColor(currentIndex == 2 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.divider_line));
        ViewGroup.LayoutParams collectLineParams = rightLine.getLayoutParams();
        collectLineParams.height = currentIndex == 2 ? 5 : 1;
        rightLine.setLayoutParams(collectLineParams);
        if (currentIndex == 2) {

            rightLine.setPadding(20, 0, 20, 0);
        } else {
            rightLine.setPadding(0, 0, 0, 0);
        }

        rightText.setTextColor(currentIndex == 2 ? getResources().getColor(R.color.main_tab_text_color_s)
                : getResources().getColor(R.color.text_color_content));

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tab taps and swipes both end here, so this is the one place that restyles.
        currentIndex = position;
        changeUIStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK reloads page 0 of the unused tab as a refresh, with the
        // waiting indicator.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            MyCouponFragment unusedCouponFragment = (MyCouponFragment) (fragmentList.get(0));
            unusedCouponFragment.loadData(0, true, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(Object event) {
        // Each reload restarts at page 0 with the waiting indicator and isRefresh true.
        if (event instanceof UseCouponSuccessEvent) {
            ((MyCouponFragment) (fragmentList.get(0))).loadData(0, true, true);
            ((MyCouponFragment) (fragmentList.get(1))).loadData(0, true, true);
        } else if(event instanceof ReceiveCouponEvent){
            ((MyCouponFragment) (fragmentList.get(0))).loadData(0, true, true);
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
