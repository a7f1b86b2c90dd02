/*
 * Store tab page content built on MainContentLayout, adding operations driven by the bar screen:
 * button skins from a skin map, online state display, and upkeep of the shared adapter list. The
 * list methods edit the adapter's backing list in place and then call notifyDataSetChanged, so the
 * list from getMainPageAdapter().getList() must be the same one the adapter displays.
 */
package com.ralretor.app.baba.ui.bar;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.baba.bo.BaseMainPageDataBo;
import com.ralretor.app.baba.bo.MainPageBarCommentTitleBo;
import com.ralretor.app.baba.bo.OnlineStatusBo;
import com.ralretor.app.baba.bo.PullToZoomFooterBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.ui.main.MainContentLayout;
import com.ralretor.app.baba.utils.ThemeConstants;

/**
 * 店面标签页的主页内容，在MainContentLayout之上加在线状态、皮肤和评论加载的处理
 */
public class BarContentLayout extends MainContentLayout {

	public BarContentLayout(Context context) {
		super(context);
	}

	public BarContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按皮肤编号换按钮图片：5未预约 6已预约 7充值 10评论 11分享 12选座未预约 13选座已预约
	 */
	public void changeSkin(HashMap<Integer, SkinInfoBo> skinMap) {
		// A key missing from the map gives null, and each setter receives that null as is.
		setUnBookSeatBtnSkin(skinMap.get(ThemeConstants.UN_BOOK_SEAT_IMG));
		setBookSeatBtnSkin(skinMap.get(6));
		setRechargeBtnSkin(skinMap.get(ThemeConstants.RECHARGE_IMG));
		setCommentBtnSkin(skinMap.get(ThemeConstants.COMMENT_IMG));
		setShareBtnSkin(skinMap.get(ThemeConstants.SHARE_IMG));
		setSeatMapUnBookBtnSkin(skinMap.get(ThemeConstants.SEAT_MAP_UN_BOOK_IMG));
		setSeatMapBookBtnSkin(skinMap.get(ThemeConstants.SEAT_MAP_BOOK_IMG));
	}

	/**
	 * 在线：在当前店面时显示头部的在线状态，在其他店面时显示标题上的在线标识
	 */
	public void showOnlineView(boolean isCurrentBar, OnlineStatusBo statusBo) {
		// Each branch shows one layout and hides its counterpart, so switching between the current
		// and another bar never leaves both visible.
		setOnlineStatus(true);
		if (isCurrentBar) {
			setOtherOfflineStatusLayout();
			setCurrentBarOnlineStatusLayout();
		} else {
			setOtherOnlineStatusLayout();
			setCurrentBarOfflineStatusLayout();
		}
	}

	/**
	 * 下线：隐藏所有在线状态
	 */
	public void hidOnlineView() {
		setOnlineStatus(false);
		setOtherOfflineStatusLayout();
		setCurrentBarOfflineStatusLayout();
	}

	/**
	 * 移除加载更多评论时加在列表尾部的加载行
	 */
	public void removeLoadingFooter() {
		List<BaseMainPageDataBo> list = getMainPageAdapter().getList();
		// Walks backwards so that removing an item does not shift indexes still to be visited;
		// every footer row is removed, not only the last one.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) instanceof PullToZoomFooterBo) {
				list.remove(i);
			}
		}
		getMainPageAdapter().notifyDataSetChanged();
	}

	/**
	 * 评论标题行的显示状态（View.VISIBLE / View.GONE）
	 */
	public void setBabaTitle(int visibility) {
		List<BaseMainPageDataBo> list = getMainPageAdapter().getList();
		int index = getBarCommentListIndex();
		// Adds the title only when it is absent and removes it only when it is present, so
		// repeated calls with the same value neither duplicate nor over-remove; a newly added
		// title goes to the end of the list.
		if (visibility == View.VISIBLE && index == -1) {
			list.add(new MainPageBarCommentTitleBo());
		} else if (visibility != View.VISIBLE && index != -1) {
			list.remove(index);
		}
		getMainPageAdapter().notifyDataSetChanged();
	}
}
