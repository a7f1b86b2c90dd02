/*
 * Mixed list whose row type follows the runtime class of each item: CommentInfoBo gives a comment
 * row, ForumPostBo a post row and CommentReplyEmptyBo an empty-page row. getViewTypeCount is not
 * overridden, so a recycled row may be of any type; each branch reuses convertView only when it
 * has the matching class. An item of any other class gets convertView back unchanged.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.ui.bar.BarCommentListener;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.main.MainPageCommentEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.ui.view.HotTopicItemLayout;
import com.ralretor.app.baba.utils.BabaHelper;

import java.util.List;

/**
 * 评论列表：评论行、帖子行（个人主页）和空页面行
 */
public class BarCommentInfoAdapter extends RalretorBaseAdapter<BaseCommentReplyBo> {
	/**
	 * Given only to newly created comment rows; reused rows keep the one they were built with,
	 * which is the same for the whole adapter.
	 */
	private ReplyCommentIFace iface;
	private BabaEmptyView.ListViewEmptyListener emptyListener;
	/** 点击评论进入详情 */
	private BarCommentListener barCommentListener;
	/** 空页面用评论样式，否则用“TA的主页”样式 */
	private boolean isComment;
	/** 评论行按主页样式只显示一条回复 */
	private boolean isMainPage;
	/** 帖子行按个人主页样式显示 */
	private boolean isSelfPage;

	/**
	 * This constructor always passes isMainPage as false and is the only one that sets
	 * barCommentListener; with the other it stays null.
	 */
	public BarCommentInfoAdapter(Context context, List<BaseCommentReplyBo> list, ReplyCommentIFace iface,
			BabaEmptyView.ListViewEmptyListener emptyListener, BarCommentListener barCommentListener,
			boolean isComment, boolean isSelfPage) {
		// The delegating call must come first in Java, so the listener is assigned after it.
		this(context, list, iface, emptyListener, isComment, false, isSelfPage);
		this.barCommentListener = barCommentListener;
	}

	public BarCommentInfoAdapter(Context context, List<BaseCommentReplyBo> list, ReplyCommentIFace iface,
			BabaEmptyView.ListViewEmptyListener emptyListener, boolean isComment, boolean isMainPage,
			boolean isSelfPage) {
		super(context, list);
		this.iface = iface;
		this.emptyListener = emptyListener;
		this.isComment = isComment;
		this.isMainPage = isMainPage;
		this.isSelfPage = isSelfPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseCommentReplyBo bo = getItem(position);
		if (bo instanceof CommentInfoBo) {
			// A reused row of another type is replaced, not refilled.
			if (!(convertView instanceof BarCommentInfoItemLayout)) {
				convertView = new BarCommentInfoItemLayout(context, iface);
			}
			// 按评论id查找行（回复、点赞变化时刷新）
			convertView.setTag(BabaHelper.getListViewItemCommentTag(((CommentInfoBo) bo).id));
			((BarCommentInfoItemLayout) convertView).fillView((CommentInfoBo) bo, barCommentListener, isMainPage);
			((BarCommentInfoItemLayout) convertView).changeHeaderStatus(true);
		} else if (bo instanceof ForumPostBo) {
			if (!(convertView instanceof HotTopicItemLayout)) {
				convertView = new HotTopicItemLayout(context);
			}
			// isSelfPage picks the post setter, so the same layout class shows either the
			// personal-page or the normal form.
			if (isSelfPage) {
				((HotTopicItemLayout) convertView).setForumPostBoSelfPage((ForumPostBo) bo);
			} else {
				((HotTopicItemLayout) convertView).setForumPostBo((ForumPostBo) bo);
			}
		} else if (bo instanceof CommentReplyEmptyBo) {
			if (!(convertView instanceof MainPageCommentEmptyView)) {
				convertView = new MainPageCommentEmptyView(context);
			}
			((MainPageCommentEmptyView) convertView).setListener(emptyListener);
			((MainPageCommentEmptyView) convertView).fillView((CommentReplyEmptyBo) bo, isComment);
		}
		return convertView;
	}
}
