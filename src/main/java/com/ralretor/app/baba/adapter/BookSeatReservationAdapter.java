/*
 * Lists booking orders, styling each row as active or ended from its numeric status. The amount,
 * times, bar name, order number and seat description are filled in from the item. Continue and
 * cancel buttons are shown only for active orders, and their clicks are forwarded to the listener
 * with the item and its position. Because rows are recycled, every visible property and both click
 * handlers are set again on each bind.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.ui.bookorder.BookSeatOrderOperation;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 预定订单列表
 * 
 * @ClassName: BookSeatReservationAdapter
 */
public class BookSeatReservationAdapter extends RalretorBaseAdapter<BookSeatInfoBo>
{
	/**
	 * May be null; button clicks then do nothing.
	 */
	private BookSeatOrderOperation listener;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param waitSeatList
	 */
	public BookSeatReservationAdapter(Context context, List<BookSeatInfoBo> waitSeatList, BookSeatOrderOperation listener)
	{
		super(context, waitSeatList);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.layout_bookseat_order_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		final BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo)getItem(position);
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		boolean isExpired = false;
		
		// 状态 0、1、2 为进行中的订单，其余为已结束
		if (bookSeatInfoBo.status == 0 || bookSeatInfoBo.status == 1 || bookSeatInfoBo.status == 2)
		{
			isExpired = false;
		}
		else
		{
			isExpired = true;
		}
		
		
		// 修改按钮的背景
		viewHolder.type_text.setBackgroundResource(isExpired ? R.drawable.bookseat_button_grey : R.drawable.bookseat_button_blue);
		// 标题显示修改
		viewHolder.typemore_text.setTextColor(isExpired ? context.getResources().getColor(R.color.text_title) : context.getResources().getColor(R.color.text_info));
		// 订单状态显示修改
		viewHolder.ordertype_text.setTextColor(isExpired ? context.getResources().getColor(R.color.text_title) : context.getResources().getColor(R.color.color_seat_01));
		// 时间显示修改
		viewHolder.time_text.setTextColor(isExpired ? context.getResources().getColor(R.color.text_title) : context.getResources().getColor(R.color.text_info));
		
		// Ended orders hide both action buttons, so their click handlers set below never fire.
		viewHolder.goon_text.setVisibility(isExpired ? View.GONE : View.VISIBLE);// 去预约按钮
		viewHolder.cancel_text.setVisibility(isExpired ? View.GONE : View.VISIBLE);// 取消按钮
		
		// 设置展示状态值
		if (!isExpired)
		{
			// All active statuses share the success label.
			viewHolder.ordertype_text.setText(context.getString(R.string.bookseat_status_success_title));
		}
		else
		{
			// Ended orders map to labels: 6 or 7 cancelled, 4 or 5 finished, and any other value
			// such as 3 or 8 the failure label.
			if (bookSeatInfoBo.status == 6 || bookSeatInfoBo.status == 7)
			{
				viewHolder.ordertype_text.setText(context.getString(R.string.bookseat_cancel_order));
			}
			else if(bookSeatInfoBo.status == 4 || bookSeatInfoBo.status == 5)
			{
				viewHolder.ordertype_text.setText(context.getString(R.string.bookseat_result_finished));
			}
			else
			{
				viewHolder.ordertype_text.setText(context.getString(R.string.bookseat_status_fail_title));
			}
		}
		
		// 设置金额展示
		String moneyStr;
		String moneyInfo;
		// Ended orders show the actual cost with the cost template; active ones show the planned
		// spend with the plan template.
		if (isExpired)
		{
			moneyStr = BabaHelper.getMoneyStr(bookSeatInfoBo.costMoney);
			moneyInfo = context.getString(R.string.pay_netcharge_money_cost, moneyStr);
		}
		else
		{
			moneyStr = BabaHelper.getMoneyStr(bookSeatInfoBo.expenseMoney);
			moneyInfo = context.getString(R.string.pay_netcharge_money_plan, moneyStr);
		}
		SpannableString sp = new SpannableString(moneyInfo);
		// The first occurrence of the formatted amount inside the message is colored. For an
		// amount of 6 characters found at index 4, the span covers 4 to 10.
		int start = moneyInfo.indexOf(moneyStr);
		int end = start + moneyStr.length();
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// After this, submit and arrive times are taken as seconds and multiplied by 1000L for
		// Date; the long literal keeps the product from overflowing int.
		viewHolder.cost_text.setText(sp);
		
		// 设置时间
		viewHolder.time_text.setText(DateUtils.date2String(new Date(bookSeatInfoBo.submitTime * 1000L), "yyyy-MM-dd HH:mm"));
		
		// 设置BAR名称
		viewHolder.barname_text.setText(bookSeatInfoBo.barName);
		
		// 设置单号
		viewHolder.order_text.setText(context.getString(R.string.bookseat_waitseat_orderid, bookSeatInfoBo.orderId));

		// 设置保留时间
		viewHolder.keeptime_text.setText(DateUtils.date2String(new Date(bookSeatInfoBo.arriveTime * 1000L), "HH:mm"));

		// 设置邻近座位
		String seatDescribe;
		// A value of 1 selects the adjacent-seat wording and any other value the non-adjacent one;
		// both are formatted with the seat count.
		if (bookSeatInfoBo.nearSeat == 1)
		{
			seatDescribe = context.getString(R.string.bookseat_nearseat_yes_order, bookSeatInfoBo.seatNum);
		}
		else
		{
			seatDescribe = context.getString(R.string.bookseat_nearseat_no_order, bookSeatInfoBo.seatNum);
		}
		viewHolder.seatcount_text.setText(seatDescribe);
		
		// The item and position are captured as finals, so re-setting the handler on each bind
		// keeps a recycled row pointing at its current order.
		viewHolder.goon_text.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (null != listener)
				{
					listener.gono(bookSeatInfoBo, position);
				}
			}
		});
		
		viewHolder.cancel_text.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (null != listener)
				{
					listener.deleteOrder(bookSeatInfoBo, position);
				}
			}
		});

		return convertView;
	}

	private final class ViewHolder
	{
		@BindView(id = R.id.type_text)
		public TextView type_text;
		@BindView(id = R.id.typemore_text)
		public TextView typemore_text;
		@BindView(id = R.id.ordertype_text)
		public TextView ordertype_text;
		@BindView(id = R.id.time_text)
		public TextView time_text;
		@BindView(id = R.id.barname_text)
		public TextView barname_text;
		@BindView(id = R.id.order_text)
		public TextView order_text;
		@BindView(id = R.id.keeptime_text)
		public TextView keeptime_text;
		@BindView(id = R.id.cost_text)
		public TextView cost_text;
		@BindView(id = R.id.seatcount_text)
		public TextView seatcount_text;
		@BindView(id = R.id.goon_text)
		public TextView goon_text;
		@BindView(id = R.id.cancel_text)
		public TextView cancel_text;
	}
}
