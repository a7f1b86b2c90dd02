/*
 * Binds conversation-list rows with an avatar, a name, a relative time, the last message text and
 * an unread-count badge. Rows whose barId is 0 show the launcher icon and the message title; other
 * rows load the bar's avatar image and show the bar name.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.ui.view.NumberHintView;
import com.ralretor.app.baba.ui.view.RoundCornerImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

public class MessageListAdapter extends RalretorBaseAdapter<MessageListBo> {

  public MessageListAdapter(Context context, List<MessageListBo> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.layout_messagelist_item, null);
      ViewHolder viewHolder = new ViewHolder();
      AnnotateUtil.initBindView(viewHolder, convertView);
      convertView.setTag(viewHolder);
    }

    MessageListBo bo = (MessageListBo) getItem(position);
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    // A null item skips all binding, so the row keeps whatever a recycled view already displayed.
    if (bo != null) {

      // The barId 0 test decides both the avatar here and the name text below, so the two branches
      // must stay consistent.
      if (bo.barId == 0) {
        viewHolder.barAvatarImg.setImageResource(R.drawable.ic_launcher);
      } else {
        ImageLoaderUtils.createImageLoader(context).displayImage(
            BabaHelper.getImageUrl(context, bo.barAvatar), viewHolder.barAvatarImg,
            BabaConstants.BAR_AVATAR_OPTIONS);
      }

      // The badge shows only for a positive count; 0 or a negative value hides it, so a recycled
      // row drops its old badge.
      if (bo.unRead > 0) {
        viewHolder.hintNumText.setNum(bo.unRead);
        viewHolder.hintNumText.setVisibility(View.VISIBLE);
      } else {
        viewHolder.hintNumText.setVisibility(View.GONE);
      }
      if (bo.barId == 0) {
        viewHolder.barNameText.setText(bo.title);
      } else {
        viewHolder.barNameText.setText(bo.barName);
      }
      viewHolder.datetimeText.setText(DateUtils.getTimeInterval(bo.submitTime));
      viewHolder.messageText.setText(bo.content);
    }

    return convertView;
  }

  private final class ViewHolder {
    @BindView(id = R.id.bar_avatar)
    private RoundCornerImageView barAvatarImg;

    @BindView(id = R.id.barname_text)
    private TextView barNameText;

    @BindView(id = R.id.datetime_text)
    private TextView datetimeText;

    @BindView(id = R.id.message_text)
    private TextView messageText;

    @BindView(id = R.id.hint_num)
    private NumberHintView hintNumText;
  }

}
