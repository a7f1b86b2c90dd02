/*
 * Binds followed-bar records to list rows. getView inflates layout_bar_info_item only for new
 * rows, caches the child views in a NearViewHolder through AnnotateUtil's @BindView injection, and
 * keeps that holder in the view tag. It then fills in the name, address, feature badges, seat
 * text, distance, average price and avatar from the FollowBarBo at that position. Distance depends
 * on the user coordinates stored by setUserLocation, and a -1 in either coordinate suppresses it.
 * getData gives clamped positional access to the same list.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.FollowBarBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;

import java.util.List;

public class FollowedBarAdapter extends RalretorBaseAdapter<FollowBarBo> {

	/**
	 * User latitude used for the distance text. A value of -1 here or in the longitude field turns
	 * the distance off in getView.
	 */
	private double mUserLatitude;

	private double mUserLontitude;

	/**
	 * Only stores the coordinates. Rows already on screen keep their old distance text until
	 * getView runs for them again.
	 */
	public void setUserLocation(double userLatitude, double userLontitude) {
		this.mUserLatitude = userLatitude;
		this.mUserLontitude = userLontitude;
	}

	public FollowedBarAdapter(Context context, List<FollowBarBo> list) {
		super(context, list);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets its holder bound once and stored as the view tag. Recycled rows reuse
		// that tag, so every field below must be set on each call or values from another bar would
		// show.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_bar_info_item, null);
			NearViewHolder viewHolder = new NearViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		FollowBarBo barBo = (FollowBarBo) getItem(position);
		final NearViewHolder viewHolder = (NearViewHolder) convertView.getTag();
		viewHolder.addressText.setText(barBo.address);
		viewHolder.barNameText.setText(barBo.name);

		// Each flag is compared with 1, so any other value, including 0, hides the badge. GONE
		// removes the badge from the layout instead of leaving a gap.
		viewHolder.canMapseat.setVisibility(barBo.hasSeatMap == 1 ? View.VISIBLE : View.GONE);
		// 是否有套餐
		if (barBo.isValidPackage == 1) {
			viewHolder.canPackage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.canPackage.setVisibility(View.GONE);
		}
		// 是否可充值
		if (barBo.rechargeSwitch == 1) {
			viewHolder.canRechargeImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.canRechargeImg.setVisibility(View.GONE);
		}
		// 是否可订座
		if (barBo.bookSeat == 1) {
			viewHolder.canBookSeatImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.canBookSeatImg.setVisibility(View.GONE);
		}
		// 是否可用优惠券
		if (barBo.isValidCoupon == 1) {
			viewHolder.canCouponImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.canCouponImg.setVisibility(View.GONE);
		}
		// 余座信息
		if (barBo.restSeat != null && barBo.restSeat >= 10) {
			// The null test runs first, so the boxed restSeat is never unboxed when it is absent.
			// 10 or more takes this branch, 9 falls to the last branch, and null takes the middle
			// one.
			viewHolder.restSeatTxt.setText("余座>10");
		} else if (barBo.restSeat == null) {
			viewHolder.restSeatTxt.setText("暂无余座信息");
		} else {
			viewHolder.restSeatTxt.setText("余座<10");
		}

		// 计算距离
		viewHolder.distanceText.setText("");
		// The text is cleared just above, so a recycled row shows no old distance when any check
		// fails. Both bar coordinates must be present and neither user coordinate may be -1. A
		// distance of -1 or a null description also leaves the text empty.
		if (barBo.longitude != null && barBo.latitude != null && (mUserLontitude != -1) && (mUserLatitude != -1)) {
			// Longitude is passed before latitude, for both the user and the bar.
			int distance = BabaHelper.getLongDistance(mUserLontitude, mUserLatitude, barBo.longitude, barBo.latitude);
			if (distance != -1) {
				String[] distanceDescribe = BabaHelper.getDistanceInfo(context, distance);
				if (distanceDescribe != null) {
					// The two description parts are joined with no separator.
					viewHolder.distanceText.setText(distanceDescribe[0] + distanceDescribe[1]);
				}
			}
		}
		// 人均消费
		boolean isNoPrice = false;
		// A blank perfee hides both price views and sets isNoPrice, so costText shows the no-price
		// string instead of the unit.
		if (StringUtils.isBlank(barBo.perfee)) {
			viewHolder.averageText.setVisibility(View.GONE);
			viewHolder.priceText.setVisibility(View.GONE);
			isNoPrice = true;
		} else {
			viewHolder.averageText.setVisibility(View.VISIBLE);
			viewHolder.priceText.setVisibility(View.VISIBLE);
			// perfee must parse as a float, or Float.valueOf throws NumberFormatException. It is
			// divided by 100 before being passed to NumberUtils.doubleSetScale with 1, so "2550"
			// gives 25.5.
			viewHolder.priceText.setText(String.valueOf(NumberUtils.doubleSetScale(1, Float.valueOf(barBo.perfee) / 100)));
		}
		viewHolder.costText.setText(isNoPrice ? R.string.rate_info_none : R.string.rate_unit);

		// A loader is obtained from ImageLoaderUtils on every bind. The avatar path goes through
		// BabaHelper.getImageUrl to form the URL that is displayed.
		ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(context);
		String url = BabaHelper.getImageUrl(context, barBo.avatar);
		imageLoader.displayImage(url, viewHolder.barAvatarImg, BabaConstants.BAR_AVATAR_OPTIONS);
		return convertView;
	}

	private final class NearViewHolder {
		@BindView(id = R.id.address_text)
		public TextView addressText;
		@BindView(id = R.id.barname_text)
		public TextView barNameText;
		@BindView(id = R.id.bar_avatar)
		public RoundAngleImageView barAvatarImg;

		@BindView(id = R.id.distance_text)
		public TextView distanceText;
		@BindView(id = R.id.can_mapseat)
		public ImageView canMapseat;
		@BindView(id = R.id.can_package)
		public ImageView canPackage;
		@BindView(id = R.id.average_text)
		public TextView averageText;
		@BindView(id = R.id.price_text)
		public TextView priceText;
		@BindView(id = R.id.cost_text)
		public TextView costText;
		@BindView(id = R.id.rest_seat)
		public TextView restSeatTxt;
		@BindView(id = R.id.can_recharge)
		public ImageView canRechargeImg;
		@BindView(id = R.id.can_bookseat)
		public ImageView canBookSeatImg;
		@BindView(id = R.id.can_coupon)
		public ImageView canCouponImg;
	}

	/**
	 * Clamps out-of-range positions to the ends of the list. For example, -3 returns the first
	 * item, and with 5 items position 9 returns the item at index 4.
	 */
	public FollowBarBo getData(int position) {
		int index = 0;
		if (position < 0) {
			index = 0;
		} else if (position > list.size() - 1) {
			index = list.size() - 1;
		} else {
			index = position;
		}
		return list.get(index);
	}

}
