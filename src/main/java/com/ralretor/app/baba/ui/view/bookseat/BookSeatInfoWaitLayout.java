/*
 * Shows one seat-booking order while it waits or after it closes. fillView reads a BookSeatInfoBo
 * and branches on its numeric status to set the title and its colour, the queue line, the cost
 * sentence and which controls are visible. It then fills the arrival time, the prize row, the bar
 * header and a list of seats backed by a WaitBarListAdapter. Share and continue taps are forwarded
 * to the listener from setListener, which must be set before fillView for the list rows to receive
 * it. A static helper converts full-width characters to half-width.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.WaitBarListAdapter;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.ReserveBookSeatBo;
import com.ralretor.app.baba.ui.book.BookSeatInfoLayoutListener;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.Date;
import java.util.List;

/**
 * 锁定座位等待的界面
 * 
 */
@BindLayout(layout = R.layout.layout_bookseat_wait)
public class BookSeatInfoWaitLayout extends RalretorLinearLayout {

	/**
	 * Bar header, filled at the end of fillView with the avatar and name, then the arrival time
	 * and the total count.
	 */
	@BindView(id = R.id.barinfo_layout)
	private BookSeatBarInfoLayout bookSeatBarInfoLayout;

	/**
	 * The annotation names dealShare as the click handler; fillView shows this only for status 2.
	 */
	@BindView(id = R.id.share_layout, click = true, clickEvent = "dealShare")
	private LinearLayout shareLayout;

	@BindView(id = R.id.process_text)
	private TextView processText;

	@BindView(id = R.id.cost_text)
	private TextView costText;

	/**
	 * The annotation names dealGoon as the click handler; it is visible for statuses 1 and 2 and
	 * hidden for 3 and 4.
	 */
	@BindView(id = R.id.goon_layout, click = true, clickEvent = "dealGoon")
	private TextView goonLayout;

	@BindView(id = R.id.online_num)
	private TextView onlineNum;

	@BindView(id = R.id.keeptime_text)
	private TextView keepTimeText;

	@BindView(id = R.id.wait_list)
	private ListView waitList;

	@BindView(id = R.id.hint_layout)
	private BookSeatHintLayout hintLayout;

	@BindView(id = R.id.prize_layout)
	private LinearLayout prizeLayout;

	@BindView(id = R.id.rpize_text)
	private TextView rpizeText;

	/**
	 * Null until setListener runs; both click handlers skip the call while it is null, and
	 * fillView passes its current value to the list adapter.
	 */
	private BookSeatInfoLayoutListener listener;

	private Context context;

