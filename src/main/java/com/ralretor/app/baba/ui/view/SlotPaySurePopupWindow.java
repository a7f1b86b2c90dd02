/*
 * A bottom popup that confirms a slot payment. It inflates slot_pay_sure_popup and fills the cost
 * and balance text from BarSlotPaySureBo. Depending on payType and whether the funds cover
 * costMoney, it wires either the pay button to CallBack.surePay or the top-up row to
 * CallBack.toPay with the shortfall. Each callback dismisses the popup after calling back, and a
 * touch released above the content also dismisses it.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarSlotPaySureBo;
import com.ralretor.app.baba.utils.CalulateNumber;

/**
 * 插槽支付内容
 * 
 */
public class SlotPaySurePopupWindow extends PopupWindow {
	private Activity context;
	private View mMenuView;
	private BarSlotPaySureBo barSlotPaySureBo;
	private CallBack callBack;


	public SlotPaySurePopupWindow(Activity context, BarSlotPaySureBo barSlotPaySureBo,
			CallBack callBack) {
		super(context);
		this.context = context;
		this.barSlotPaySureBo = barSlotPaySureBo;
		this.callBack = callBack;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the window size is set below through setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.slot_pay_sure_popup, null);
		initView(mMenuView);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mMenuView.findViewById(R.id.pop_layout).setBackgroundColor(
				context.getResources().getColor(R.color.white));

		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		// Lets the soft keyboard resize the popup rather than cover it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				// y is in mMenuView coordinates: if pop_layout's top is at 600, releasing at y=300
				// dismisses, while y=700 does not. Returning true consumes every touch on the root
				// view.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	

	private void initView(View view) {
		TextView needPayeView = (TextView)view.findViewById(R.id.needPayeView);
		TextView balanceView = (TextView)view.findViewById(R.id.balanceView);
		TextView noFundsView = (TextView)view.findViewById(R.id.noFunds);
		ImageView arrowIcon = (ImageView)view.findViewById(R.id.arrowIcon);
		View divideLine = (View)view.findViewById(R.id.divideLine);
		TextView capitalBuyTips = (TextView)view.findViewById(R.id.capitalBuyTips);
		TextView payBtn = (TextView)view.findViewById(R.id.payBtn);
		RelativeLayout toPayBtn = (RelativeLayout)view.findViewById(R.id.toPayBtn);
		
		needPayeView.setText(context.getString(R.string.slot_need_pay_str,barSlotPaySureBo.costMoney));

		// Only payType 2 uses capital; every other value takes the balance branch.
		if(barSlotPaySureBo.payType == 2){ //本金
			
			balanceView.setText(context.getString(R.string.balance_desc1, barSlotPaySureBo.balance,barSlotPaySureBo.capital));
			
			// The check is strict, so capital equal to costMoney counts as enough. In this branch
			// the pay button gets no listener and only toPayBtn acts: cost 10 with capital 4 calls
			// toPay(6).
			if(barSlotPaySureBo.capital < barSlotPaySureBo.costMoney){
				noFundsView.setVisibility(View.VISIBLE); 
				arrowIcon.setVisibility(View.VISIBLE);
				divideLine.setVisibility(View.VISIBLE);
				capitalBuyTips.setVisibility(View.VISIBLE);
				payBtn.setBackgroundResource(R.drawable.rounded_button_gray);
				noFundsView.setText(R.string.capital_not_enough);
				
				toPayBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// The shortfall here is a plain subtraction, while the balance branch uses
						// CalulateNumber.doubleSub.
						callBack.toPay(barSlotPaySureBo.costMoney - barSlotPaySureBo.capital);
						dismiss();
					}
				});
			}else{
				
				// With enough capital, only the pay button is wired; toPayBtn gets no listener
				// from this code.
				payBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						callBack.surePay();
						dismiss();
					}
				});
			}
			
		}else{  //粉币
			// Here divideLine and capitalBuyTips are left as the layout defines them, unlike in
			// the capital branch.
			balanceView.setText(context.getString(R.string.balance_desc2, barSlotPaySureBo.balance));
			
			if(barSlotPaySureBo.balance < barSlotPaySureBo.costMoney){
				noFundsView.setVisibility(View.VISIBLE); 
				arrowIcon.setVisibility(View.VISIBLE);
				
				payBtn.setBackgroundResource(R.drawable.rounded_button_gray);
				noFundsView.setText(R.string.not_sufficient_funds);
				
				toPayBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// The shortfall is costMoney minus balance, computed through
						// CalulateNumber.doubleSub.
						callBack.toPay(CalulateNumber.doubleSub(barSlotPaySureBo.costMoney, barSlotPaySureBo.balance));
						dismiss();
					}
				});
			}else{
				payBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						callBack.surePay();
						dismiss();
					}
				});
			}
		}

	}



	/**
	 * Exactly one of these is called per tap, and the popup dismisses right after: surePay when
	 * the funds cover the cost, toPay when they fall short.
	 */
	public interface CallBack{
		public void surePay();
		public void toPay(double money); //参数为还差的金额
	}
}
