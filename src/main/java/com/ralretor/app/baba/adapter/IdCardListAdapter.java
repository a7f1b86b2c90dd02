/*
 * Lists RechargeUserIdCardBo entries for choosing an ID card. A row shows a bound label when
 * isBind is 1 and a check image when its idCard equals the card given to the constructor. When its
 * idCard is "0", it shows an add-new image and label in place of the number. The current card is
 * fixed at construction.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class IdCardListAdapter extends RalretorBaseAdapter<RechargeUserIdCardBo> {

	/**
	 * Compared with equals against each row's idCard, so it must be non-null.
	 */
	private String mCurrentIdCard;

	public IdCardListAdapter(Context context, List<RechargeUserIdCardBo> idCardBos, String idCard) {
		super(context, idCardBos);
		mCurrentIdCard = idCard;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_id_card, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		RechargeUserIdCardBo idCardBo = (RechargeUserIdCardBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (idCardBo.isBind == 1) {
			viewHolder.currentBindTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.currentBindTv.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the image's space, so the text stays aligned whether or not the row is
		// chosen. The drawable is set each time the image is shown.
		if (mCurrentIdCard.equals(idCardBo.idCard)) {
			viewHolder.chooseImg.setVisibility(View.VISIBLE);
			viewHolder.chooseImg.setImageResource(R.drawable.icon_sign_reward);
		} else {
			viewHolder.chooseImg.setVisibility(View.INVISIBLE);
		}
		// "0" marks the entry for adding a new card, and every idCard must be non-null for this
		// equals. If the current card is also "0", that row shows the check image too.
		if (idCardBo.idCard.equals("0")) {
			viewHolder.addNewIdCardImg.setVisibility(View.VISIBLE);
			viewHolder.idCardTv.setText(R.string.add_new_id_card);
		} else {
			viewHolder.addNewIdCardImg.setVisibility(View.GONE);
			viewHolder.idCardTv.setText(idCardBo.idCard);
		}
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id = R.id.id_card)
		public TextView idCardTv;
		@BindView(id = R.id.choose_img)
		public ImageView chooseImg;
		@BindView(id = R.id.add_new_id_card)
		public ImageView addNewIdCardImg;
		@BindView(id = R.id.current_bind)
		public TextView currentBindTv;
	}
}
