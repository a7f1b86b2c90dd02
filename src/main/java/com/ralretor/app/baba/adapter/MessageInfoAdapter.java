/*
 * Binds message rows that show a title, content, a relative submit time, an optional image and an
 * optional link to a detail screen. The adapter is itself the image's click listener: it reads the
 * image URL back from the view's tag and opens a photo view holding that one image. The link's
 * listener is rebuilt on each bind and picks a forum post screen or a web view from the message
 * type and URL.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageInfoAdapter extends RalretorBaseAdapter<MessageListBo> implements View.OnClickListener {

  /**
   * Overwritten on each getView call with the start of the bound message's day, so it reflects
   * whichever row was bound last.
   */
  private long lastTime;
  
  public MessageInfoAdapter(Context context,
      List<MessageListBo> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.layout_messageinfo_item, null);
      ViewHolder viewHolder = new ViewHolder();
      AnnotateUtil.initBindView(viewHolder, convertView);
      convertView.setTag(viewHolder);
    }
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();

    final MessageListBo bo = (MessageListBo) getItem(position);

    viewHolder.titleText.setText(bo.title);
    viewHolder.messageText.setText(bo.content);
    
    // A blank imgUrl hides the image; the click listener is attached only when the image is shown.
    if (StringUtils.isBlank(bo.imgUrl)) {
      viewHolder.messageImg.setVisibility(View.GONE);
    } else {
      viewHolder.messageImg.setVisibility(View.VISIBLE);
      viewHolder.messageImg.setOnClickListener(this);
      ImageLoaderUtils
      .createImageLoader(context)
      .displayImage(BabaHelper.getImageUrl(context, bo.imgUrl), viewHolder.messageImg,
          BabaConstants.COMMENT_IMAGE_OPTIONS);
    }
    // The tag is set even when the URL is blank, so a recycled image view never carries the
    // previous row's URL into onClick.
    viewHolder.messageImg.setTag(bo.imgUrl);
    
    // submitTime is in seconds; the long literal keeps the product in long range, since
    // 1,500,000,000 times 1000 would exceed an int.
    Date date = new Date(bo.submitTime * 1000L);    
    Calendar cal =Calendar.getInstance(); 
    cal.setTime(date);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6.
    final int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
    viewHolder.timeText.setText(DateUtils.getTimeInterval(bo.submitTime));

    lastTime = getTime(date);

    if (StringUtils.isBlank(bo.activityUrl)) {
      viewHolder.gotoDetailActivityLayout.setVisibility(View.GONE);
    } else {
      viewHolder.gotoDetailActivityLayout.setVisibility(View.VISIBLE);
      // The anonymous listener captures the final bo, so a click acts on the item most recently
      // bound to this view.
      viewHolder.gotoDetailActivityText.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (StringUtils.isNotEmpty(bo.activityUrl)) {
            // type 902: activityUrl holds a forum post id
            if (bo.type == 902) {
              ActivityBuilder.toForumPostDetailActivity(context, Integer.parseInt(bo.activityUrl), null);
            } else if (bo.activityUrl.startsWith("http")) {
              ActivityBuilder.toJsWebView(context, bo.activityUrl);
            }
          }
        }
      });
    }

    return convertView;
  }

  private final class ViewHolder {
    @BindView(id = R.id.title_text)
    private TextView titleText;

    @BindView(id = R.id.time_text)
    private TextView timeText;

    @BindView(id = R.id.message_img)
    private ImageView messageImg;

    @BindView(id = R.id.message_text)
    private TextView messageText;

    @BindView(id = R.id.goto_detail_activity_layout)
    private LinearLayout gotoDetailActivityLayout;

    @BindView(id = R.id.goto_detail_activity_text)
    private TextView gotoDetailActivityText;
  }

  /**
   * Formatting to yyyy-MM-dd and parsing back drops the time of day, so two times on the same date
   * give the same millisecond value.
   */
  private long getTime(Date date) {
    return DateUtils.string2Date(DateUtils.date2String(date, "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.message_img:
        ArrayList<ImageBo> imgs = new ArrayList<ImageBo>();
        imgs.add(new ImageBo((String) v.getTag()));
        ActivityBuilder.toPhotoView(context, imgs, 0, 1);
        break;
      default:
        break;
    }
  }
}
