/*
 * Binds each BookSeatInfoBo queue order to a recycled row showing its state, counts, cost, times
 * and bar. The status field drives both the wording and the colours. Statuses 1 and 2 get the
 * green button, highlighted colours and a visible continue control, and other statuses are drawn
 * grey. The cost line is built as a SpannableString so that only the amount is recoloured. Clicks
 * on the continue control go to the BookWaitOrderOperation given at construction, together with
 * the row's record and position.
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
import com.ralretor.app.baba.ui.bookorder.BookWaitOrderOperation;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class BookSeatWaitOrderAdapter extends RalretorBaseAdapter<BookSeatInfoBo>{
	/**
	 * Receives continue clicks; when it is null, those clicks do nothing.
	 */
	private BookWaitOrderOperation listener;
	/**
	 * Applies to every row: when false, ordernum_text is hidden whatever the status.
	 */
	private boolean isShow;
	public BookSeatWaitOrderAdapter(Context context,
			List<BookSeatInfoBo> records,BookWaitOrderOperation listener,boolean isShow) {
		super(context, records);
		this.listener=listener;
		this.isShow=isShow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder is created and bound only when a row is inflated. Recycled rows reuse the
		// holder stored in the tag, so each bind must set every view field to clear state left by
		// the previous record.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_bookseat_wait_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		final BookSeatInfoBo bookSeatInfoBo=(BookSeatInfoBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		// orders still waiting or seated are shown as active (green)
		boolean isGreenButton=false;
		if(bookSeatInfoBo.status==1||bookSeatInfoBo.status==2){
			isGreenButton=true;
		}
		
		viewHolder.type_text.setBackgroundResource(isGreenButton?R.drawable.bookseat_button_green:R.drawable.bookseat_button_grey); 
		viewHolder.typemore_text.setTextColor(isGreenButton?context.getResources().getColor(R.color.text_info):context.getResources().getColor(R.color.text_title)); 
		viewHolder.ordertype_text.setTextColor(isGreenButton?context.getResources().getColor(R.color.color_seat_01):context.getResources().getColor(R.color.text_title)); 
		viewHolder.time_text.setTextColor(isGreenButton?context.getResources().getColor(R.color.text_info):context.getResources().getColor(R.color.text_title)); 
		// Visibility comes from the adapter-wide flag, while the colour follows the row's status.
		viewHolder.ordernum_text.setVisibility(isShow?View.VISIBLE:View.GONE); 
		viewHolder.ordernum_text.setTextColor(isGreenButton?context.getResources().getColor(R.color.text_info):context.getResources().getColor(R.color.text_title)); 
		// Only statuses 1 and 2 offer the continue control; for any other status it is hidden.
		viewHolder.goon_text.setVisibility(isGreenButton?View.VISIBLE:View.GONE); 
		
		String ordernum="";
		// This is the total minus the queue total, e.g. total 10 and queueTotal 7 give 3. The
		// count string is shown only when the result is above zero; otherwise the line gets empty
		// text.
		int seatcountcancel=bookSeatInfoBo.total-bookSeatInfoBo.queueTotal;
		if(bookSeatInfoBo.status==1){
			//排队中
			String ordertypename=context.getString(R.string.bookseat_status_waiting_new);
			ordernum=seatcountcancel>0?context.getString(R.string.bookseat_waitseat_cancel_count, seatcountcancel):"";
			viewHolder.ordernum_text.setText(ordernum);
			viewHolder.ordertype_text.setText(ordertypename);
			// Overrides the colour set above, so status 1 uses seat_count instead of
			// color_seat_01.
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.seat_count));
		}else if(bookSeatInfoBo.status==2){
			//排队成功
			String ordertypename=context.getString(R.string.bookseat_waitseat_sueess);
			ordernum=seatcountcancel>0?context.getString(R.string.bookseat_waitseat_cancel_count, seatcountcancel):"";
			viewHolder.ordernum_text.setText(ordernum);
			viewHolder.ordertype_text.setText(ordertypename);
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.color_seat_01));
		}else if(bookSeatInfoBo.status==3){
			String ordertypename=context.getString(R.string.bookseat_result_canceled);
			viewHolder.ordernum_text.setText(seatcountcancel>0?context.getString(R.string.bookseat_waitseat_cancel_count, seatcountcancel):"");
			viewHolder.ordertype_text.setText(ordertypename);
		}else if(bookSeatInfoBo.status==4){
			String ordertypename=context.getString(R.string.bookseat_result_finished);
			viewHolder.ordernum_text.setText(seatcountcancel>0?context.getString(R.string.bookseat_waitseat_cancel_count, seatcountcancel):"");
			viewHolder.ordertype_text.setText(ordertypename);
		}
		
		String moneyStr="";
		String moneyInfo="";
		// Both branches format the same expected cost; only the template around it differs, the
		// planned-cost one for active orders and the cost one for the rest.
		if(isGreenButton){
			moneyStr=BabaHelper.getMoneyStr(bookSeatInfoBo.expectedCost);
			moneyInfo=context.getString(R.string.pay_netcharge_money_plan, moneyStr);
		}else{
			moneyStr=BabaHelper.getMoneyStr(bookSeatInfoBo.expectedCost);
			moneyInfo=context.getString(R.string.pay_netcharge_money_cost, moneyStr);
		}
		
		SpannableString sp2 = new SpannableString(moneyInfo);
		// Finds the formatted amount inside the full sentence, so the span covers exactly its
		// characters, from index to index plus the amount's length.
		int index=moneyInfo.indexOf(moneyStr);
		sp2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), index, (index+moneyStr.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		viewHolder.cost_text.setText(sp2);
		
		//提交时间
		String time=DateUtils.date2String(new Date(bookSeatInfoBo.submitTime*1000L),"yyyy-MM-dd HH:mm");
		// submitTime is read as seconds: multiplying by 1000L gives milliseconds in long
		// arithmetic for Date, which is then formatted to the minute.
		viewHolder.time_text.setText(time);
		
		//酒吧名称
		viewHolder.barname_text.setText(bookSeatInfoBo.barName);
		
		//排位号
		viewHolder.order_text.setText(context.getString(R.string.bookseat_waitseat_orderid,bookSeatInfoBo.orderId));
		
		//保留时间
		String arravedTime=DateUtils.date2String(new Date(bookSeatInfoBo.arriveTime*1000L),"HH:mm");
		// arriveTime is likewise in seconds and is shown as hours and minutes only.
		viewHolder.keeptime_text.setText(arravedTime);
		//排队人数
		viewHolder.seatcount_text.setText(context.getString(R.string.bookseat_waitseat_count,bookSeatInfoBo.total));
		
		// A new listener is set on each bind and captures this call's record and position, so a
		// recycled row never reports the record it showed before.
		viewHolder.goon_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.gono(bookSeatInfoBo, position);
				}
			}
		});
		return convertView;
	}
	
	private final class ViewHolder {
		@BindView(id = R.id.type_text)
		public TextView type_text;
		
		@BindView(id = R.id.typemore_text)
		public TextView typemore_text;
		
		@BindView(id = R.id.ordertype_text)
		public TextView ordertype_text;
		
		@BindView(id = R.id.time_text)
		public TextView time_text;//时间
		
		@BindView(id = R.id.ordernum_text)
		public TextView ordernum_text;
		
		@BindView(id = R.id.cost_text)
		public TextView cost_text;//花费
		
		@BindView(id = R.id.barname_text)
		public TextView barname_text;//酒吧名
		
		@BindView(id = R.id.order_text)
		public TextView order_text;//排队号
		
		@BindView(id = R.id.keeptime_text)
		public TextView keeptime_text;//订座时间
		
		@BindView(id = R.id.seatcount_text)
		public TextView seatcount_text;//订座人数
		
		@BindView(id = R.id.goon_text)
		public TextView goon_text;
	}

}
