/*
 * Builds reply rows for a post detail list, one PostDetailItemLayout per ReplyBo, and wires in the
 * three listeners and the coordinates stored on the adapter. When needHead is set, the rows are
 * split into two headed groups. setLength gives the size of the first group, and setTotal gives
 * the count shown on the second heading. Rows with needHead set also hide the address, and rows
 * without it show the address.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.ui.view.PostDetailItemLayout;
import com.ralretor.app.baba.ui.widget.ForumSelectDialog;
import com.ralretor.app.utils.ArrayUtils;

import java.util.List;

/**
 * 帖子详情适配
 */
public class PostDetailAdapter extends RalretorBaseAdapter {

	private int currentSelectedIndex;
	
	private CommentReplyAdapter.TextViewOnClickListener listener;
	
	private ForumSelectDialog.FeedbackClickListener feedListener;
	
	private PostDetailItemLayout.ClickItemListener clickListener;
	
	/**
	 * Passed to every row together with its ReplyBo, so the caller needs to set them before the
	 * list refreshes.
	 */
	public double latitude;
	public double longitude;
	
	public PostDetailAdapter(Context context, List<ReplyBo> list) {
		super(context, list);
	}
	public void setTextClickListener(CommentReplyAdapter.TextViewOnClickListener listener){
		this.listener = listener;
	}
	
	public void setFeedListener(ForumSelectDialog.FeedbackClickListener feedListener) {
		this.feedListener = feedListener;
	}
	
	public void setClickListener(PostDetailItemLayout.ClickItemListener l) {
		clickListener = l;
	}
	
	public boolean needHead ;
	private int length;
	private int total;
	/**
	 * A null list still reports one row.
	 */
	public int getCount() {
		return list != null ? list.size() : 1;
	}

	public Object getItem(int position) {
		// Returns null for every position. getView reads replies from list directly instead.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// When ArrayUtils reports the list empty, a hidden placeholder view stands in for the row.
		if (ArrayUtils.isEmpty(list)) {
			View emptyView = new View(context);
			emptyView.setVisibility(View.GONE);
			return emptyView;
		}
		// A new item view is built on every call and convertView is ignored, so listeners and
		// heading state start fresh each time.
		PostDetailItemLayout itemView = new PostDetailItemLayout(context);
		
		itemView.setListener(listener);
		itemView.setFeedbackListener(feedListener);
		itemView.setClickListenr(clickListener);
		itemView.position = position;
		// With length 3, row 0 gets the first heading showing 3, and row 3 gets the second heading
		// showing total. With length 0, row 0 matches position == length and gets only the second
		// heading.
		if(needHead){
			//精彩评论
			if(position==0&&length>0){
				itemView.setHeadLayout("精彩评论("+length+")",true,-1);
			}else 
				//最新评论
				if(position==length){
				itemView.setHeadLayout("最新评论("+total+")",true,R.color.blue);
			}else {
				itemView.setHeadLayout("",false,-1);
			}
			itemView.setHideAddress(true);
		}else {
			itemView.setHeadLayout("",false,-1);
			itemView.setHideAddress(false);
		}
		itemView.setReplyBo((ReplyBo)list.get(position),longitude,latitude);
		return itemView;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
}
