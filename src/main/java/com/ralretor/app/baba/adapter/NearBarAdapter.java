/*
 * Binds nearby-bar rows from a BarBo: name, address, avatar, feature badges, a remaining-seat
 * label, a distance and an average price. Each badge, the seat label, the distance and the price
 * views are set or hidden on every bind, so recycled rows do not keep stale values. getData
 * returns an item after clamping the requested index to the list's bounds.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;

import java.util.List;

public class NearBarAdapter extends RalretorBaseAdapter<BarBo> {

  public NearBarAdapter(Context context, List<BarBo> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.layout_bar_info_item, null);
      NearViewHolder viewHolder = new NearViewHolder();
      AnnotateUtil.initBindView(viewHolder, convertView);
      convertView.setTag(viewHolder);
    }

    BarBo barBo = (BarBo) getItem(position);
    NearViewHolder viewHolder = (NearViewHolder) convertView.getTag();
    viewHolder.addressText.setText(barBo.address);
    viewHolder.barNameText.setText(barBo.name);
    // Each feature flag counts as on only when it equals 1; 0 or any other value hides its badge.
    if (barBo.isValidPackage == 1) {
      viewHolder.canPackage.setVisibility(View.VISIBLE);
    } else {
      viewHolder.canPackage.setVisibility(View.GONE);
    }
    viewHolder.canMapseat.setVisibility(barBo.hasSeatMap == 1 ? View.VISIBLE : View.GONE);
    if (barBo.rechargeSwitch == 1) {
      viewHolder.canRechargeImg.setVisibility(View.VISIBLE);
    } else {
      viewHolder.canRechargeImg.setVisibility(View.GONE);
    }
    if (barBo.bookSeat == 1) {
      viewHolder.canBookSeatImg.setVisibility(View.VISIBLE);
    } else {
      viewHolder.canBookSeatImg.setVisibility(View.GONE);
    }
    if (barBo.isValidCoupon == 1) {
      viewHolder.canCouponImg.setVisibility(View.VISIBLE);
    } else {
      viewHolder.canCouponImg.setVisibility(View.GONE);
    }
    // restSeat is an object type, so the null test must come before the comparison to avoid
    // unboxing null; 12 picks the first label, null the second and 7 the third.
    if (barBo.restSeat != null && barBo.restSeat >= 10) {
      viewHolder.restSeatTxt.setText("余座>10");// 余座>10
    } else if (barBo.restSeat == null) {
      viewHolder.restSeatTxt.setText("暂无余座信息");// 暂无余座信息
    } else {
      viewHolder.restSeatTxt.setText("余座<10");// 余座<10
    }

    // If distance or the helper's result is null, the text stays empty, so a recycled row does not
    // keep its old distance.
    viewHolder.distanceText.setText("");
    if (barBo.distance != null) {
      // The helper's two-element result is joined in order, with no separator.
      String[] distanceDescribe = BabaHelper.getDistanceInfo(context, barBo.distance);
      if (distanceDescribe != null) {
        viewHolder.distanceText.setText(distanceDescribe[0] + distanceDescribe[1]);
      }
    }

    boolean isInfoNone = false;
    // A blank perfee hides both price views and switches the cost label to the no-information
    // string.
    if (StringUtils.isBlank(barBo.perfee)) {
      viewHolder.averageText.setVisibility(View.GONE);
      viewHolder.priceText.setVisibility(View.GONE);
      isInfoNone = true;
    } else {
      viewHolder.averageText.setVisibility(View.VISIBLE);
      viewHolder.priceText.setVisibility(View.VISIBLE);
      // perfee is parsed as a float and divided by 100, so "350" becomes 3.5 before doubleSetScale
      // is applied with 1; a non-numeric value makes Float.valueOf throw NumberFormatException.
      viewHolder.priceText
          .setText(String.valueOf(NumberUtils.doubleSetScale(1, Float.valueOf(barBo.perfee) / 100.0F)));
    }
    viewHolder.costText.setText(isInfoNone ? R.string.rate_info_none : R.string.rate_unit);
    ImageLoaderUtils.createImageLoader(context).displayImage(
        BabaHelper.getImageUrl(context, barBo.avatar), viewHolder.barAvatarImg,
        BabaConstants.BAR_AVATAR_OPTIONS);

    return convertView;
  }

  /**
   * Clamps the index into the list: -3 returns the first item, 20 on a 5-item list returns the
   * item at index 4, and in-range indexes pass through.
   */
  public BarBo getData(int oper) {
    if (oper < 0) {
      oper = 0;
    } else if (oper > list.size() - 1) {
      oper = list.size() - 1;
    }
    return list.get(oper);
  }

  private final class NearViewHolder {
    @BindView(id = R.id.address_text)
    public TextView addressText;
    @BindView(id = R.id.average_text)
    public TextView averageText;
    @BindView(id = R.id.cost_text)
    public TextView costText;
    @BindView(id = R.id.price_text)
    public TextView priceText;
    @BindView(id = R.id.barname_text)
    public TextView barNameText;
    @BindView(id = R.id.rest_seat)
    public TextView restSeatTxt;
    @BindView(id = R.id.distance_text)
    public TextView distanceText;
    @BindView(id = R.id.can_mapseat)
    public ImageView canMapseat;
    @BindView(id = R.id.can_recharge)
    public ImageView canRechargeImg;
    @BindView(id = R.id.can_bookseat)
    public ImageView canBookSeatImg;
    @BindView(id = R.id.can_coupon)
    public ImageView canCouponImg;
    @BindView(id = R.id.can_package)
    public ImageView canPackage;
    @BindView(id = R.id.bar_avatar)
    public RoundAngleImageView barAvatarImg;
  }
}
