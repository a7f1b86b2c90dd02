/*
 * Hosts a two-page ViewPager of packet-order fragments, with a pair of tab labels above it.
 * initParams builds the fragments in page order. initView wires the pager adapter and this
 * activity as the page listener, then selects the page named in the intent. Tab clicks only move
 * the pager. onPageSelected is the single place that records currentIndex, clears that page's
 * order count and repaints the tabs, so the tab state follows the pager.
 */
package com.ralretor.app.baba.ui.bookorder;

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
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.baba.ui.coupon.MyCouponFragment;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包时订单
 */
@BindLayout(layout = R.layout.activity_baoshi_order)
public class BaoshiOrderActivity extends SimpleTopbarFragmentActivity  implements ViewPager.OnPageChangeListener,
        ListenerCenter.BookSeatChangeListerListener {
    @BindView(id = R.id.text_first, clickEvent = "dealTabClick", click = true)
    protected TextView leftFirst;
    @BindView(id = R.id.text_left, clickEvent = "dealTabClick", click = true)
    protected TextView leftText;

    /**
     * Underline shown under the selected tab; resetUIStatus hides both underlines before
     * changeUIStatus shows one again.
     */
    @BindView(id=R.id.line_first)
    protected  RelativeLayout firstLine;
    @BindView(id = R.id.line_left)
    protected RelativeLayout leftLine;

    // ----- bar
    private BarBo barBo;

    // ----- ui

    @BindView(id = R.id.pager)
    protected ViewPager viewPager;
    /**
     * The order in this list is the pager order: index 0 is the booking fragment and index 1 the
     * order list fragment, and getItem reads it directly.
     */
    protected List<RalretorFragment> fragmentList = new ArrayList<RalretorFragment>();



    // ----- other
    protected int currentIndex = 0;
    /**
     * Page count returned by the adapter; it must match the number of fragments added to
     * fragmentList, or getItem would index past the list.
     */
    private static final int TAB_COUNT_SCREEN = 2;// 页面总数

    protected BookSeatBaoshiFragment bookSeatBaoshiFragment;// 预订包时座位界面
    protected BaoshiOrderEndedFragment baoshiOrderEndedFragment;// 包时使用界面


    private int orderCount[] =null;// 订单数量


    public String getTopBarTitle() {
        return getString(R.string.bookseat_baoshi_order);// 包时订单
    }


    @Override
    protected void initParams() {
        super.initParams();
        checkParams();
        this.barBo = (BarBo) getIntent().getSerializableExtra("param_bar");

        bookSeatBaoshiFragment = new BookSeatBaoshiFragment();
        bookSeatBaoshiFragment.userBo = userBo;
        baoshiOrderEndedFragment = new BaoshiOrderEndedFragment();

        fragmentList.add(bookSeatBaoshiFragment);
        fragmentList.add(baoshiOrderEndedFragment);

    }

    /**
     * 校验参数
     */
    protected void checkParams() {
        if(userBo == null) {
            this.finish();
            return;
        }
    }

    public UserBo getUserBo() {
        return userBo;
    }


    @Override
    protected void initView() {
        super.initView();
        topbarLayout.fillTitle(getString(R.string.sliding_menu_my_orders));
        topbarLayout.setListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // The empty body skips the parent's detach, so a fragment is not torn down when it
            // leaves the pager's offscreen range, and both pages keep their views and loaded rows.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Fragment getItem(int index) {
                return fragmentList.get(index);
            }

            @Override
            public int getCount() {
                return TAB_COUNT_SCREEN;
            }
        });
        viewPager.setOnPageChangeListener(this);
        // Paints the tabs for index 0 up front, because setCurrentItem on the page the pager
        // already shows does not call onPageSelected.
        changeUIStatus();


        // orderCount must be non-null before setCurrentItem, because a page change calls
        // onPageSelected, which writes into it. A missing extra falls back to two zeros, one per
        // page.
        int index = getIntent().getIntExtra("param_order_list_index", 0);
        orderCount = getIntent().getIntArrayExtra("param_order_count");
        if (orderCount==null){
            orderCount =new int[2];
        }
        viewPager.setCurrentItem(index);

    }








    @Override
    public void onBackClick(View v) {
        finish();
    }


    @Override
    protected void initData() {
    }






    /**
     * Maps the clicked label to a page: text_left is page 1, and any other id (the first label) is
     * page 0. The pager moves only when the target differs; the onPageSelected that follows
     * updates currentIndex and the tabs.
     */
    protected void dealTabClick(View view) {
        int tmpIndex = 0;
        switch (view.getId()) {
            case R.id.text_left:
                tmpIndex = 1;
                break;

            default:
                break;
        }
        if (currentIndex != tmpIndex) {
            viewPager.setCurrentItem(tmpIndex);
        }
    }

    private void resetUIStatus() {

        firstLine.setVisibility(View.INVISIBLE);
        leftLine.setVisibility(View.INVISIBLE);
        int color = getResources().getColor(R.color.text_black);
        leftFirst.setTextColor(color);
        leftText.setTextColor(color);

    }

    /**
     * Clears both tabs, then highlights one pair: currentIndex 1 selects the left label and line,
     * and any other value falls back to the first pair.
     */
    private void changeUIStatus() {
        resetUIStatus();
        RelativeLayout tmpLayout = firstLine;
        TextView tmpText = leftFirst;
        switch (currentIndex) {

            case 1:
                tmpLayout = leftLine;
                tmpText = leftText;
                break;
            default:
                break;
        }


        tmpLayout.setVisibility(View.VISIBLE);
        tmpText.setTextColor(getResources().getColor(R.color.text_title_selected));

    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Example: swiping to page 1 zeroes orderCount[1], sets currentIndex to 1 and shows leftLine
     * with the selected title color.
     */
    @Override
    public void onPageSelected(int position) {
        // 清空订单数量
        orderCount[position] = 0;
        currentIndex = position;
        changeUIStatus();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 1 triggers a reload of page 0's list; any other result
        // is just passed on to the superclass.
        if(resultCode == RESULT_OK) {
            if(requestCode==1) {
                MyCouponFragment couponFragment = (MyCouponFragment)fragmentList.get(0);
                couponFragment.loadData(0 ,true, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBookSeatListStatusChange(BookSeatInfoBo currentInfoBo, int from) {

    }

}