	public BookSeatInfoWaitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookSeatInfoWaitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookSeatInfoWaitLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A status outside 1 to 4 matches no branch, so the title, colour, queue text and continue
	 * control keep their earlier values and the cost text is set empty.
	 */
	public void fillView(BookSeatInfoBo bookSeatWaitInfoBo) {
		Context context = getContext();
		String costStr = "";
		String costInfo = "";
		String arravedTime = "";
		shareLayout.setVisibility(bookSeatWaitInfoBo.status == 2 ? View.VISIBLE : View.GONE);
		if (bookSeatWaitInfoBo.status == 1) {
			//等待中
			processText.setText(context.getString(R.string.bookseat_status_waiting));
			processText.setTextColor(context.getResources().getColor(R.color.seat_count));
			costStr = BabaHelper.getMoneyStr(bookSeatWaitInfoBo.expectedCost);
			goonLayout.setVisibility(View.VISIBLE);
			// Both open statuses put the amount into the expected-cost sentence, and booked and
			// total fill the queue line.
			costInfo = context.getString(R.string.bookseat_moust_cost, costStr);
			String onlineDescribe = context.getString(R.string.bookseat_status_waiting_online, bookSeatWaitInfoBo.booked, bookSeatWaitInfoBo.total);
			//目前排队：3（总排队8）
			onlineNum.setText(onlineDescribe);
		} else if (bookSeatWaitInfoBo.status == 2) {
			// 成功
			processText.setText(context.getString(R.string.bookseat_status_success_title));
			processText.setTextColor(context.getResources().getColor(R.color.black));
			goonLayout.setVisibility(View.VISIBLE);
			costStr = BabaHelper.getMoneyStr(bookSeatWaitInfoBo.expectedCost);
			costInfo = context.getString(R.string.bookseat_moust_cost, costStr);
			String onlineDescribe = context.getString(R.string.bookseat_status_waiting_online, bookSeatWaitInfoBo.booked, bookSeatWaitInfoBo.total);
			//目前排队：3（总排队8）
			onlineNum.setText(onlineDescribe);
		} else if (bookSeatWaitInfoBo.status == 3) {
			//已取消
			processText.setText(context.getString(R.string.bookseat_cancel_order));
			processText.setTextColor(context.getResources().getColor(R.color.black));
			goonLayout.setVisibility(View.GONE);
			costStr = BabaHelper.getMoneyStr(bookSeatWaitInfoBo.expectedCost);
			// Closed orders use the actual-cost wording but still format expectedCost, and they
			// clear the queue line.
			costInfo = context.getString(R.string.bookseat_actual_cost, costStr);
			String onlineDescribe = context.getString(R.string.bookseat_status_waiting_online, bookSeatWaitInfoBo.booked, bookSeatWaitInfoBo.queueTotal);
			onlineNum.setText("");
		} else if (bookSeatWaitInfoBo.status == 4) {
			//已结束
			processText.setText(context.getString(R.string.bookseat_result_finished));
			processText.setTextColor(context.getResources().getColor(R.color.black));
			goonLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			costStr = BabaHelper.getMoneyStr(bookSeatWaitInfoBo.expectedCost);
			costInfo = context.getString(R.string.bookseat_actual_cost, costStr);
			onlineNum.setText("");
		}

		// arriveTime is in seconds; the long literal makes the multiply run in long arithmetic, so
		// 3,000,000 seconds becomes 3,000,000,000 ms without wrapping past the int range.
		arravedTime = DateUtils.date2String(new Date(bookSeatWaitInfoBo.arriveTime * 1000L), "HH:mm");
		keepTimeText.setText(arravedTime);
		// The hint is set to state 2 whatever the order status.
		hintLayout.changeStatus(2);

		SpannableString sp = new SpannableString(costInfo);
		// The highlight covers the first occurrence of the amount inside the formatted sentence;
		// for an unmatched status both strings are empty, indexOf returns 0 and the span is empty.
		int start = costInfo.indexOf(costStr);
		int end = start + costStr.length();
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置礼券的状态
		if (bookSeatWaitInfoBo.prizeContent == null || "".equals(bookSeatWaitInfoBo.prizeContent)) {
			prizeLayout.setVisibility(View.GONE);
		} else {
			prizeLayout.setVisibility(View.VISIBLE);
			rpizeText.setText(bookSeatWaitInfoBo.prizeContent);
		}

		bookSeatBarInfoLayout.fillView(bookSeatWaitInfoBo.barAvatar, bookSeatWaitInfoBo.barName);
		bookSeatBarInfoLayout.setBookSeatInfo(arravedTime, bookSeatWaitInfoBo.total);

		// 设置list的列表项
		List<ReserveBookSeatBo> seats = bookSeatWaitInfoBo.seats;
		// Width -1 is match-parent, and the height is 50dp per seat so every row shows at once: 3
		// seats give 150dp and no seats give 0. seats must be non-null.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, AndroidUtils.dip2px(context, 50.0f) * seats.size());
		waitList.setLayoutParams(layoutParams);
		// The adapter receives the listener held at this moment, so setListener has to run before
		// fillView for the rows to report to it.
		WaitBarListAdapter waitBarListAdapter = new WaitBarListAdapter(context, seats, this.listener);
		waitList.setAdapter(waitBarListAdapter);
		costText.setText(sp);
	}

	public void setListener(BookSeatInfoLayoutListener listener) {
		this.listener = listener;
	}

	protected void dealShare(View view) {
		if (this.listener != null) {
			this.listener.onDealShare();
		}
	}

	protected void dealGoon(View view) {
		if (this.listener != null) {
			this.listener.onDealGoon();
		}
	}

	//全角转半角
	public static String ToDBC(String input) {
		// Works on a char copy: 12288 maps to 32, and chars strictly between 65280 and 65375 shift
		// down by 65248, so 65281 becomes 33; all other chars are kept. input must be non-null.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
