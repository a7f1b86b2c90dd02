/*
 * Shows the trimmed name of each selectable booking entry in a simple inflated row.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatGirlBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 校花列表选择适配器
 * @ClassName: BookSeatGirlListAdapter
 */
public class BookSeatGirlListAdapter  extends RalretorBaseAdapter<BookSeatGirlBo> {
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param waitSeatList
	 */
	public BookSeatGirlListAdapter(Context context, List<BookSeatGirlBo> waitSeatList) {
		super(context, waitSeatList);
		// Holds the same context the base class receives; getView uses the base field.
		this.mContext = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.layout_bookseat_girl_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			// The holder is built only for new rows; recycled rows reuse the one stored in their
			// tag.
			convertView.setTag(viewHolder);
		}
		BookSeatGirlBo bookSeatGirlBo = (BookSeatGirlBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The name is trimmed for display, so a null seatName would throw here.
		viewHolder.girlName.setText(bookSeatGirlBo.seatName.trim());

		return convertView;

	}

	private final class ViewHolder {
		@BindView(id = R.id.girl_name)
		public TextView girlName;
	}

}
