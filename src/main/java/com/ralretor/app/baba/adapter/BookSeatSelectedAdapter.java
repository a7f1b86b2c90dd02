/*
 * Lists the seats picked for booking, showing the area name for VIP entries and the seat name
 * otherwise, both lowercased.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 选择的位置列表
 * @ClassName: BookSeatSelectedAdapter
 */
public class BookSeatSelectedAdapter extends RalretorBaseAdapter<BookSeatBo>
{
	private Context mContext;
	
	/**
	 * 构造方法
	 * @param context
	 * @param waitSeatList
	 */
	public BookSeatSelectedAdapter(Context context, List<BookSeatBo> waitSeatList)
	{
		super(context, waitSeatList);
		// Holds the same context the base class receives; getView uses the base field.
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.layout_bookseat_selected_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		final BookSeatBo bookSeatSelectBo = (BookSeatBo)getItem(position);
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		// VIP区域显示区域名，普通区域显示具体座位
		if (bookSeatSelectBo.vip == 1) 
		{
			// A VIP entry is named by its area alone, so several picks in one VIP area all show
			// the same text; area or name must be non-null for toLowerCase.
			viewHolder.select_name.setText(bookSeatSelectBo.area.toLowerCase());
		}
		else 
		{
			viewHolder.select_name.setText(bookSeatSelectBo.name.toLowerCase());
		}
		return convertView;
		
	}

	private final class ViewHolder
	{
		@BindView(id = R.id.select_name)
		public TextView select_name;
		
		@BindView(id = R.id.btn_delete)
		public ImageView btn_delete;
	}
	
	public interface BookseatSelectedDelete 
	{
		void deledtSeat();
	}

}
