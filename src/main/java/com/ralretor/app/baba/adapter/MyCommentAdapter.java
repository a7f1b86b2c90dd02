/*
 * Builds rows for a comment list that can mix real comments with an empty-state placeholder.
 * Comment rows reuse a MyCommentInfoItemLayout recognized by a marker id, while placeholder rows
 * use a CommentEmptyView wired to the empty-state listener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.main.MainPageCommentEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.CommentEmptyView;
import com.ralretor.app.baba.ui.view.MyCommentInfoItemLayout;
import com.ralretor.app.baba.utils.BabaHelper;

import java.util.List;

public class MyCommentAdapter extends RalretorBaseAdapter<CommentInfoBo> {
  private CommentEmptyView empty;
  private MainPageCommentEmptyView mainEmpty;
  private BabaEmptyView.ListViewEmptyListener emptyListener;
  private ReplyCommentIFace iface;

  public MyCommentAdapter(Context context, List<CommentInfoBo> list, ReplyCommentIFace iface,
      BabaEmptyView.ListViewEmptyListener emptyListener) {
    super(context, list);
    this.emptyListener = emptyListener;
    this.iface = iface;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Items are read as the shared base type so the instanceof checks below can choose the row
    // kind.
    BaseCommentReplyBo bo = (BaseCommentReplyBo) getItem(position);
    int id = 0;
    if(convertView!= null) {
      id = convertView.getId();
    }
    if (bo instanceof CommentInfoBo) {
      if (convertView == null || id != R.layout.layout_my_comment_item) {
        convertView = new MyCommentInfoItemLayout(context, iface);
      }
      // The layout resource id doubles as a view id that marks this view as a comment row; the
      // check above uses it to decide whether a recycled view can be reused.
      convertView.setId(R.layout.layout_my_comment_item);
      convertView.setTag(BabaHelper.getListViewItemCommentTag(((CommentInfoBo)bo).id));
      ((MyCommentInfoItemLayout) convertView).fillView((CommentInfoBo) bo);
    } else if (bo instanceof CommentReplyEmptyBo) {
      // A fresh placeholder is built when nothing is recycled or the recycled view is a comment
      // row; any other recycled view is cast to CommentEmptyView and reused.
      if (convertView == null || convertView instanceof MyCommentInfoItemLayout) {
        empty = new CommentEmptyView(context);
        empty.setListener(emptyListener);
        mainEmpty = new MainPageCommentEmptyView(context);
        mainEmpty.setListener(emptyListener);
        convertView = empty;
      }
      ((CommentEmptyView)convertView).fillView((CommentReplyEmptyBo)bo, false);
    }
    return convertView;
  }

}
