/*
 * Builds the rows of a mixed list whose items are either comments or a placeholder for an empty
 * comment list, and picks a custom row view by the item's class. Both row kinds come back through
 * the same recycling slot, so each view's id is set to a layout resource id and read back to tell
 * which kind a recycled view is. Comment rows get the reply interface from the constructor and the
 * listener from setMainViewListener.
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
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.main.MainPageCommentEmptyView;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.utils.BabaHelper;

import java.util.List;

public class MainBarAdapter extends RalretorBaseAdapter<BaseMainPageDataBo> {
	private UserBo mUserBo;
	private int mScreenWidth;
	private BabaEmptyView.ListViewEmptyListener emptyListener;
	private ReplyCommentIFace iface;
	private MainPageBarCouponAdapter mCouponAdapter;
	private MainViewListener mainViewListener;

	public MainBarAdapter(Context context, List<BaseMainPageDataBo> list,
			UserBo userBo, int screenWidth,  ReplyCommentIFace iface,
			BabaEmptyView.ListViewEmptyListener emptyListener) {
		super(context, list);
		mUserBo = userBo;
		mScreenWidth = screenWidth;
		this.emptyListener = emptyListener;
		this.iface =iface;
	}

	public void updateUserBo(UserBo userBo) {
		this.mUserBo = userBo;
	}

	/**
	 * Rows pick up a new listener only when getView next fills them.
	 */
	public void setMainViewListener(MainViewListener mainViewListener) {
		this.mainViewListener = mainViewListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseMainPageDataBo item = (BaseMainPageDataBo) getItem(position);
		// 0 stands for "no recycled view". It never equals either marker id, so a fresh row is
		// built.
		int viewId = 0;
		if (convertView != null) {
			viewId = convertView.getId();
		}
		// A recycled view is reused only when its marker id matches. Otherwise a new row of the
		// right kind replaces it.
		if(item instanceof CommentInfoBo){
			if (convertView == null
					|| viewId != R.layout.layout_barcomment_item) {
				convertView = new BarCommentInfoItemLayout(context,iface);
			}

			// The marker is written on every bind so that a freshly made view is recognised on its
			// next reuse. The tag carries a value derived from the comment id.
			convertView.setId(R.layout.layout_barcomment_item);
			convertView.setTag(BabaHelper
					.getListViewItemCommentTag(((CommentInfoBo) item).id));
			((BarCommentInfoItemLayout) convertView).fillView(
					(CommentInfoBo) item, mainViewListener, true);
			((BarCommentInfoItemLayout) convertView).changeHeaderStatus(true);
		}else if(item instanceof CommentReplyEmptyBo){
			if (convertView == null
					|| viewId != R.layout.layout_main_page_comment_empty_item) {
				convertView = new MainPageCommentEmptyView(context);
				((MainPageCommentEmptyView)convertView).setListener(emptyListener);
			}
			if(convertView instanceof  BarCommentInfoItemLayout){
				convertView = new MainPageCommentEmptyView(context);
			}
			// The marker and listener are set on every bind, so new and reused empty rows both
			// point at the current emptyListener.
			convertView.setId(R.layout.layout_main_page_comment_empty_item);
			((MainPageCommentEmptyView) convertView).setListener(emptyListener);
			((MainPageCommentEmptyView) convertView).fillView(
					(CommentReplyEmptyBo) item, true);
		}

		// Items of any other class match no branch, so the incoming convertView is returned
		// unchanged.
		return convertView;
	}

	public MainPageBarCouponAdapter getCouponAdapter() {
		return mCouponAdapter;
	}

}
