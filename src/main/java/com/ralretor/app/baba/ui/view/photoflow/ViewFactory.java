/*
 * Builds the text views shown in the carousel, each inflated from the same banner layout. One
 * variant shows a prize title with its name colored red; the other shows a right-aligned orange
 * text, or leaves the layout's defaults when the text is blank.
 */
package com.ralretor.app.baba.ui.view.photoflow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarPrizeInfoBo;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * @description CycleViewPager使用的View工厂
 */
public class ViewFactory {

	/**
	 * 此方法用于返回轮播的txt显示视图
	 * 
	 * @return TextView
	 */
	public static TextView getTextView(final Context context, final BarPrizeInfoBo barPrizeInfoBo) {
		TextView textView = (TextView) LayoutInflater.from(context)
				.inflate(R.layout.view_banner, null);
		if(!StringUtils.isBlank(barPrizeInfoBo.prizeName)){
			String txt = barPrizeInfoBo.prizeTitle + " " + barPrizeInfoBo.prizeName;
			SpannableString sp = new SpannableString(txt);
			// The name is colored from its first occurrence, e.g. title "A" and name "B" give text
			// "A B", span from 2 to 3.
			int start = txt.indexOf(barPrizeInfoBo.prizeName);
			int end = start + barPrizeInfoBo.prizeName.length();
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			textView.setText(sp);			
		}else{
			// A blank name leaves only the title, uncolored.
			textView.setText(barPrizeInfoBo.prizeTitle);
		}
		textView.setGravity(Gravity.LEFT);
		textView.setPadding(0, 0, 0, 0);
		return textView;
	}
	
	/**
	 * 此方法用于返回轮播的txt显示视图
	 * 
	 * @return TextView
	 */
	public static TextView getTextView(final Context context, final String lottery) {
		TextView textView = (TextView) LayoutInflater.from(context)
				.inflate(R.layout.view_banner, null);
		if(!StringUtils.isBlank(lottery)){
			textView.setTextColor(context.getResources().getColor(R.color.recharge_txt_orange));
			textView.setText(lottery);			
			textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			// Right padding of 25 dp, converted to pixels for this device, keeps the text off the
			// right edge.
			textView.setPadding(0, 0, AndroidUtils.dip2px(context, 25.0F), 0);
		}
		return textView;
	}

}
