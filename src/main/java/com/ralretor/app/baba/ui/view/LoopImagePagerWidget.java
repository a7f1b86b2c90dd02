/*
 * Wraps a LooperFlow pager and its CircleFlowIndicator into an auto-scrolling image carousel.
 * Callers feed it image urls (as an array, a list, or a single drawable resource used as a
 * default) or a BarPrizeBo. Each path builds a new adapter and sets it on the pager together with
 * the item count. The url paths start auto scroll and show the indicator only for more than one
 * item, while the prize path does so for any non-empty list. Parent scroll views can be handed to
 * the pager, and auto scroll can be started and stopped from outside.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageAdapter;
import com.ralretor.app.baba.adapter.PrizeBarAdapter;
import com.ralretor.app.baba.bo.BarPrizeBo;
import com.ralretor.app.baba.ui.view.flow.CircleFlowIndicator;
import com.ralretor.app.baba.ui.view.flow.LooperFlow;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_loop_image_pager)
public class LoopImagePagerWidget extends RalretorLinearLayout implements LooperFlow.ScrollListen {

    @BindView(id = R.id.imagePager)
    private LooperFlow mLooperViewPager;
    @BindView(id = R.id.indicator)
    private CircleFlowIndicator mIndicator;
    /**
     * Reused holder for the single default image url; cleared on each setDefaultImage call.
     */
    private List<String> mDefaultList = new ArrayList<String>();
    /**
     * Captured in the only constructor the class declares, the (Context, AttributeSet) one; both
     * adapter kinds are built with it.
     */
    private Context mContext;

    public LoopImagePagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setParentScrollView(ViewGroup scrollView) {
        // Wraps the single view in a one-element array, so both overloads reach the same pager
        // call.
        mLooperViewPager.setParentScrollView(new ViewGroup[] {scrollView});
    }

    public void setParentScrollView(ViewGroup[] scrollViews) {
        mLooperViewPager.setParentScrollView(scrollViews);
    }

    public void setDefaultImage(int drawable) {
        mDefaultList.clear();
        mDefaultList.add("drawable://" + drawable);
        setUrls(mDefaultList);
    }

    public void setUrls(String[] urls) {
        setUrls(urls, null);
    }

    public void setUrls(String[] urls, ImageAdapter.PageClickListener lis) {
        // A null or empty array leaves the current adapter, item count and indicator untouched.
        if (urls != null && urls.length >= 1) {
            ImageAdapter adapter = new ImageAdapter(mContext, urls);
            if (lis != null) {
                adapter.setClickListener(lis);
            }
            mLooperViewPager.setAdapter(adapter);
            mLooperViewPager.setItemCount(urls.length);
            // One image hides the indicator and does not start scrolling; two or more start auto
            // scroll and link the indicator to the pager.
            if (urls.length > 1) {
                mLooperViewPager.startAutoScroll();
                mIndicator.setVisibility(View.VISIBLE);
                mLooperViewPager.setFlowIndicator(mIndicator);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    public void setPrizeUrls(BarPrizeBo barPrizeBo, ImageAdapter.PageClickListener listener) {
        // Needs a non-empty prize list, otherwise nothing changes; the adapter also gets
        // openActivity and url from the same object.
        if (barPrizeBo != null && barPrizeBo.lotteryPrizeList != null && barPrizeBo.lotteryPrizeList.size() >= 1) {
            PrizeBarAdapter adapter = new PrizeBarAdapter(mContext, barPrizeBo.lotteryPrizeList, barPrizeBo.openActivity, barPrizeBo.url);
            Log.d("hzm", "setAdapter = " + barPrizeBo.lotteryPrizeList.size());
            mLooperViewPager.setAdapter(adapter);
            mLooperViewPager.setItemCount(barPrizeBo.lotteryPrizeList.size());
            // Unlike setUrls, a single prize still starts auto scroll and shows the indicator.
            if (barPrizeBo.lotteryPrizeList.size() > 0) {
                mLooperViewPager.startAutoScroll();
                mIndicator.setVisibility(View.VISIBLE);
                mLooperViewPager.setFlowIndicator(mIndicator);
            }
        }
    }

    public void setUrls(List<String> urls) {
        setUrls(urls, null);
    }

    public void setUrls(List<String> urls, ImageAdapter.PageClickListener lis) {
        // Converts the list with StringUtils.stringListToArray and reuses the array path,
        // including its null and empty checks on the result.
        setUrls(StringUtils.stringListToArray(urls), lis);
    }

    public void startAutoScroll() {
        mLooperViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        mLooperViewPager.stopAutoScroll();
    }

    /**
     * The ScrollListen selection callback takes no action here.
     */
    @Override
    public void select(int position) {
    }
}
