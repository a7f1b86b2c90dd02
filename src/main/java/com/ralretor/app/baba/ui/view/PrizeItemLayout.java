/*
 * Fills a prize list row from a PrizeBo. A type of 2 switches the time icon, tag, title, bar name
 * and date to the "used" palette, and every other type gets the orange and normal colours. The
 * submit time is shown as month, day, hour and minute.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PrizeBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.util.Date;

@BindLayout(layout = R.layout.layout_prize_item_new)
public class PrizeItemLayout extends RalretorRelativeLayout {

	@BindView(id = R.id.date_text)
	private TextView dateText;

	@BindView(id = R.id.barname_text)
	private TextView barNameText;

	@BindView(id = R.id.prize_text)
	private TextView prizeText;
	@BindView(id = R.id.prize_type)
	private TextView prize_type;
	@BindView(id = R.id.all_layout)
	private LinearLayout allLayout;

	@BindView(id = R.id.time_img)
	private ImageView timeImg;

	public PrizeItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrizeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrizeItemLayout(Context context) {
		super(context);
	}

	public void fillView(PrizeBo prizeBo) {
		int is_use = this.getResources().getColor(R.color.prize_item_yes);
		int no_use = this.getResources().getColor(R.color.prize_item_barname);
		int black = this.getResources().getColor(R.color.text_activity_title);
		int orange = this.getResources().getColor(R.color.seat_count);
		
		// Only type 2 counts as used; every other value, including unknown ones, gets the active
		// styling.
		boolean used = prizeBo.type == 2 ? true: false;
		timeImg.setImageResource(used ? R.drawable.icon_prize_time_yes : R.drawable.icon_prize_time_no);
		prize_type.setBackgroundColor(used ? is_use : orange);
		prizeText.setTextColor(used ? is_use : orange);
		prizeText.setText(prizeBo.title);
		barNameText.setTextColor(used ? is_use : no_use);
		barNameText.setText(prizeBo.barName);
		dateText.setTextColor(used ? is_use : black);
		// submitTime is in seconds. Multiplying by 1000L keeps the arithmetic in long, because
		// values such as 1,500,000,000 times 1000 would overflow an int.
		dateText.setText(DateUtils
				.date2String(new Date(prizeBo.submitTime * 1000L),
						"MM月dd日 HH:mm"));
	}

}
