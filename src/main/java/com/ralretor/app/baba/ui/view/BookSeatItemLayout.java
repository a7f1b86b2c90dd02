/*
 * Shows one seat-booking record in a list: bar, area, seat type, booking time, a state badge and,
 * for successful bookings, the arrival time. fillView reads a BookSeatInfoBo and repaints every
 * text and the badge background. The public view fields let list code reach the row's views, such
 * as the delete button, directly.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.util.Date;

/**
 * 订座列表记录 项
 *            
 */

@BindLayout(layout = R.layout.layout_bookseat_listitem)
public class BookSeatItemLayout extends RalretorRelativeLayout {
	@BindView(id = R.id.barname_text)
	public TextView barNameText;
	@BindView(id = R.id.date_text)
	public TextView dateText;
	@BindView(id = R.id.state_text)
	public TextView stateText;
	@BindView(id = R.id.areaname_text)
	public TextView areaNameText;
	@BindView(id = R.id.seattype_text)
	public TextView seatTypeText;
	@BindView(id = R.id.arrivetime_text)
	public TextView arriveTimeText;
	
	@BindView(id = R.id.all_layout)
	public FrameLayout allLayout;

    @BindView(id = R.id.delete_btn)
    public Button  deletebtn;
	
	public BookSeatItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookSeatItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookSeatItemLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context,AttributeSet attrs){
        super.init(context,attrs);
	}
	
	/**
	 * 装载页面
	 */
	public void fillView(BookSeatInfoBo itemBo) {
		Context context = this.getContext();
		// 成功
		boolean successFlag = itemBo.status
				== 0 ||itemBo.status
				== 1 || itemBo.status == 2;
				
		// Status 0, 1 or 2 counts as success, giving the green badge, the success text and a
		// visible arrival time; any other status gets the grey badge and the ended text, and hides
		// the arrival time.
		int bgResid = successFlag ? R.drawable.rounded_bg_green : R.drawable.rounded_bg_gray;
		
		// Times are stored in seconds; multiplying by 1000L does the arithmetic in long, so second
		// counts above about 2,147,483 do not overflow int when turned into milliseconds.
		dateText.setText(DateUtils.date2String(new Date(itemBo.submitTime * 1000L),"MM月dd日 HH:mm"));
		int stateTextResid = successFlag? R.string.bookseat_state_success
				: R.string.bookseat_state_end;
		stateText.setText(this.getContext().getString(stateTextResid));
		// Keeps the badge from taking focus, so it does not take focus away from the list row.
		stateText.setFocusable(false);
		stateText.setBackgroundResource(bgResid);
		
		
		barNameText.setText(itemBo.barName);
		areaNameText.setText(itemBo.areaName);
		// A nearSeat of 1 selects the near-seat string and any other value the normal one; both
		// are formatted with seatNum.
		seatTypeText.setText(itemBo.nearSeat == 1 ? context.getString(
				R.string.bookseat_num_near, String.valueOf(itemBo.seatNum))
				: context.getString(R.string.bookseat_num_normal,
						String.valueOf(itemBo.seatNum)));
		// The arrival time is formatted even for ended bookings and is then hidden for them on the
		// next line.
		arriveTimeText.setText(context.getString(
				R.string.bookseat_arrivetime_content2,
				DateUtils.date2String(new Date(itemBo.arriveTime * 1000L), "HH:mm")));
		arriveTimeText.setVisibility(successFlag ? View.VISIBLE: View.GONE);
		
	}

}
