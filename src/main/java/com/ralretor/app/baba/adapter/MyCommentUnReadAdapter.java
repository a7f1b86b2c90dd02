/*
 * Binds rows listing unread comment notifications: the commenter's avatar and nickname, the
 * content of the original post, the comment text and a relative comment time. It also declares a
 * delete callback interface, whose implementation the caller passes in through the constructor.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentUnReadMessageBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;

import java.util.List;

public class MyCommentUnReadAdapter extends RalretorBaseAdapter<CommentUnReadMessageBo> {
  /**
   * Callback supplied at construction, typed by the nested interface below.
   */
  private DeleteUnreadMessageListener deleteUnreadMessageListener;

  public MyCommentUnReadAdapter(Context context, List<CommentUnReadMessageBo> list,
      DeleteUnreadMessageListener deleteUnreadMessageListener) {
    super(context, list);
    this.deleteUnreadMessageListener = deleteUnreadMessageListener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = View.inflate(context, R.layout.layout_comment_me_item, null);
      ViewHolder viewHolder = new ViewHolder();
      AnnotateUtil.initBindView(viewHolder, convertView);
      convertView.setTag(viewHolder);
    }
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    // Reads straight from the typed backing list, so no cast is needed, unlike the getItem calls
    // in the other adapters.
    final CommentUnReadMessageBo commentUnReadMessageBo = list.get(position);
    ImageLoaderUtils.createImageLoader(context)
        .displayImage(BabaHelper.getImageUrl(context, commentUnReadMessageBo.userAvatar),
            viewHolder.avatar, BabaConstants.USER_AVATAR_OPTIONS);
    String nickname = commentUnReadMessageBo.userNickName;
    // Nicknames over 10 characters keep their first 10 plus "...", so a 14-character name shows as
    // 13 characters; shorter names are shown whole.
    if (nickname.length() > 10) {
      nickname = nickname.substring(0, 10) + "...";
    }
    viewHolder.nickname.setText(nickname);
    viewHolder.postContent.setText(commentUnReadMessageBo.firstContent);
    viewHolder.dateText.setText(DateUtils.getTimeInterval(commentUnReadMessageBo.commentTime));
    viewHolder.commentText.setText(commentUnReadMessageBo.content);

    return convertView;
  }

  private final class ViewHolder {
    @BindView(id = R.id.avatar)
    private CircleImageView avatar;

    @BindView(id = R.id.nickname_text)
    private TextView nickname;

    @BindView(id = R.id.post_content_text)
    private TextView postContent;

    @BindView(id = R.id.time_text)
    private TextView dateText;

    @BindView(id = R.id.comment_text)
    private TextView commentText;
  }

  /**
   * Lets the owner remove a single notification, given the item to delete.
   */
  public interface DeleteUnreadMessageListener {
    public void deleteUnreadMessage(CommentUnReadMessageBo deleteBo);
  }

}
