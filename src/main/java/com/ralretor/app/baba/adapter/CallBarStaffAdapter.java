/*
 * Fills a list of StaffBo records to call. The first row is reserved as a random-call entry, and
 * every other row shows one staff member's avatar, name and grade. Row height comes from
 * setItemHeight, which sets the height of each row and, when non-zero, sizes the avatar area to 80
 * percent of it. Views are recycled through a tagged ViewHolder, so each branch sets the
 * visibility and border colour it relies on.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.ui.view.BorderLinearLayout;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class CallBarStaffAdapter extends RalretorBaseAdapter<StaffBo> {
	private Context mContext;
	/**
	 * Row height in pixels; it stays 0 until setItemHeight is called.
	 */
	private int itemHeight;

	public CallBarStaffAdapter(Context context, List<StaffBo> staffs) {
		super(context, staffs);
		this.mContext = context;
	}

	public void setItemHeight(int height) {
		itemHeight = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_call_bar_staff_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		final StaffBo staffBo = (StaffBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.callBarStaffHint.setVisibility(View.VISIBLE);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
		viewHolder.borderLayout.setLayoutParams(lp);
		// At position 0 the record is read but none of its fields are shown. Instead the row gets
		// a green border and the random-call layout in place of the staff layout.
		if (position == 0) {
			viewHolder.borderLayout.setGravity(Gravity.CENTER);
			viewHolder.barStaffLayout.setVisibility(View.GONE);
			viewHolder.borderLayout.setBorderColor(mContext.getResources()
					.getColor(R.color.coupon_green));
			viewHolder.randomCallStaff.setVisibility(View.VISIBLE);
		} else {
			viewHolder.borderLayout.setBorderColor(mContext.getResources()
					.getColor(R.color.button_gray));
			viewHolder.randomCallStaff.setVisibility(View.GONE);
			viewHolder.barStaffLayout.setVisibility(View.VISIBLE);
			// The display name falls back from nickname to real name, and then to the generic
			// staff title when both are blank.
			if (!StringUtils.isBlank(staffBo.snickname)) {// 店员昵称
				viewHolder.nickNameTxt.setText(staffBo.snickname);
			} else {
				if (!StringUtils.isBlank(staffBo.sname)) {// 店员姓名
					viewHolder.nickNameTxt.setText(staffBo.sname);
				} else { // 店员
					viewHolder.nickNameTxt
							.setText(mContext.getString(R.string.bar_staffs_title));
				}
			}
			viewHolder.gradeImageView.setGrade(staffBo.score);
			// The grade is for display only, so taps on it do not change it.
			viewHolder.gradeImageView.setGradeImageClickable(false);
			// The avatar area is 80 percent of the row height, e.g. itemHeight 200 gives 160. With
			// itemHeight 0 the layout's own height is kept.
			if (itemHeight != 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (itemHeight * 0.8));
				viewHolder.staffAvatarBar.setLayoutParams(params);
			}
			ImageLoaderUtils.createImageLoader(context).displayImage(
					staffBo.headUrl, viewHolder.staffAvatar,
					BabaConstants.USER_AVATAR_OPTIONS);
		}
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id = R.id.border_layout)
		public BorderLinearLayout borderLayout;
		@BindView(id = R.id.staff_avatar)
		public ImageView staffAvatar;
		@BindView(id = R.id.grade_img)
		public GradeImageView gradeImageView;
		@BindView(id = R.id.bar_staff_layout)
		public LinearLayout barStaffLayout;
		@BindView(id = R.id.random_call_staff)
		public LinearLayout randomCallStaff;
		@BindView(id = R.id.staff_nick_name)
		public TextView nickNameTxt;
		@BindView(id = R.id.staff_avatar_bar)
		public RelativeLayout staffAvatarBar;
		@BindView(id = R.id.call_bar_staff_hint)
		public TextView callBarStaffHint;
	}
}
