/*
 * Reuses UserPrizeAdapter unchanged, only fixing its third constructor argument to false.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;

import com.ralretor.app.baba.bo.PrizeBo;

import java.util.List;

/**
 * 我的奖品列表（getPrizeList的PrizeBo），行的显示同UserPrizeAdapter
 */
public class UserPrizeNewAdapter extends UserPrizeAdapter {

	public UserPrizeNewAdapter(Context context, List<PrizeBo> listItems) {
		super(context, listItems, false);
	}
}
