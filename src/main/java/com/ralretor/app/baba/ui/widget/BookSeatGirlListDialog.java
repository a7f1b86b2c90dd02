/*
 * Shows an animated GIF above a grid of BookSeatGirlBo entries, in a panel three quarters of the
 * screen wide, closable by tapping outside. Before the grid adapter is built, initView cuts the
 * list to at most 30 entries. The list object passed to the constructor is itself shortened.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatGirlListAdapter;
import com.ralretor.app.baba.bo.BookSeatGirlBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

@BindLayout(layout=R.layout.layout_bookseat_girl_list)
public class BookSeatGirlListDialog extends RalretorDialog{
	
	private List<BookSeatGirlBo> listData;
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	@BindView(id=R.id.gif)
	private GifView gif;
	
	//显示座位列表
	@BindView(id=R.id.seat_name_girl)
	private GridView seatNameGirl;
	
	public BookSeatGirlListDialog(Context context,List<BookSeatGirlBo> listData) {
		super(context, R.style.baba_dialog);
		this.listData = listData;
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		gif.setMovieResource(R.raw.icon_bookseat_girl_gif);
		
		setCanceledOnTouchOutside(true);
		
      
		//最多显示30个
		int size = listData.size();
		// Removes from the end backwards so each index is still valid as it is removed. For
		// example, 35 items lose indices 34 down to 30, leaving 0 to 29; 30 or fewer are left as
		// they are.
		if (size>30) {
			for (int i = size-1; i>29; i--) {
				listData.remove(i);
			}
		}
		// The adapter receives the trimmed list, so the grid never shows more than 30 cells.
		BookSeatGirlListAdapter seatNetAdapter = new BookSeatGirlListAdapter(mContext, listData);
		//设置适配器
		seatNameGirl.setAdapter(seatNetAdapter);
		seatNameGirl.setFocusable(false);
	}
}
