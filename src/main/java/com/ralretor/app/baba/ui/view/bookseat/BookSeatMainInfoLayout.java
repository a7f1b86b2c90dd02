/*
 * Shows a booked order's check code and arrival time, each set inside a formatted sentence with
 * the value drawn red and 1.3 times larger, and forwards pay taps to a listener. fillView records
 * the order id, which getOrderId returns afterwards, and builds both sentences from the same
 * BookSeatInfoBo.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.ui.view.MainInfoFixedLayout;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.Date;

@BindLayout(layout = R.layout.layout_bookseat_info_main)
public class BookSeatMainInfoLayout extends RalretorLinearLayout {

	@BindView(id = R.id.checkcode_text)
	private TextView checkCodeText;

	@BindView(id = R.id.arrivetime_text)
	private TextView arrivetimeText;

	@BindView(id = R.id.pay_layout, click = true, clickEvent = "dealPay")
	private LinearLayout payLayout;

	/**
	 * Set through setMainInfoFixedListener; dealPay does nothing while it is null.
	 */
	private MainInfoFixedLayout.MainInfoFixedListener listener;

	/**
	 * Null until the first fillView call.
	 */
	private String orderId;

	public BookSeatMainInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookSeatMainInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookSeatMainInfoLayout(Context context) {
		super(context);
	}

	public void setMainInfoFixedListener(MainInfoFixedLayout.MainInfoFixedListener mainInfoFixedListener) {
		this.listener = mainInfoFixedListener;
	}

	public void fillView(BookSeatInfoBo infoBo) {
		orderId = infoBo.orderId;

		Context context = getContext();

		// A blank code is replaced by an empty string; indexOf then returns 0 and the styled range
		// is empty, so the sentence shows with no highlighted value.
		String checkCode = StringUtils.isBlank(infoBo.checkCode) ? "" : infoBo.checkCode;
		String codeInfo = context.getString(R.string.bookseat_checkcode_content, checkCode);
		SpannableString sp = new SpannableString(codeInfo);
		int start = codeInfo.indexOf(checkCode);
		int end = start + checkCode.length();
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_redtext)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		checkCodeText.setText(sp);

		// arriveTime is in seconds; the long multiply converts it to milliseconds before it is
		// formatted as hour and minute.
		String arriveTimeStr = DateUtils.date2String(new Date(infoBo.arriveTime * 1000L), "HH:mm");
		String arriveTimeInfo = context.getString(R.string.bookseat_arrivetime_content, arriveTimeStr);
		SpannableString sp1 = new SpannableString(arriveTimeInfo);
		// start and end are reused for the second sentence, and the span again covers the first
		// match of the time string.
		start = arriveTimeInfo.indexOf(arriveTimeStr);
		end = start + arriveTimeStr.length();
		sp1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_redtext)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new RelativeSizeSpan(1.3f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		arrivetimeText.setText(sp1);
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * The pay_layout binding names this method as its click handler.
	 */
	public void dealPay(View view) {
		if (listener != null) {
			listener.onPayClick();
		}
	}
}
