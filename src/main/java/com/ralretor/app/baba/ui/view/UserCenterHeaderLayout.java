/*
 * Builds a vertical header in code with two parts: a row holding a square avatar and the nickname,
 * and a horizontal strip of photo thumbnails. The strip stays hidden until it holds at least one
 * photo. fillUserInfo sets the user whose id thumbnail clicks need. fillUserPhoto appends one page
 * of thumbnails, clears the strip first on page 0, and numbers each thumbnail by its position
 * across all pages. Scrolling the strip rightwards to its end calls the scroll listener. Tapping a
 * thumbnail opens the album view at that position with the stored album type.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 个人中心头部：头像、昵称和可横向滑动的相册，相册滑到最右时通知加载下一页
 */
public class UserCenterHeaderLayout extends LinearLayout implements View.OnClickListener {

	private ImageView avatarImg;
	private TextView nicknameText;
	private HorizontalScrollView photoScrollView;
	private LinearLayout photoLayout;

	private UserBo userBo;
	/** 相册类型 0:用户相册 1:论坛相册 */
	private int type;
	private ScrollListener scrollListener;
	/**
	 * Running count of thumbnails added since the last clear; it supplies the next thumbnail's
	 * position tag and decides whether the strip is shown.
	 */
	private int photoSize;

	public UserCenterHeaderLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = dip(10);

		LinearLayout userLayout = new LinearLayout(context);
		userLayout.setGravity(Gravity.CENTER_VERTICAL);
		userLayout.setPadding(padding, padding, padding, padding);
		avatarImg = new ImageView(context);
		avatarImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		userLayout.addView(avatarImg, new LayoutParams(dip(60), dip(60)));
		nicknameText = new TextView(context);
		nicknameText.setPadding(padding, 0, 0, 0);
		userLayout.addView(nicknameText);
		addView(userLayout);

		photoScrollView = new HorizontalScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// 滑到最右边
				if (scrollListener != null && l > oldl && l + getWidth() >= photoLayout.getWidth()) {
					scrollListener.scrollToBottom();
				}
			}
		};
		photoScrollView.setHorizontalScrollBarEnabled(false);
		photoScrollView.setPadding(padding, 0, padding, padding);
		photoLayout = new LinearLayout(context);
		photoScrollView.addView(photoLayout);
		photoScrollView.setVisibility(View.GONE);
		addView(photoScrollView);
	}

	private int dip(int dp) {
		// Converts dp to pixels by screen density, truncating; at density 2.0, dip(10) gives 20.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	public void fillUserInfo(UserBo userBo) {
		this.userBo = userBo;
		nicknameText.setText(userBo.nickname);
		ImageLoaderUtils.createImageLoader(getContext()).displayImage(
				BabaHelper.getUserAvatar(getContext(), userBo.avatar, userBo.appUserId), avatarImg,
				BabaConstants.USER_AVATAR_OPTIONS);
	}

	/**
	 * 填充相册
	 *
	 * @param images    本页图片
	 * @param pageIndex 页码，0时先清空已有图片
	 */
	public void fillUserPhoto(List<ImageBo> images, Integer pageIndex) {
		// A null page index is treated like page 0, so the strip restarts instead of appending.
		if (pageIndex == null || pageIndex == 0) {
			photoLayout.removeAllViews();
			photoSize = 0;
		}
		if (images != null) {
			Context context = getContext();
			for (ImageBo bo : images) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LayoutParams params = new LayoutParams(dip(80), dip(80));
				params.rightMargin = dip(5);
				// tag为图片在相册中的位置
				imageView.setTag(photoSize++);
				imageView.setOnClickListener(this);
				photoLayout.addView(imageView, params);
				ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getSmallImageUrl(context, bo.url),
						imageView, BabaConstants.COMMENT_IMAGE_OPTIONS);
			}
		}
		// An empty first page hides the strip again, because the count was reset to 0 above.
		photoScrollView.setVisibility(photoSize > 0 ? View.VISIBLE : View.GONE);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before fillUserInfo, or for a user without an id, do nothing.
		if (userBo != null && userBo.appUserId != null) {
			ActivityBuilder.toUserAlbumView(getContext(), userBo.appUserId, (Integer) v.getTag(), type);
		}
	}

	public interface ScrollListener {
		void scrollToBottom();
	}
}
