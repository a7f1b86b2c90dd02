/*
 * Supplies list rows for a staff member's comment page, turning each item into either a comment
 * row or an empty-state view. getView picks the view by the runtime type of the item.
 * StaffCommentBo items reuse a BarStaffCommentInfoLayout wired to the reply callback, while
 * CommentReplyEmptyBo items use one cached MainPageCommentEmptyView wired to the retry listener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.StaffCommentBo;
import com.ralretor.app.baba.ui.barstaff.BarStaffCommentInfoLayout;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.main.MainPageCommentEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BarStaffCommentInfoAdapter extends RalretorBaseAdapter<BaseCommentReplyBo> {
	/** 空页面按钮回调监听 */
	private BabaEmptyView.ListViewEmptyListener mListViewListener;
	// Cached empty-state view, created the first time it is needed and returned for every empty
	// item after that.
	private MainPageCommentEmptyView mainEmpty;
	private ReplyCommentIFace iface;

	public BarStaffCommentInfoAdapter(Context context, List<BaseCommentReplyBo> list, ReplyCommentIFace iface,
			BabaEmptyView.ListViewEmptyListener listViewListener) {
		super(context, list);
		this.iface = iface;
		mListViewListener = listViewListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseCommentReplyBo bo = getItem(position);

		if (bo instanceof StaffCommentBo) { //商户员工评论详情列表
			// A recycled view of another row type cannot be filled, so a new layout is built; the
			// reply callback is attached only at creation, since a recycled layout already carries
			// it.
			if (!(convertView instanceof BarStaffCommentInfoLayout)) {
				BarStaffCommentInfoLayout itemLayout = new BarStaffCommentInfoLayout(this.context);
				itemLayout.setReplyCommentIFace(this.iface);
				convertView = itemLayout;
			}
			((BarStaffCommentInfoLayout) convertView).fillView((StaffCommentBo) bo);
		}else if (bo instanceof CommentReplyEmptyBo) { // 加载空页面
			if (!(convertView instanceof MainPageCommentEmptyView)) {
				mainEmpty = new MainPageCommentEmptyView(this.context);
				mainEmpty.setListener(mListViewListener);
			}
			convertView = mainEmpty;
			mainEmpty.fillView((CommentReplyEmptyBo) bo, true);
		}

		// An item of any other type gets convertView back unchanged.
		return convertView;
	}

}
