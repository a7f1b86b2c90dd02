/*
 * Renders recharge orders as list rows whose look depends on the order's status code, and passes
 * pay and cancel taps to a BookRechargeOrderOperation supplied by the caller. getView binds a
 * recycled ViewHolder and shows the bar name and the highlighted amount. It then picks labels,
 * text colors, a background drawable and the expected arrival amount by status. Only status 1 rows
 * show the pay and cancel actions, and the callback receives the clicked PayResultBo together with
 * its list position.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.ui.bookorder.BookRechargeOrderOperation;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class PayRechargeNewAdapter extends RalretorBaseAdapter<PayResultBo> {

	/**
	 * Receives pay and delete requests from rows. It may be null, in which case the buttons'
	 * clicks do nothing.
	 */
	private BookRechargeOrderOperation lister;
	
	public PayRechargeNewAdapter(Context context, List<PayResultBo> list,BookRechargeOrderOperation lister) {
		super(context, list);
		this.lister = lister; 
	}

	@Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_pay_order_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		 }
		 
		 // Declared final so that the click listeners created below can capture it along with
		 // position.
		 final PayResultBo payBo = (PayResultBo) getItem(position);//订单信息
		 
		 ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		 viewHolder.barNameText.setText(payBo.barName);
		 
		 //判断未付款时，显示剩余时间
		 if(payBo.status ==1){
			 viewHolder.describe_layout.setVisibility(View.VISIBLE);
		 }else{
			 viewHolder.describe_layout.setVisibility(View.GONE);	 
		 }
		 
		 //充值金额
		String money = BabaHelper.getMoneyStr(payBo.payMoney);
		// The plain money string is located inside the formatted sentence and only that range is
		// tinted. indexOf returns the first match, so the first occurrence of the amount text is
		// the one that gets colored.
		String moneyInfo = context.getString(R.string.pay_netcharge_money_show, money);
		SpannableString sp = new SpannableString(moneyInfo);
		int start = moneyInfo.indexOf(money);
		int end = start + money.length();
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.moneyText.setText(sp);
		 
		viewHolder.goon_text.setVisibility(payBo.status == 1 ? View.VISIBLE : View.GONE);//立即付款是否显示
		viewHolder.cancel_text.setVisibility(payBo.status == 1 ? View.VISIBLE : View.GONE);//取消订单是否显示
		// Statuses 1 through 4 use text_info for the type title and the order time. Every other
		// status, for example 6 or 7, uses text_title.
		viewHolder.typemore_text.setTextColor(payBo.status==1||payBo.status == 2 
				||payBo.status == 3||payBo.status == 4 ? context.getResources().getColor(R.color.text_info)
				: context.getResources().getColor(R.color.text_title));//通兑类型标题
		viewHolder.payTimeText.setTextColor(payBo.status==1||payBo.status == 2
				||payBo.status == 3||payBo.status == 4 ? context.getResources().getColor(R.color.text_info)
					: context.getResources().getColor(R.color.text_title));//下单时间
		 
		if (payBo.status==1) {//待付款
			viewHolder.arrival_describe_text.setVisibility(View.GONE);
			viewHolder.arrival_money_text.setVisibility(View.VISIBLE);
			viewHolder.ordertype_text.setText(context.getString(R.string.order_no_pay));
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.text_info));
			// The deadline is payTime plus payorderWaitTime, both in seconds, converted to
			// milliseconds with long arithmetic. For example, payTime 1000 and a wait of 1800 give
			// 1,000,000 + 1,800,000 = 2,800,000 ms. That is 30 minutes after the order time,
			// printed as HH:mm.
			String lastTime = DateUtils.date2String(new Date(payBo.payTime* 1000L+1000L*payBo.payorderWaitTime), "HH:mm");
			viewHolder.describe_text.setText(context.getString(R.string.order_pay_describe, lastTime));
			viewHolder.type_text.setBackgroundResource(R.drawable.bookseat_button_chengse);
			// Listeners are replaced on every bind so that a recycled row reports its current item
			// and position, not the ones it first showed. Other statuses leave the old listeners
			// attached, but the buttons are hidden for those statuses.
			viewHolder.goon_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lister != null) {
						lister.pay(payBo,position);
					}
				}
			});
			viewHolder.cancel_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lister != null) {
						lister.deleteOrder(payBo,position);
					}
				}
			});
		} else if(payBo.status==2||payBo.status==3||payBo.status==5){//已付款
			// Statuses 2, 3 and 5 share one look: the arrival note and arrival amount are visible
			// on the bookseat_button_chengse background. Each branch sets every view it controls
			// so that recycled rows are fully restyled.
			viewHolder.arrival_describe_text.setVisibility(View.VISIBLE);
			viewHolder.arrival_describe_text.setText(context.getString(R.string.order_arrived_describe));
			viewHolder.ordertype_text.setText(context.getString(R.string.order_have_payed));
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.text_info));
			viewHolder.type_text.setBackgroundResource(R.drawable.bookseat_button_chengse);
			viewHolder.arrival_money_text.setVisibility(View.VISIBLE);
		} else if(payBo.status==4){//已到账
			// Status 4 differs from the 2/3/5 group only in the arrival note and the status label
			// strings.
			viewHolder.arrival_describe_text.setVisibility(View.VISIBLE);
			viewHolder.arrival_describe_text.setText(context.getString(R.string.order_arrived));
			viewHolder.ordertype_text.setText(context.getString(R.string.recharge_success_str));
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.text_info));
			viewHolder.type_text.setBackgroundResource(R.drawable.bookseat_button_chengse);
			viewHolder.arrival_money_text.setVisibility(View.VISIBLE);
		} else if(payBo.status==6){//已过期
			// Statuses 6 and 7 both hide the arrival note and amount and switch to the grey
			// background and the text_title label color. They differ only in the label string.
			viewHolder.arrival_describe_text.setVisibility(View.GONE);
			viewHolder.ordertype_text.setText(context.getString(R.string.recharge_past_time));
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.text_title));
			viewHolder.type_text.setBackgroundResource(R.drawable.bookseat_button_grey);
			viewHolder.arrival_money_text.setVisibility(View.GONE);
		} else if(payBo.status==7){//已取消
			viewHolder.arrival_describe_text.setVisibility(View.GONE);
			viewHolder.ordertype_text.setText(context.getString(R.string.recharge_canceled));
			viewHolder.ordertype_text.setTextColor(context.getResources().getColor(R.color.text_title));
			viewHolder.type_text.setBackgroundResource(R.drawable.bookseat_button_grey);
			viewHolder.arrival_money_text.setVisibility(View.GONE);
		}
		String total_money="";
		String expectMoneyInfo="";
		// Status 4 shows payMoney plus prizeMoney as the arrived amount. All other statuses also
		// add prizeMoney0013 and use the planned-arrival sentence. With payMoney 100, prizeMoney
		// 10 and prizeMoney0013 5, the row shows 110 for status 4 and 115 otherwise, in the units
		// BabaHelper.getMoneyStr takes.
		if (payBo.status==4) {//已到账
			total_money=BabaHelper.getMoneyStr(payBo.payMoney+payBo.prizeMoney);
			expectMoneyInfo = context.getString(R.string.order_pay_arriver, total_money);
		}else{
			 total_money=BabaHelper.getMoneyStr(payBo.payMoney+payBo.prizeMoney+payBo.prizeMoney0013);//预期到账
			expectMoneyInfo = context.getString(R.string.order_pay_arriver_plan, total_money);
		}
		
		// start, end and sp are reused from the amount span above. The same first-match rule from
		// indexOf picks the colored range in the arrival sentence.
		start = expectMoneyInfo.indexOf(total_money);
		end = start + total_money.length();
		sp = new SpannableString(expectMoneyInfo);
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.arrival_money_text.setText(sp);
		
		 //充值时间
		 viewHolder.payTimeText.setText(DateUtils.convertDateToString(new Date(payBo.payTime * 1000L)));
		 //充值订单号
		 viewHolder.orderText.setText(payBo.orderId);
		return convertView;
	}
	private final class ViewHolder {
		/*基本信息*/
		//吧名称
		@BindView(id = R.id.barname_text)
		private TextView barNameText;
		//充值金额
		@BindView(id = R.id.money_text)
		private TextView moneyText;
		//充值订单号
		@BindView(id = R.id.orderid_text)
		private TextView orderText;
		//充值订单布局
		@BindView(id = R.id.order_layout)
		private LinearLayout orderLayout;
		//充值的时间
		@BindView(id = R.id.paytime_text)
		private TextView payTimeText;
		
		/*底部提示支付时间操作*/
		//提示支付时间布局
		@BindView(id = R.id.describe_layout)
		private LinearLayout describe_layout;
		//提示支付时间描述
		@BindView(id = R.id.describe_text)
		private TextView describe_text;
		//立即支付
		@BindView(id = R.id.goon_text)
		private TextView goon_text;
		//取消订单
		@BindView(id = R.id.cancel_text)
		private TextView cancel_text;
		
		/*通兑状态*/
		//通兑标题1
		@BindView(id = R.id.type_text)
		private TextView type_text;
		//通兑标题2
		@BindView(id = R.id.ordertype_text)
		private TextView ordertype_text;
		//通兑类型标题
		@BindView(id = R.id.typemore_text)
		private TextView typemore_text;
		//到账描述
		@BindView(id = R.id.arrival_describe_text)
		private TextView arrival_describe_text;
		//到账金额
		@BindView(id = R.id.arrival_money_text)
		private TextView arrival_money_text;
	}
}
