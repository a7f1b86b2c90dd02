/*
 * Binds booking items to custom item layouts, creating a layout only when no recycled one exists.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.ui.view.BookSeatItemLayout;

import java.util.List;

/**
 * 预定
 */
public class BookSeatAdapter extends RalretorBaseAdapter<BookSeatInfoBo> {

	public BookSeatAdapter(Context context, List<BookSeatInfoBo> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new BookSeatItemLayout(context);
		}
		
		BookSeatInfoBo itemBo = (BookSeatInfoBo)getItem(position);
		// A null item leaves the recycled row showing whatever it was last filled with.
		if (itemBo != null) {
			((BookSeatItemLayout)convertView).fillView(itemBo);
		} 
		return convertView;
	}

}
