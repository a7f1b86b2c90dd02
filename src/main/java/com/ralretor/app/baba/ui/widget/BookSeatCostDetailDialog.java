/*
 * Shows a dialog with a list of seat items and a cost summary under it. The constructor stores the
 * seat count, time and cost strings and wraps the item list in a SeatItemAdapter. initView sizes
 * the panel to seven eighths of the screen width and attaches the adapter. It then either hides
 * the summary (type 1) or fills it from a formatted string resource, with the three values
 * coloured orange. The close button and taps outside the dialog dismiss it.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SeatItemAdapter;
import com.ralretor.app.baba.bo.BookSeatItemBo;
import com.ralretor.app.baba.ui.view.ExpandableHeightListView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

/**
 * 描述：计费规则对话框
 * 
 */
@BindLayout(layout=R.layout.dialog_book_seat_cost_detail)
public class BookSeatCostDetailDialog  extends RalretorDialog{
	private SeatItemAdapter seatItemAdapter;
	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;

	@BindView(id=R.id.view_layout)
	private RelativeLayout viewLayout;
	
	@BindView(id=R.id.list_view)
	private ExpandableHeightListView listView;
	
	@BindView(id = R.id.cost_detail_info)
	private TextView costDetailInfo;
	
	private String cost;
	private String time;
	private String seatSum;
	/**
	 * Only the value 1 hides the summary; 0 and every other value show it.
	 */
	private int type = 0; //type=1时不显示费用说明
	
	public BookSeatCostDetailDialog(Context context, List<BookSeatItemBo> seatItemBos, String seatSum, String time, String cost, int type) {
		super(context, R.style.baba_dialog);
		this.seatSum = seatSum;
		this.time = time;
		this.cost = cost;
		this.type = type;
		seatItemAdapter = new SeatItemAdapter(context, seatItemBos);
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		// Integer arithmetic: a 1080 px wide screen gives 1080*7/8 = 945 px.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*7/8, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		setCanceledOnTouchOutside(true);
		
		//设置适配器
		listView.setAdapter(seatItemAdapter);
		//设置可以关闭对话框
		closeDialogBtn.setVisibility(View.VISIBLE);
		
		if(type == 1){
			costDetailInfo.setVisibility(View.GONE);
		} else{
			costDetailInfo.setVisibility(View.VISIBLE);
			//设置不同字体颜色
			String str = mContext.getString(R.string.bookseat_cost_detail_info, seatSum, time, cost);
			// The first highlight starts at index 0, so this assumes the formatted resource text
			// begins with the seat count. The span then covers exactly seatSum.length()
			// characters.
			int boart1 = 0;
			int eart1 = boart1 + seatSum.length();
			
			// indexOf returns the first match. If time equals text found earlier in the string,
			// the highlight lands there; for example, with seatSum "2" and time "2" both spans
			// cover the leading "2". The same holds for cost below.
			int boart2 = str.indexOf(time);
			int eart2 = boart2 + time.length();
			
			int boart3 = str.indexOf(cost);
			int eart3 = boart3 + cost.length();
			SpannableString sp = new SpannableString(str);
			// SPAN_EXCLUSIVE_INCLUSIVE would also colour text inserted at a span's end. The string
			// is not edited after this, so only the given ranges are coloured.
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.coupon_orange)), boart1, eart1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.coupon_orange)), boart2, eart2,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.coupon_orange)), boart3, eart3,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			costDetailInfo.setText(sp);
		}
		
		
	}
	
	/**
	 * 关闭对话框
	 * @param view
	 */
	protected void onCloseDialogClick(View view){
		dismiss();
	}
}
