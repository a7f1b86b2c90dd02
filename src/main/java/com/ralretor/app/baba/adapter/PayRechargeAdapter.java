/*
 * Renders each PayResultBo as one row of a recharge history list, using a ViewHolder whose view
 * fields AnnotateUtil fills from the @BindView ids when a row is first inflated. getView writes
 * the record's bar name, ID number, amount, time and order id into the holder. It then switches
 * several views on or off depending on whether status equals 4. Rows are recycled, so each branch
 * writes every view it touches, and no text or visibility from an earlier record carries over into
 * a reused row.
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
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 充值记录列表
 */
public class PayRechargeAdapter extends RalretorBaseAdapter<PayResultBo> {

	public PayRechargeAdapter(Context context, List<PayResultBo> list) {
		super(context, list);
	}

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 // Only a fresh row is inflated and bound, and its holder is stored in the tag. A recycled
		 // convertView already carries its holder, which is read back below.
		 if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_payhistory_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		 }
		 
		 PayResultBo payBo = (PayResultBo) getItem(position);
		 
		 ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		 
		 android.widget.LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
		 // The first row gets a 10-pixel top margin. The explicit 0 for other positions is needed
		 // because a recycled row may have been row 0 before.
		 contentLayoutParams.topMargin = (position == 0)? 10 : 0;
		 
		 //吧名称
		 viewHolder.barNameText.setText(payBo.barName);
		 //身份证
		 if (StringUtils.isBlank(payBo.idCard) || payBo.idCard.length() < 4) {
			viewHolder.idCardText.setText("");
		} else {
			// Only the last four characters are shown: an 18-character number gives substring(14,
			// 18). Blank values, or values shorter than four characters, take the branch above and
			// show empty text.
			int idCardLength = payBo.idCard.length();
			viewHolder.idCardText.setText(context.getString(R.string.pay_idcard_show, payBo.idCard.substring(idCardLength - 4, idCardLength)));
		}
		 //充值金额
		 if (payBo.type == 1) {
			// Only type 1 records show an amount. The formatted money string is found inside the
			// formatted sentence with indexOf, and only that range gets the highlight color. Any
			// other type clears the text so a recycled row shows no old amount.
			String money = BabaHelper.getMoneyStr(payBo.payMoney) + "元";
			String moneyInfo = context.getString(R.string.pay_netcharge_money_show, money);
			SpannableString sp = new SpannableString(moneyInfo);
			int start = moneyInfo.indexOf(money);
			int end = start + money.length();
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bookseat_highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.moneyText.setText(sp);
		} else {
			viewHolder.moneyText.setText("");
		}
		 
		 //充值时间
		 viewHolder.payTimeText.setText(DateUtils.convertDateToString(new Date(payBo.payTime * 1000L)));
		 //充值订单号
		 viewHolder.orderText.setText(payBo.orderId);
		 //是否显示充值订单号
		 viewHolder.orderLayout.setVisibility((payBo.status == 4) ? View.GONE : View.VISIBLE);
		 //支付中的样式
		 viewHolder.payingText.setVisibility((payBo.status == 4) ? View.GONE : View.VISIBLE);
		 // For status 4 the ID number and pay time rows appear while the order row and paying
		 // label hide. Every other status shows the reverse.
		 viewHolder.idCardText.setVisibility((payBo.status == 4) ? View.VISIBLE : View.GONE);
		 viewHolder.payTimeLayout.setVisibility((payBo.status == 4) ? View.VISIBLE : View.GONE);
		 
		return convertView;
	}
	
	/**
	 * Cached in the row's tag, so getView looks its views up only once per inflated row.
	 */
	private final class ViewHolder {
		//外层item布局
		@BindView(id = R.id.content_layout)
		private LinearLayout contentLayout;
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
		//是否正在充值
		@BindView(id = R.id.paying_text)
		private TextView payingText;
		//身份证
		@BindView(id = R.id.idcard_text)
		private TextView idCardText;
		//充值时间布局
		@BindView(id = R.id.paytime_layout)
		private LinearLayout payTimeLayout;
	}
}
