/*
 * Holds merchant, order, product and amount details for a payment, and converts three of them into
 * the recharge SDK's RechargeData. Both parse overrides leave the fields unset, so they must be
 * assigned directly before packageData is called.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.evredex.rechargesdk.entity.RechargeData;
import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class PayInfoBo extends Entity{
	
	/** 支付信息*/
	private static final long serialVersionUID = 1L;
	public Integer partner;// 商户号
	public String md5Key; //商户 key
	public String time;// 时间
	public String orderNo;// 云电脑订单号
	public String payoutName;// 支付网吧名称
	public String receiveName;// 收钱网吧名称
	public String productName;// 商品名称
	public String productAmount;// 商品数量
	public String productPrice;// 商品单价
	public String productDesc;// 商品描述
	public double money;// 充值金额
	public String clientIp;// 客户端IP地址
	public String callbackUrl;// 回调地址
	public String expireTime; // 支付宝超时时间
	public int qqPay;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
	
	/**
	 * 生成第三方充值数据
	 */
	public RechargeData packageData() {
		// Only money, productName as the goods name and receiveName as the user name reach
		// RechargeData; partner, order number, times and callback are not copied.
		RechargeData rechargeData = new RechargeData();
		rechargeData.setMoney(money);
		rechargeData.setGoodName(productName);
		rechargeData.setUserName(receiveName);
		return rechargeData;
	}

	@Override
	public String toString() {
		// The string covers every field except qqPay.
		return "PayInfoBo [partner=" + partner + ", md5Key=" + md5Key + ", time=" + time + ", orderNo=" + orderNo
				+ ", payoutName=" + payoutName + ", receiveName=" + receiveName + ", productName=" + productName
				+ ", productAmount=" + productAmount + ", productPrice=" + productPrice + ", productDesc="
				+ productDesc + ", money=" + money + ", clientIp=" + clientIp + ", callbackUrl=" + callbackUrl
				+ ", expireTime=" + expireTime + "]";
	}

}
