/*
 * Builds each row of the main-page list from a mixed list of BaseMainPageDataBo items, choosing a
 * custom layout class by the item's runtime type. getView reuses a recycled view only when its
 * view id equals the layout resource id recorded for that row type. Otherwise it builds a new
 * layout, stamps the id on it and fills it from the item. The screen width, user and reply and
 * empty-view listeners from the constructor, plus the listener from setMainViewListener, are
 * mostly handed to layouts only when those layouts are created, so they should be set before rows
 * are first shown. The coupon row's inner adapter is captured when that row is created and exposed
 * through getCouponAdapter.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BaseMainPageDataBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.MainPageBarCommentTitleBo;
import com.ralretor.app.baba.bo.MainPageBarServiceBo;
import com.ralretor.app.baba.bo.MainPageCouponBo;
import com.ralretor.app.baba.bo.MainPageFirstBlankBo;
import com.ralretor.app.baba.bo.MainPageFirstTabBo;
import com.ralretor.app.baba.bo.MainPageNoMoreBarCommentBo;
import com.ralretor.app.baba.bo.MainPageOperateActivityBo;
import com.ralretor.app.baba.bo.MainPageRedPackageBo;
import com.ralretor.app.baba.bo.MainPageViewAllActivitiesBo;
import com.ralretor.app.baba.bo.PullToZoomFooterBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.main.MainPageCommentEmptyView;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.ui.view.MainPageBarActivitiesLayout;
import com.ralretor.app.baba.ui.view.MainPageBarCommentTitleLayout;
import com.ralretor.app.baba.ui.view.MainPageBarServiceLayout;
import com.ralretor.app.baba.ui.view.MainPageCouponLayout;
import com.ralretor.app.baba.ui.view.MainPageFirstBlankLayout;
import com.ralretor.app.baba.ui.view.MainPageFirstTabLayout;
import com.ralretor.app.baba.ui.view.MainPageNoMoreBarCommentLayout;
import com.ralretor.app.baba.ui.view.MainPageOperateActivitiesLayout;
import com.ralretor.app.baba.ui.view.MainPageRedPackageLayout;
import com.ralretor.app.baba.ui.view.MainPageViewAllActivitiesLayout;
import com.ralretor.app.baba.ui.widget.PullToZoomFooterLayout;
import com.ralretor.app.baba.utils.BabaHelper;

import java.util.List;

public class MainPageAdapter extends RalretorBaseAdapter<BaseMainPageDataBo> {

	/**
	 * Handed only to the MainPageOperateActivitiesLayout and MainPageBarServiceLayout
	 * constructors.
	 */
	private int mScreenWidth;
	/**
	 * Given to MainPageRedPackageLayout only when such a row is created, so red-package rows
	 * already built keep the older value after updateUserBo.
	 */
	private UserBo mUserBo;
	/**
	 * Set each time a new coupon row is created and never cleared, so it refers to the adapter of
	 * the latest coupon layout and stays null until the first one is built.
	 */
	private MainPageBarCouponAdapter mCouponAdapter;
	/**
	 * Null until setMainViewListener runs; most layouts receive it only in their constructor,
	 * while comment rows get the current value on every fillView.
	 */
	private MainViewListener mainViewListener;
	/**
	 * Attached to the comment-empty row on every bind, not only when that row is created.
	 */
	private BabaEmptyView.ListViewEmptyListener emptyListener;
	/**
	 * Passed only to BarCommentInfoItemLayout constructors.
	 */
	private ReplyCommentIFace iface;

	public MainPageAdapter(Context conext, List<BaseMainPageDataBo> list,
			UserBo userBo, int screenWidth, ReplyCommentIFace iface,
			BabaEmptyView.ListViewEmptyListener emptyListener) {
		super(conext, list);

		this.mUserBo = userBo;
		this.mScreenWidth = screenWidth;
		this.emptyListener = emptyListener;
		this.iface = iface;
	}

	/**
	 * Only red-package rows created after this call see the new user.
	 */
	public void updateUserBo(UserBo _userBo) {
		this.mUserBo = _userBo;
	}

	public void setMainViewListener(MainViewListener mainViewListener) {
		this.mainViewListener = mainViewListener;
	}

	/**
	 * Recycling works by view id rather than view tag: each branch writes a layout resource id
	 * with setId, and a recycled view whose id differs is dropped and rebuilt. Example: a footer
	 * view carrying id layout_pull_to_zoom_footer offered for a CommentInfoBo fails the check, so
	 * a new BarCommentInfoItemLayout is built. An item of no listed type returns convertView
	 * unchanged, which is null when nothing was recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseMainPageDataBo bo = (BaseMainPageDataBo) getItem(position);
		int tag = 0;
		// The id holds the layout resource id stamped by an earlier call; the tag is kept for the
		// comment key set further down.
		if (convertView != null) {
			tag = convertView.getId();
		}

		// This row, like the view-all, comment-title, no-more and footer rows, is never filled
		// with item data, so a matching recycled view is returned as it is.
		if (bo instanceof MainPageFirstBlankBo) { // 第一行的空白
			if (convertView == null
					|| tag != R.layout.layout_main_page_first_blank) {
				convertView = new MainPageFirstBlankLayout(context);
			}
			convertView.setId(R.layout.layout_main_page_first_blank);
		} else if (bo instanceof MainPageOperateActivityBo) { // 运营活动
			if (convertView == null
					|| tag != R.layout.layout_main_page_operate_activities) {
				convertView = new MainPageOperateActivitiesLayout(context,
						mScreenWidth);
			}
			convertView.setId(R.layout.layout_main_page_operate_activities);
			((MainPageOperateActivitiesLayout) convertView)
					.fillView((MainPageOperateActivityBo) bo);
		} else if (bo instanceof MainPageCouponBo) { // 优惠券
			if (convertView == null
					|| tag != R.layout.layout_main_page_coupon) {
				convertView = new MainPageCouponLayout(context, mainViewListener);
				// Captured only here, when a coupon layout is freshly built; a recycled coupon row
				// keeps the adapter already stored.
				mCouponAdapter = ((MainPageCouponLayout) convertView)
						.getCouponAdapter();
			}
			convertView.setId(R.layout.layout_main_page_coupon);
			((MainPageCouponLayout) convertView).fillView((MainPageCouponBo) bo);
		} else if (bo instanceof MainPageRedPackageBo) { // 红包桌布
			if (convertView == null
					|| tag != R.layout.layout_main_page_red_package) {
				convertView = new MainPageRedPackageLayout(context, mUserBo,
						mainViewListener);
			}
			convertView.setId(R.layout.layout_main_page_red_package);
			((MainPageRedPackageLayout) convertView)
					.fillView((MainPageRedPackageBo) bo);
		} else if (bo instanceof IndexBarActivity) { // 酒吧活动
			if (convertView == null
					|| tag != R.layout.layout_main_page_bar_activity_item) {
				convertView = new MainPageBarActivitiesLayout(context,
						mainViewListener);
			}
			convertView.setId(R.layout.layout_main_page_bar_activity_item);
			((MainPageBarActivitiesLayout) convertView)
					.fillView((IndexBarActivity) bo);
		} else if (bo instanceof MainPageViewAllActivitiesBo) { // 查看所有活动
			if (convertView == null
					|| tag != R.layout.layout_main_page_view_all_activities) {
				convertView = new MainPageViewAllActivitiesLayout(context,
						mainViewListener);
			}
			convertView.setId(R.layout.layout_main_page_view_all_activities);
		} else if (bo instanceof MainPageBarServiceBo) { // 酒吧提供的服务
			if (convertView == null
					|| tag != R.layout.layout_main_page_bar_service) {
				convertView = new MainPageBarServiceLayout(context,
						mScreenWidth);
			}
			convertView.setId(R.layout.layout_main_page_bar_service);
			((MainPageBarServiceLayout) convertView)
					.fillView((MainPageBarServiceBo) bo);
		} else if (bo instanceof MainPageBarCommentTitleBo) { // 酒吧评论的标题
			if (convertView == null
					|| tag != R.layout.layout_main_page_bar_comment_title) {
				convertView = new MainPageBarCommentTitleLayout(context,
						mainViewListener);
			}
			convertView.setId(R.layout.layout_main_page_bar_comment_title);
		} else if (bo instanceof CommentInfoBo) { // 某个酒吧的评论
			if (convertView == null
					|| tag != R.layout.layout_barcomment_item) {
				convertView = new BarCommentInfoItemLayout(context, iface);
			}
			convertView.setId(R.layout.layout_barcomment_item);
			// Overwrites any tag a recycled row had with the key BabaHelper builds from this
			// comment's id, keeping the tag in step with the bound comment.
			convertView.setTag(BabaHelper
					.getListViewItemCommentTag(((CommentInfoBo) bo).id));
			((BarCommentInfoItemLayout) convertView).fillView(
					(CommentInfoBo) bo, mainViewListener, true);
			((BarCommentInfoItemLayout) convertView).changeHeaderStatus(true);
		} else if (bo instanceof CommentReplyEmptyBo) {

			// The listener is set here and again below, so new and recycled empty views both end
			// up with the current emptyListener.
			if (convertView == null || tag != R.layout.layout_main_page_comment_empty_item) {
				convertView = new MainPageCommentEmptyView(context);
				((MainPageCommentEmptyView) convertView)
						.setListener(emptyListener);
			}
			// A comment item layout is swapped for a fresh empty view before the casts below.
			if (convertView instanceof BarCommentInfoItemLayout) {
				convertView = new MainPageCommentEmptyView(context);
			}
			convertView.setId(R.layout.layout_main_page_comment_empty_item);
			((MainPageCommentEmptyView) convertView)
					.setListener(emptyListener);
			((MainPageCommentEmptyView) convertView).fillView((CommentReplyEmptyBo) bo, true);

		} else if (bo instanceof MainPageNoMoreBarCommentBo) { // 没有更多的评论了
			if (convertView == null
					|| tag != R.layout.layout_main_page_no_more_bar_comment) {
				convertView = new MainPageNoMoreBarCommentLayout(context);
			}
			convertView.setId(R.layout.layout_main_page_no_more_bar_comment);
		} else if (bo instanceof PullToZoomFooterBo) { // 底部
			if (convertView == null
					|| tag != R.layout.layout_pull_to_zoom_footer) {
				convertView = new PullToZoomFooterLayout(context);
			}
			convertView.setId(R.layout.layout_pull_to_zoom_footer);
		} else if (bo instanceof MainPageFirstTabBo) { // 功能切换
			if (convertView == null
					|| tag != R.layout.layout_main_page_first_tab) {
				convertView = new MainPageFirstTabLayout(context, mainViewListener);
			}
			// fillView receives the item's statusBo, which MainPageFirstTabBo only gets by direct
			// assignment of its public field.
			convertView.setId(R.layout.layout_main_page_first_tab);
			((MainPageFirstTabLayout) convertView).fillView(context,
					((MainPageFirstTabBo) bo).statusBo);
		}

		return convertView;
	}

	// 获取优惠券的adapter
	public MainPageBarCouponAdapter getCouponAdapter() {
		// Null until getView has created a coupon row.
		return mCouponAdapter;
	}
}
