/*
 * Abstract two-tab screen whose tabs switch a ViewPager of exactly two fragments. Subclasses
 * supply the tab titles and fill fragmentList in creatFragmentList, which initParams calls.
 * currentIndex is the state shared between the tab clicks, the page-change callback and
 * changeUIStatus. A tab click only moves the pager. onPageSelected then records the new index and
 * restyles both tabs, so the styling always follows the pager rather than the click.
 */
package com.ralretor.app.baba.ui.setting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.ioc.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 此界面可以用于支持两集合切换布局的Activity
 */
public abstract class ViewPagerActivity extends SimpleTopbarFragmentActivity implements
        ViewPager.OnPageChangeListener {
    /** 左边Tab */
    @BindView(click = true, clickEvent = "dealTabClick", id = R.id.text_left)
    protected TextView leftText;
    /** 左边 */
    @BindView(id = R.id.line_left)
    protected RelativeLayout leftLine;
    /** 右边 */
    @BindView(click = true, clickEvent = "dealTabClick", id = R.id.text_right)
    protected TextView rightText;
    /** 右边 */
    @BindView(id = R.id.line_right)
    protected RelativeLayout rightLine;
    /** 内容ViewPager */
    @BindView(id = R.id.view_pager)
    protected ViewPager viewPager;
    /** fragment的list */
    protected List<RalretorFragment> fragmentList = new ArrayList<RalretorFragment>();
    /** 当前索引 */
    protected int currentIndex = 0;

    @Override
    protected void initView() {
        super.initView();
        // 设置Adapter
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is fixed at 2, so fragmentList must hold at least two fragments or this
                // lookup fails for position 1.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                // The count is fixed at two, independent of fragmentList's actual size.
                return 2;
            }
        });
        // 页面切换监听
        viewPager.setOnPageChangeListener(this);
        // UI方式改变
        changeUIStatus();
        // changeUIStatus has just styled the left tab as selected from the initial currentIndex of
        // 0, so the tabs match page 0 whether or not this call fires onPageSelected.
        viewPager.setCurrentItem(0);
        // Title
        leftText.setText(getLeftTitle());
        rightText.setText(getRightTitle());
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The fragments created here are the ones the pager adapter returns from getItem.
        creatFragmentList();
    }

    /**
     * 单击Tab标题
     */
    protected void dealTabClick(View view) {
        // Tapping the tab that is already selected does nothing. currentIndex is not changed here;
        // it is updated by onPageSelected once the pager moves.
        if (view == leftText) {
            if (currentIndex == 1) {
                viewPager.setCurrentItem(0);
            }
        } else {
            if (view == rightText) {
                if (currentIndex == 0) {
                    viewPager.setCurrentItem(1);
                }
            }
        }

    }

    /**
     * 切换UI效果
     */
    private void changeUIStatus() {
        // 左边
        leftLine.setBackgroundColor(currentIndex == 0 ?
                getResources().getColor(R.color.text_title_selected) :
                getResources().getColor(R.color.divider_line));
        // 设置高度
        ViewGroup.LayoutParams oftenLineParams = leftLine.getLayoutParams();
        oftenLineParams.height = (currentIndex == 0 ? 5 : 1);
        leftLine.setLayoutParams(oftenLineParams);
        leftText.setTextColor(currentIndex == 0 ?
                getResources().getColor(R.color.text_title_selected) :
                getResources().getColor(R.color.text_title));
        // 右边
        rightLine.setBackgroundColor(currentIndex == 1 ?
                getResources().getColor(R.color.text_title_selected) :
                getResources().getColor(R.color.divider_line));
        // 设置高度
        ViewGroup.LayoutParams collectLineParams = rightLine.getLayoutParams();
        collectLineParams.height = (currentIndex == 1 ? 5 : 1);
        rightLine.setLayoutParams(collectLineParams);
        rightText.setTextColor(currentIndex == 1 ?
                getResources().getColor(R.color.text_title_selected) :
                getResources().getColor(R.color.text_title));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Within this class, this is the only place currentIndex changes, and changeUIStatus reads
        // it to restyle both tabs.
        currentIndex = position;
        changeUIStatus();
    }

    /**
     * 左边显示标题
     *
     * @return
     */
    protected abstract String getLeftTitle();

    /**
     * 右边显示标题
     *
     * @return
     */
    protected abstract String getRightTitle();

    /**
     * 创建两个Fragment集合
     */
    protected abstract void creatFragmentList();

}
