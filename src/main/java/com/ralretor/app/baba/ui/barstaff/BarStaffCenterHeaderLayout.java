/*
 * Header view for a staff member's home page, showing avatar, nickname, business name, grade and a
 * row of up to three recent photos. init builds the three photo slots up front, hidden and sized
 * to split the available width evenly. fillStaffInfo and fillUserPhoto then fill the header from a
 * StaffBo and a URL array. Tapping a photo or the recent-photos bar opens the album view through
 * ActivityBuilder with the stored staff photo list, so fillStaffInfo must run before any click.
 */
package com.ralretor.app.baba.ui.barstaff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户员工主页头部View
 *
 */
@BindLayout(layout = R.layout.layout_bar_staff_center_header)
public class BarStaffCenterHeaderLayout extends RalretorRelativeLayout implements View.OnTouchListener {

	/**
	 * Number of photo slots built in init and walked by fillUserPhoto.
	 */
	private static final int DEFAULT_IMAGE_SIZE = 3;
	@BindView(id = R.id.staff_avatar)
	private ImageView staffAvatarImg;
	@BindView(id = R.id.staff_grade_txt)
	private TextView staffGradeTxt;
	@BindView(id = R.id.staff_grade_img)
	private GradeImageView staffGradeImg;
	@BindView(id = R.id.nickname)
	private TextView nicknameText;
	@BindView(id = R.id.bar_name)
	private TextView barNameText;

	@BindView(id = R.id.img_layout)
	private LinearLayout imgLayout;
	@BindView(id = R.id.no_recent_photo)
	private TextView noRecentPhotoTxt; //暂无最近更新图显示
	@BindView(id = R.id.recent_photoes)
	private TextView recentPhotoesTxt; //最近照片
	@BindView(id = R.id.view_recent_photoes)
	private RelativeLayout viewRecentPhotoes;
	@BindView(id = R.id.view_right_btn)
	private ImageView viewRightBtn;//箭头

	/**
	 * Photo slots in display order; each slot's tag holds its index for onClick.
	 */
	private List<RoundAngleImageView> imageViewList;

	private long staffId;
	private StaffBo staffBo;

	public BarStaffCenterHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarStaffCenterHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarStaffCenterHeaderLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		viewRecentPhotoes.setOnClickListener(this); //查看更多头像和相册
		viewRecentPhotoes.setOnTouchListener(this); //触屏事件，用于改变箭头图标

		staffGradeImg.setGradeImageClickable(false);

		imageViewList = new ArrayList<RoundAngleImageView>();
		// Available width is the screen width minus the outer margin on both sides. Example: a
		// 1080 px screen with a 30 px margin gives 1020 px; with a 15 px gap, (1020 - 2*15) / 3 =
		// 330 px per photo.
		int imgLayoutWidth = AndroidUtils.getScreenWidthByContext(context) - context.getResources()
				.getDimensionPixelOffset(R.dimen.usercenter_imagelayout_custom_margin) * 2;
		//计算相片的宽、同一行相片的间距
		int imgSize = (imgLayoutWidth - context.getResources().getDimensionPixelOffset(
				R.dimen.usercenter_image_margin) * 2) / 3;
		for (int i = 0; i < DEFAULT_IMAGE_SIZE; i++) {
			RoundAngleImageView imageView = new RoundAngleImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.img_comment);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(imgSize, imgSize);
			// Only the first two slots get a right margin, so the two gaps match the two
			// subtracted when computing imgSize and the row fits exactly.
			if (i != DEFAULT_IMAGE_SIZE - 1) {
				imageViewParams.rightMargin = context.getResources().getDimensionPixelOffset(
						R.dimen.usercenter_image_margin);
			}
			imageView.setLayoutParams(imageViewParams);
			// Slots stay hidden until fillUserPhoto has a non-blank URL for them.
			imageView.setVisibility(View.GONE);
			// The header itself handles clicks; the tag set below tells onClick which photo was
			// tapped.
			imageView.setOnClickListener(this);
			imageView.setTag(i);
			imageViewList.add(imageView);
			imgLayout.addView(imageView);
		}
	}

	/**
	 * 填充员工信息
	 * 
	 * @param staffBo
	 */
	public void fillStaffInfo(StaffBo staffBo) {
		// The bo is kept because onClick reads its photo list.
		this.staffBo = staffBo;
		this.staffId = staffBo.suserId;
		Context context = getContext();
		nicknameText.setText(staffBo.snickname);
	    ImageLoaderUtils.createImageLoader(context).displayImage(staffBo.headUrl,
	    		staffAvatarImg, BabaConstants.USER_AVATAR_OPTIONS);
		barNameText.setText(context.getString(R.string.staff_bar_name, staffBo.barName));
		staffGradeImg.setGrade(staffBo.score);
		// Shows the score divided by ten as text next to the grade icon.
		staffGradeTxt.setText(Float.toString(staffBo.score / 10));
	}

	/**
	 * 填充最近照片
	 * 
	 * @param imageUrls
	 */
	public void fillUserPhoto(String[] imageUrls) {
		Context context = getContext();
		// With no photos, the placeholder text replaces the label and arrow, and the slots keep
		// their current visibility.
		if (imageUrls == null || imageUrls.length == 0) {
			noRecentPhotoTxt.setVisibility(View.VISIBLE);//显示"暂无最近更新图"
			recentPhotoesTxt.setVisibility(View.GONE);
			viewRightBtn.setVisibility(View.GONE);
		} else {
			noRecentPhotoTxt.setVisibility(View.GONE);
			recentPhotoesTxt.setVisibility(View.VISIBLE);
			viewRightBtn.setVisibility(View.VISIBLE);
			for (int i = 0; i < DEFAULT_IMAGE_SIZE; i++) {
				RoundAngleImageView imageView = imageViewList.get(i);
				// An array shorter than three leaves the extra slots untouched; a blank URL hides
				// its slot.
				if (imageUrls != null && imageUrls.length > i) {
					if (StringUtils.isNotBlank(imageUrls[i])) {
						ImageLoaderUtils.createImageLoader(context).displayImage(imageUrls[i], imageView, BabaConstants.COMMENT_IMAGE_OPTIONS);
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v instanceof RoundAngleImageView) { //点击相片进入看片大图
			// This is checked before the RelativeLayout case. The slot's tag, set to its index in
			// init, becomes the first photo shown.
			ActivityBuilder.toBarStaffAlbumView(getContext(), staffBo.List, (Integer) v.getTag());
		} else if (v instanceof RelativeLayout) { //点击复数“照片”文本或箭头，进入看片大图
			// The recent-photos bar opens the album at its first photo.
			ActivityBuilder.toBarStaffAlbumView(getContext(), staffBo.List, 0);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.view_recent_photoes:  //"照片"复数文本
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				viewRightBtn.setBackgroundResource(R.drawable.icon_arrow_right);
			} else {
				viewRightBtn.setBackgroundResource(R.drawable.icon_arrow_right);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the click listener on the same view
		// still fires.
		return false;
	}
}
