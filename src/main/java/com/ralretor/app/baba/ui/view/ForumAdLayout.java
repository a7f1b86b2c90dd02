/*
 * Shows a banner of forum promotion images at the width given by setWidth, with a height scaled
 * from that width, and opens a web page or a forum post when a page is tapped. fillView passes the
 * data's label list and image URLs to a ForumAdWidget, along with a click listener. The listener
 * records a statistics event chosen by type, then looks up the tapped entry by page position.
 * setWidth must be called before fillView, or the banner is sized 0 by 0.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ForumAdBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_forum_ad)
public class ForumAdLayout extends RalretorLinearLayout {
    @BindView(id = R.id.hot_activity_bar)
    private ForumAdWidget mBarActivityImgBar;
    @BindView(id = R.id.operate_activity_layout)
    private LinearLayout  mOperateActivityLayout;

    private int           mScreenWidth;

    /**
     * Set only by the two-argument constructor; every other constructor leaves it at 0, so those
     * instances count taps under the hot-topic event.
     */
    private int           type;   //0: hot topic, 1: hot bar

    public void setWidth(int width) {
        mScreenWidth = width;
    }

    public ForumAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForumAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumAdLayout(Context context, int type) {
        this(context);
        this.type = type;
    }

    public ForumAdLayout(Context context) {
        super(context);
    }

    public void fillView(final ForumAdBo bestPostBo) {

        // Height follows width by a fixed ratio; for example a width of 1080 gives 1080 /
        // 2.5592418 ≈ 422.0, rounded to 422.
        int imgHeight = Math.round(mScreenWidth / 2.5592418f);
        mBarActivityImgBar.setLayoutParams(new LayoutParams(mScreenWidth,
                imgHeight));

        mBarActivityImgBar.setParentScrollView(mOperateActivityLayout);

        // With a null or empty list nothing is set up, so the widget keeps whatever it showed
        // before.
        if (bestPostBo.getList() != null && bestPostBo.getList().size() > 0) {
            mBarActivityImgBar.setBoList(bestPostBo.getList());

            mBarActivityImgBar.setUrls(bestPostBo.getImgUrl(),
                    new ImageAdapter.PageClickListener() {

                        @Override
                        public void onPageClick(int position) {
                            if(type==0){
                                StatisticsBus.getInstance().count(getContext(),"WXV4ForumWithHotTopic");
                            }else  if(type==1){
                                StatisticsBus.getInstance().count(getContext(),"WXV4ForumWithHotBar");
                            }
                            // The page position is used directly as a list index, so the image
                            // URLs must line up one to one with the list entries.
                            HomeLabelBo infoBo = bestPostBo.getList()
                                    .get(
                                            position);
                            if (infoBo != null) {
                                // A type of 0 opens the label URL in a web view only when it has
                                // text; any other type treats the label URL as a post id, so it
                                // must parse as an integer or Integer.valueOf throws.
                                if (infoBo.labelUrlType == 0
                                        && StringUtils
                                        .isNotBlank(infoBo.labelUrl)) {
                                    ActivityBuilder.toJsWebView(getContext(),
                                            infoBo.labelUrl);
                                } else if (infoBo.labelUrlType != 0) {
                                    ActivityBuilder.toForumPostDetailActivity(
                                            getContext(),
                                            Integer.valueOf(infoBo.labelUrl),
                                            null);
                                }
                            }
                        }
                    });
        }

    }

}
