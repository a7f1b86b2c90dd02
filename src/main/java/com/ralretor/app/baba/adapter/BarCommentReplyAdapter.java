/*
 * Turns a mixed list of comments and replies into list rows, picking one of two custom row views
 * by each item's runtime type. getView reuses a recycled row only when the view id stamped on it
 * during its last bind matches the needed layout. Otherwise it builds a fresh row, hands it the
 * shared callback and, for comment rows, applies the main-page mode. Every bound row is tagged
 * with a key built from the item id, then filled. Reply rows are also given the parent comment
 * held here, which setCommentBo can replace.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.view.BarCommentInfoLayout;
import com.ralretor.app.baba.ui.view.ReplyInfoLayout;
import com.ralretor.app.baba.utils.BabaHelper;

import java.util.List;

public class BarCommentReplyAdapter extends RalretorBaseAdapter<BaseCommentReplyBo>
{
	
	// 数据源对象
	private CommentInfoBo commentBo;
	
	// 是否在主页展示
	private boolean isMainPage;
	
	// 底层回调
	private ReplyCommentIFace iface;
	
	/**
	 * 构造函数
	 * @param context
	 * @param mList
	 */
	public BarCommentReplyAdapter(Context context,List<BaseCommentReplyBo>mList,ReplyCommentIFace iface,CommentInfoBo commentBo,boolean isMainPage)
	{
		super(context, mList);
		this.iface = iface;
		this.commentBo = commentBo;
		this.isMainPage = isMainPage;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BaseCommentReplyBo bo = (BaseCommentReplyBo)getItem(position);
		
		// Stays 0 when there is no recycled view, and 0 never equals either layout id, so a new
		// row is built in that case.
		int id = 0;
		if (null != convertView)
		{
			id = convertView.getId();
		}
		
		// CommentInfoBo
		if (bo instanceof CommentInfoBo)
		{
			// A recycled row of the other type carries the other id, so it is thrown away instead
			// of cast; casting it would throw ClassCastException.
			if (null == convertView || id != R.layout.layout_barcomment)
			{
				BarCommentInfoLayout itemLayout = new BarCommentInfoLayout(context);
				// Main-page rows show the reply area, while other rows remove it from layout
				// entirely.
				if (isMainPage)
				{
					itemLayout.setIsMainPage(true);
					itemLayout.setReplyLayoutVisibility(View.VISIBLE);
				}
				else
				{
					itemLayout.setIsMainPage(false);
					itemLayout.setReplyLayoutGone();
				}
				itemLayout.setReplyCommentIFace(iface);
				convertView = itemLayout;
			}
			
			// The layout resource id is reused as the view id, which marks the row's class for the
			// recycling test on later calls.
			convertView.setId(R.layout.layout_barcomment);
			convertView.setTag(BabaHelper.getListViewItemCommentTag(((CommentInfoBo)bo).id));
			((BarCommentInfoLayout)convertView).fillView((CommentInfoBo)bo);
		}
		// ReplyInfoBo
		else if (bo instanceof ReplyInfoBo)
		{
			if (null == convertView || id != R.layout.layout_reply_item)
			{
				ReplyInfoLayout itemLayout = new ReplyInfoLayout(context);
				itemLayout.setReplyCommentIFace(iface);
				convertView = itemLayout;
			}
			
			convertView.setId(R.layout.layout_reply_item);
			// Reply rows get a different tag helper than comment rows, so comment and reply items
			// with the same id still get distinct tags.
			convertView.setTag(BabaHelper.getListViewItemReplyTag(((ReplyInfoBo)bo).id));
			((ReplyInfoLayout)convertView).fillView((ReplyInfoBo)bo,commentBo);
			
			// The divider is hidden on the last row and whenever there is at most one row. With 3
			// rows, position 2 hides it and positions 0 and 1 show it.
			if (getCount() <= 1)
			{
				((ReplyInfoLayout)convertView).setLineVisibility(View.GONE);
			}
			else if(getCount() > 1 && position == getCount() - 1)
			{
				((ReplyInfoLayout)convertView).setLineVisibility(View.GONE);
			}
			else
			{
				((ReplyInfoLayout)convertView).setLineVisibility(View.VISIBLE);
			}
		}
		
		// An item of neither type skips both branches, and the recycled view is returned as passed
		// in.
		return convertView;
	}
	
	/**
	 * Only rows bound after this call use the new comment; rows already on screen keep the old one
	 * until they are rebound.
	 */
	public void setCommentBo(CommentInfoBo commentBo)
	{
		this.commentBo = commentBo;
	}
}
