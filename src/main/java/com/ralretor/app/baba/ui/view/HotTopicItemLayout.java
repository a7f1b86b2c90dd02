/*
 * Binds one ForumPostBo to a list row in one of two modes. setForumPostBo shows the author avatar,
 * name, admin badge and address, with the distance from the viewer's location.
 * setForumPostBoSelfPage hides the author and address, appends "发表" to the time and pins the time
 * to the parent's left. Both modes show the title, content, formatted reply count and up to three
 * thumbnails. Tapping the avatar opens the author's user center page.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.CalulateNumber;
import com.ralretor.app.baba.utils.DistanceHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_hot_topic_list_item)
public class HotTopicItemLayout extends RalretorLinearLayout
{
	public BarBo barBo;
	private ForumPostBo forumPostBo;
	@BindView(id = R.id.topic_icon, click = true, clickEvent = "toSelfPage")
	private ImageView iconHead;
	@BindView(id = R.id.v_icon)
	private ImageView vIcon;
	@BindView(id = R.id.topic_title)
	private TextView topicTitle;
	@BindView(id = R.id.topic_time)
	private TextView topicTime;
	@BindView(id = R.id.comment_num_text)
	private TextView commentNumText;
	@BindView(id = R.id.topic_name)
	private TextView topicName;
	@BindView(id = R.id.topic_address)
	private TextView topicAddress;
	@BindView(id = R.id.topic_distance)
	private TextView topicDistance;
	@BindView(id = R.id.topic_pic_1)
	private ImageView topicPic1;
	@BindView(id = R.id.topic_pic_2)
	private ImageView topicPic2;
	@BindView(id = R.id.topic_pic_3)
	private ImageView topicPic3;
	@BindView(id = R.id.topic_pic_layout)
	private LinearLayout topicPicLayout;
	@BindView(id = R.id.post_content)
	private TextView content;
	@BindView(id = R.id.item_main_layout)
	private LinearLayout itemLayout;

	@BindView(id = R.id.address_layout)
	private RelativeLayout addressLayout;

	/**
	 * The array is filled during field initialization, which runs after the super constructor
	 * returns. It therefore holds whatever topicPic1 to topicPic3 reference at that moment.
	 */
	private ImageView[] topicPics = { topicPic1, topicPic2, topicPic3 };
	private double latitude;
	private double longitude;
	/**
	 * The name's left margin from the layout, recorded before the non-admin margin is applied.
	 */
	private Integer topicNameLeftMargin;

	public HotTopicItemLayout(Context context) {
		super(context);
	}

	public HotTopicItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotTopicItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setForumPostBo(ForumPostBo forumPostBo) {
		this.forumPostBo = forumPostBo;
		setUI();
	}

	public void setForumPostBoSelfPage(ForumPostBo forumPostBo) {
		this.forumPostBo = forumPostBo;
		setUISelfPage();
	}

	/**
	 * setUI reads these values immediately, so call this before setForumPostBo. Until it is set,
	 * both coordinates are 0.0.
	 */
	public void setLocation(double latitude, double longitude) {

		this.latitude = latitude;
		this.longitude = longitude;
	}

	private void setUISelfPage() {

		if (forumPostBo != null) {
			iconHead.setVisibility(View.GONE);
			topicName.setVisibility(View.GONE);
			vIcon.setVisibility(View.GONE);
			topicTime.setText(DateUtils.getTimeInterval(forumPostBo.submitTime)
					+ "发表");
			RelativeLayout.LayoutParams layout_time = (RelativeLayout.LayoutParams) topicTime
					.getLayoutParams();
			// -1 is RelativeLayout.TRUE, so the time is aligned to the parent's left edge with a
			// 10dp margin in place of the hidden avatar and name.
			layout_time.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			layout_time.leftMargin = AndroidUtils.dip2px(getContext(), 10);
			topicTime.setLayoutParams(layout_time);
			commentNumText
					.setText(CalulateNumber.calulate(forumPostBo.replyNum));

			topicTitle.setText(forumPostBo.title);
			content.setText(forumPostBo.content);
			addressLayout.setVisibility(View.GONE);
			// Shows at most three thumbnails. For example, 5 images fill all three slots, while 2
			// images fill two and make the third INVISIBLE so the slot keeps its width. A null or
			// empty array removes the whole row.
			int length = 0;
			if (forumPostBo.images != null) {
				length = forumPostBo.images.length;
				if (length >= 3) {
					length = 3;
				}
				if (length == 0) {
					topicPicLayout.setVisibility(View.GONE);
				} else {
					topicPicLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < 3; i++) {
						if (i < length) {
							topicPics[i].setVisibility(View.VISIBLE);
							ImageLoaderUtils
									.createImageLoader(getContext())
									.displayImage(
									BabaHelper.getSmallImageUrl(getContext(),
											forumPostBo.images[i]),
									topicPics[i],
									BabaConstants.COMMENT_IMAGE_OPTIONS);
						} else {
							topicPics[i].setVisibility(View.INVISIBLE);
						}
					}
				}

			} else {
				topicPicLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setUI() {
		if (forumPostBo != null) {
			// With an empty avatar, the ImageView is cleared.
			if (StringUtils.isNotEmpty(forumPostBo.avatar)) {
				ImageLoaderUtils
						.createImageLoader(getContext())
						.displayImage(
						BabaHelper.getImageUrl(getContext(),
								forumPostBo.avatar), iconHead,
						BabaConstants.USER_AVATAR_OPTIONS);
			} else {
				iconHead.setImageDrawable(null);
			}
			topicName.setText(forumPostBo.nickname);
			topicTime.setText(DateUtils.getTimeInterval(forumPostBo.submitTime));
			commentNumText
					.setText(CalulateNumber.calulate(forumPostBo.replyNum));

			topicTitle.setText(forumPostBo.title);
			content.setText(forumPostBo.content);
			if (StringUtils.isNotEmpty(forumPostBo.address)) {
				addressLayout.setVisibility(View.VISIBLE);
				topicAddress.setText(forumPostBo.address);
				// Passes the post's longitude and latitude first, then the viewer's, and formats
				// the result with DistanceHelper.
				topicDistance.setText(DistanceHelper.number2String(BabaHelper.getShortDistance(
						forumPostBo.longitude, forumPostBo.latitude, longitude,
						latitude)));
			} else {
				addressLayout.setVisibility(View.GONE);
			}
			// Only the value 1 counts as admin; any other value takes the non-admin branch.
			if (forumPostBo.isTopicAdmin == 1) {
				vIcon.setVisibility(View.VISIBLE);
				topicName.setTextColor(getContext().getResources().getColor(
						R.color.forum_title_color));
				// This is null only while no non-admin post has been bound to this view, in which
				// case the margin still has its layout value.
				if (topicNameLeftMargin != null) {
					RelativeLayout.LayoutParams layout_admin = (RelativeLayout.LayoutParams) topicName
							.getLayoutParams();
					layout_admin.leftMargin = topicNameLeftMargin;
					topicName.setLayoutParams(layout_admin);
				}
			} else {
				vIcon.setVisibility(View.GONE);
				topicName.setTextColor(getContext().getResources().getColor(
						R.color.text_color_2));
				// A 5dp left margin for non-admin names. An admin post on the same view restores
				// the original margin.
				RelativeLayout.LayoutParams layout_topic = (RelativeLayout.LayoutParams) topicName
						.getLayoutParams();
				// Recorded once, before the first 5dp override, so later calls keep the layout's
				// value and not the override.
				if (topicNameLeftMargin == null) {
					topicNameLeftMargin = layout_topic.leftMargin;
				}
				layout_topic.leftMargin = AndroidUtils.dip2px(getContext(), 5);
				topicName.setLayoutParams(layout_topic);
			}

			// Uses the same three-thumbnail rule as setUISelfPage.
			int length = 0;
			if (forumPostBo.images != null) {
				length = forumPostBo.images.length;
				if (length >= 3) {
					length = 3;
				}
				if (length == 0) {
					topicPicLayout.setVisibility(View.GONE);
				} else {
					topicPicLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < 3; i++) {
						if (i < length) {
							topicPics[i].setVisibility(View.VISIBLE);
							ImageLoaderUtils
									.createImageLoader(getContext())
									.displayImage(
									BabaHelper.getSmallImageUrl(getContext(),
											forumPostBo.images[i]),
									topicPics[i],
									BabaConstants.COMMENT_IMAGE_OPTIONS);
						} else {
							topicPics[i].setVisibility(View.INVISIBLE);
						}
					}
				}

			} else {
				topicPicLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * The first row (index 0) gets a 4dp top margin and every other row gets 0. The existing
	 * params object is changed in place.
	 */
	public void setIndex(int index) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout
				.getLayoutParams();
		params.topMargin = AndroidUtils.dip2px(getContext(), index == 0 ? 4 : 0);
	}

	/**
	 * forumPostBo is dereferenced without a null check, so a post must have been set first. Its id
	 * is narrowed to int.
	 */
	protected void toDetailPage(View view) {
		ActivityBuilder.toForumPostDetailActivity(getContext(),
				(int) forumPostBo.id, null);
	}

	/**
	 * Builds a minimal UserBo from the post's author fields (id, avatar and nickname) for the user
	 * center page.
	 */
	protected void toSelfPage(View view) {
		if (forumPostBo != null) {
			UserBo userBo = new UserBo();
			userBo.appUserId = (long) forumPostBo.userId;
			userBo.avatar = forumPostBo.avatar;
			userBo.nickname = forumPostBo.nickname;
			ActivityBuilder.toUserCenterPagerView(getContext(), userBo);
		}
	}

}
