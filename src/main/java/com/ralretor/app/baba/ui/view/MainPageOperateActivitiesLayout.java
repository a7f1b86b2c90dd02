/*
 * Shows a looping image pager of operate activities, sized from the screen width, and turns page
 * taps into navigation events. The width comes from the two-argument constructor or from setWidth
 * and must be set before fillView. fillView fixes the pager size, links the pager to the enclosing
 * layout and, when the background activity list is non-empty, gives it image URLs and a tap
 * handler. A tap counts a statistics event and posts, on the default EventBus, a
 * ToBarActivitypAGEEvent carrying the activity at the tapped index.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageAdapter;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.MainPageOperateActivityBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.ToBarActivitypAGEEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.layout_main_page_operate_activities)
public class MainPageOperateActivitiesLayout extends RalretorLinearLayout {
	@BindView(id = R.id.operate_activity_layout)
	private LinearLayout mOperateActivityLayout;
	@BindView(id = R.id.hot_activity_bar)
	private LoopImagePagerWidget mBarActivityImgBar;

	private int mScreenWidth;

	public MainPageOperateActivitiesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageOperateActivitiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageOperateActivitiesLayout(Context context) {
		super(context);
	}

	public MainPageOperateActivitiesLayout(final Context context, int screenWidth) {
		this(context);

		mScreenWidth = screenWidth;
	}

	public void setWidth(int width) {
		this.mScreenWidth = width;
	}

	public void fillView(final MainPageOperateActivityBo mainPageOperateActivityBo) {
		// The height keeps a 2.6:1 width-to-height ratio, so a 1080 px width gives round(415.38) =
		// 415 px; a width that was never set gives a pager of zero size.
		int realHeight = Math.round(mScreenWidth / 2.6f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, realHeight);
		mBarActivityImgBar.setLayoutParams(layoutParams);
		mBarActivityImgBar.setParentScrollView(mOperateActivityLayout);

		// When the background list is null or empty, the pager gets neither URLs nor a tap
		// handler.
		if (mainPageOperateActivityBo.getOperateBgActivityList() != null && mainPageOperateActivityBo.getOperateBgActivityList().size() > 0) {
			mBarActivityImgBar.setUrls(mainPageOperateActivityBo.getActivityList(), new ImageAdapter.PageClickListener() {

				@Override
				public void onPageClick(int page) {
					// The page index is looked up in getOperateBgActivityList while the URLs come
					// from getActivityList, and the cast requires that element to be an
					// IndexBarActivity.
					IndexBarActivity indexBarActivity = (IndexBarActivity) mainPageOperateActivityBo.getOperateBgActivityList().get(page);
					StatisticsBus.getInstance().count(getContext(), "WXV4HomeWithAd");
					EventBus.getDefault().post(new ToBarActivitypAGEEvent(indexBarActivity));
				}
			});
		}
	}
}
