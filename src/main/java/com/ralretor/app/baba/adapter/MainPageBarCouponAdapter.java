/*
 * Renders coupon cards from CouponBo items. couponType chooses the title and value, bagType
 * chooses the condition line, and whether the coupon was obtained chooses the colour scheme and
 * background. Rows reuse an inflated layout through a ViewHolder kept in the view tag, and each
 * bind resets the got marker before applying these three choices in turn. The inherited context
 * and mContext hold the same Context, and mContext supplies the colour lookups.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class MainPageBarCouponAdapter extends RalretorBaseAdapter<CouponBo> {
	
	private Context mContext = null;

	public MainPageBarCouponAdapter(Context context, List<CouponBo> list) {
		super(context, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_page_bar_coupon_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		CouponBo couponBo = (CouponBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Hidden first because a recycled card may still show it. Only the obtained branch shows
		// it again.
		viewHolder.couponGotStatus.setVisibility(View.GONE);
		// Type 1 shows the name and content text without the yuan unit. Type 2 shows the recharge
		// label and an amount with the unit. Any other type sets neither, so the card keeps the
		// texts and unit visibility it last displayed.
		if (couponBo.couponType == 1) {
			viewHolder.couponType.setText(couponBo.couponName); //优惠券名称
			viewHolder.couponName.setText(couponBo.content);
			viewHolder.unitView.setVisibility(View.GONE);
		} else if(couponBo.couponType == 2){
			viewHolder.couponType.setText(R.string.recharge_coupon);
			// The test multiplies the amount by 1000 and checks whether the product is a multiple
			// of ten.
			if(couponBo.amount * 1000 % 10 == 0){
				// The amount is printed with its fraction, so 12 prints as 12.0 and 12.7 as 12.7.
				viewHolder.couponName.setText(String.valueOf(couponBo.amount) + "元");
			}else{
				// Here the cast drops the fraction. An amount of 12.345, whose product ends in 5,
				// shows as 12元.
				viewHolder.couponName.setText(Integer.toString((int)couponBo.amount) + "元");
			}
			viewHolder.unitView.setVisibility(View.VISIBLE);	
		}
		
		// Types 2, 5 and 6 put a number into their string resource: type 2 uses type2Days, and
		// types 5 and 6 use signInDays. Any other type hides the condition layout.
		switch (couponBo.bagType) {
		case 1:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(R.string.all_member_get);
			break;
		case 2:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(context.getString(R.string.some_uncome_member_get, couponBo.type2Days));
			break;
		case 3:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(R.string.femail_get);
			break;
		case 4:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(R.string.new_menber_use);
			break;
		case 5:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(context.getString(R.string.continuity_member_get, couponBo.signInDays));
			break;
		case 6:
			viewHolder.newLayout.setVisibility(View.VISIBLE);
			viewHolder.newMemberText.setText(context.getString(R.string.cumulative_member_get, couponBo.signInDays));
			break;
		default:
			viewHolder.newLayout.setVisibility(View.GONE);
			break;
		}
		
		// 0 means not yet obtained and gives white text with the normal background and lines.
		// Every other value gives the emptyview_text colour, the obtained background and lines,
		// and the got marker. Both branches set all four text colours and both lines, so a
		// recycled card never mixes the two schemes.
		if (couponBo.isObtained == 0) {
			viewHolder.couponType.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.couponName.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.newMemberText.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.unitView.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.itemLayout.setBackgroundResource(R.drawable.icon_main_page_coupon_bg);
			viewHolder.newLine1.setImageResource(R.drawable.new_menber_line);
			viewHolder.newLine2.setImageResource(R.drawable.new_menber_line);
		} else {
			viewHolder.couponType.setTextColor(mContext.getResources().getColor(R.color.emptyview_text));
			viewHolder.couponName.setTextColor(mContext.getResources().getColor(R.color.emptyview_text));
			viewHolder.newMemberText.setTextColor(mContext.getResources().getColor(R.color.emptyview_text));
			viewHolder.unitView.setTextColor(mContext.getResources().getColor(R.color.emptyview_text));
			viewHolder.itemLayout.setBackgroundResource(R.drawable.icon_main_page_coupon_got_bg);
			viewHolder.couponGotStatus.setVisibility(View.VISIBLE);
			viewHolder.newLine1.setImageResource(R.drawable.new_menber_line_received);
			viewHolder.newLine2.setImageResource(R.drawable.new_menber_line_received);
		}
		return convertView;
	}
	
	/**
	 * Each field is bound by AnnotateUtil.initBindView using the id in its annotation, once per
	 * inflated card.
	 */
	private final class ViewHolder {
		/**
		 * 优惠券布局
		 */
		@BindView(id = R.id.item_layout)
		public RelativeLayout itemLayout;
		/**
		 * 优惠券类型
		 */
		@BindView(id = R.id.coupon_type)
		public TextView couponType;
		
		/**
		 * 优惠券信息
		 */
		@BindView(id = R.id.coupon_name)
		public TextView couponName;
		
		/**
		 * 单位元
		 */
		@BindView(id = R.id.unit)
		public TextView unitView;
		
		/**
		 * 领取条件说明
		 */
		@BindView(id = R.id.newMemberText)
		public TextView newMemberText;
		
		/**
		 * 优惠券领取状态
		 */
		@BindView(id = R.id.coupon_got_status)
		public ImageView couponGotStatus;
		
		/**
		 * 左边线
		 */
		@BindView(id = R.id.newLine1)
		public ImageView newLine1;
		
		/**
		 * 右边线
		 */
		@BindView(id = R.id.newLine2)
		public ImageView newLine2;
		
		/**
		 * Its visibility is set on every bind by the bagType switch.
		 */
		@BindView(id = R.id.newLayout)
		public LinearLayout newLayout;
		
		
	}
}
