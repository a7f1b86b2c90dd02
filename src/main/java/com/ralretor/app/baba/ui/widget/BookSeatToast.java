/*
 * Builds a centered short toast from an inflated layout showing an area, a seat name and a rate,
 * and hides each part whose text is blank. The view is prepared once in the constructor, and show
 * wraps it in a new Toast on each call.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretor.app.baba.R;
import com.ralretor.app.utils.StringUtils;

public class BookSeatToast {
	
	/** 上下文 */
	private Context mContext;
	/** 自定义视图 */
	private View mView;
	
	public BookSeatToast(Context context , String area , String seatName , String rate) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.book_seat_toast, null);
		
		TextView areaTv = (TextView) mView.findViewById(R.id.area);
		TextView seatNameTv = (TextView) mView.findViewById(R.id.seat_name);
		TextView rateTv = (TextView) mView.findViewById(R.id.rate);
		
		if(StringUtils.isBlank(area)) {
			areaTv.setVisibility(View.GONE);
		} else {
			areaTv.setVisibility(View.VISIBLE);
			areaTv.setText(area);
		}
		
		if(StringUtils.isBlank(seatName)) {
			seatNameTv.setVisibility(View.GONE);
		} else {
			seatNameTv.setVisibility(View.VISIBLE);
			seatNameTv.setText(seatName);
		}
		
		if(StringUtils.isBlank(rate)) {
			rateTv.setVisibility(View.GONE);
		} else {
			// The resource unit string follows the rate, and both spans cover only the rate's own
			// characters. For rate "4.5", indices 0 to 3 are orange and 1.4 times larger, while
			// the unit keeps the normal style.
			SpannableString sp = new SpannableString(rate + context.getString(R.string.rate_unit));   
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange)), 0, rate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new RelativeSizeSpan(1.4f), 0,	rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			rateTv.setVisibility(View.VISIBLE);
			rateTv.setText(sp);
			
		}
	}
	
	public void show() {
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(mView);
		toast.show();
	}
}
