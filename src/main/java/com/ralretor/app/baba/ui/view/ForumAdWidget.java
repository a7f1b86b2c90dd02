/*
 * Wraps a looping image pager with a dot indicator and a caption line, fed either with image URLs
 * or with prize data. The pager reports page changes back through select. select maps the page to
 * an entry of the list given by setBoList and shows that entry's text, or hides the caption when
 * it has none. setBoList should therefore come before the list-based setUrls, whose first caption
 * update reads that list.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageAdapter;
import com.ralretor.app.baba.adapter.PrizeBarAdapter;
import com.ralretor.app.baba.bo.BarPrizeBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.ui.view.flow.CircleFlowIndicator;
import com.ralretor.app.baba.ui.view.flow.LooperFlow;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_forum_ad_pager)
public class ForumAdWidget extends RalretorLinearLayout implements LooperFlow.ScrollListen {

    @BindView(id = R.id.indicator)
    private CircleFlowIndicator mIndicator;
    @BindView(id = R.id.imagePager)
    private LooperFlow          mLooperViewPager;

    @BindView(id = R.id.bottomLayout)
    private LinearLayout        bottomLayout;

    @BindView(id = R.id.content)
    private TextView            contentView;

    /**
     * Caption source, indexed by page position modulo its size; when it is null or empty, captions
     * are left untouched.
     */
    private List<HomeLabelBo>   boList;

    private Context             mContext;

    /**
     * Reused holder for the single placeholder entry built by setDefaultImage; it is cleared each
     * time, so it never holds more than one item.
     */
    private List<String>        mDefaultList = new ArrayList<>();

    public ForumAdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The bound pager is already usable here, so the views are in place once the super
        // constructor returns; registering this object makes the pager call select on page
        // changes.
        mLooperViewPager.setScrollListen(this);
    }

    public void setParentScrollView(ViewGroup scrollView) {
        mLooperViewPager.setParentScrollView(new ViewGroup[] { scrollView });
    }

    public void setParentScrollView(ViewGroup[] scrollViews) {
        mLooperViewPager.setParentScrollView(scrollViews);
    }

    public void setDefaultImage(int resId) {
        mDefaultList.clear();
        mDefaultList.add("drawable://" + resId);
        setUrls(mDefaultList);
    }

    public void setUrls(String[] urls) {
        setUrls(urls, null);
    }

    public void setUrls(String[] urls, ImageAdapter.PageClickListener listener) {
        // A null or empty array leaves the current adapter, item count and indicator as they were.
        if (urls != null && urls.length >= 1) {
            ImageAdapter adapter = new ImageAdapter(mContext, urls);
            if (listener != null) {
                adapter.setClickListener(listener);
            }
            mLooperViewPager.setAdapter(adapter);
            mLooperViewPager.setItemCount(urls.length);
            // The indicator is hidden first and shown again only for more than one image, which is
            // also the only case that auto-scrolls; a single image stays still with no dots.
            mIndicator.setVisibility(View.GONE);
            if (urls.length > 1) {
                mLooperViewPager.startAutoScroll();
                mIndicator.setVisibility(View.VISIBLE);
                mLooperViewPager.setFlowIndicator(mIndicator);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    public void setPrizeUrls(BarPrizeBo   barPrizeBo, ImageAdapter.PageClickListener listener) {
        // Runs only when there is at least one prize; unlike setUrls, it does not hide the
        // indicator or update the caption.
        if (barPrizeBo != null && barPrizeBo.lotteryPrizeList!= null && barPrizeBo.lotteryPrizeList.size() >= 1) {
                PrizeBarAdapter adapter = new PrizeBarAdapter(mContext,  barPrizeBo.lotteryPrizeList,barPrizeBo.openActivity,barPrizeBo.url);
            Log.d("hzm","setAdapter = "+ barPrizeBo.lotteryPrizeList.size());
                mLooperViewPager.setAdapter(adapter);
                mLooperViewPager.setItemCount( barPrizeBo.lotteryPrizeList.size());
                if ( barPrizeBo.lotteryPrizeList.size() > 0) {
                    mLooperViewPager.startAutoScroll();
                    mIndicator.setVisibility(View.VISIBLE);
                    mLooperViewPager.setFlowIndicator(mIndicator);
                }

        }
    }

    public void setUrls(List<String> urls) {
        setUrls(urls, null);
    }

    public void setUrls(List<String> urls, ImageAdapter.PageClickListener listener) {
        setUrls(StringUtils.stringListToArray(urls), listener);
        // The caption for the first page is set here rather than waiting for the pager's select
        // callback.
        updateText(0);
    }

    public void startAutoScroll() {
        mLooperViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        mLooperViewPager.stopAutoScroll();
    }

    public void setBoList(List<HomeLabelBo> boList) {
        this.boList = boList;
    }

    private void updateText(int position) {
        if (boList != null && boList.size() > 0) {
            // Wraps the pager position onto the list; for example, with 3 entries, position 7
            // gives 7 % 3 = 1.
            int realPostion = position % boList.size();
            HomeLabelBo infoBo = boList.get(realPostion);
            if (!TextUtils.isEmpty(infoBo.labelDoc)) {
                contentView.setText(infoBo.labelDoc);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
                // The whole bottom strip is hidden only when neither the caption nor the indicator
                // has anything to show.
                if (mIndicator.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void select(int index) {
        updateText(index);
    }

}
