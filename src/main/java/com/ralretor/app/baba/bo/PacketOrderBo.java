/*
 * Describes one package order with bar, timing, payment and seat details in public fields, and
 * derives a status label and a greyed-out flag from orderStatus. Both parse overrides leave the
 * fields untouched.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 套餐订单对象
 * 
 */
public class PacketOrderBo extends Entity {

	public long barId;
	public String barName; //网吧名称
	public String barAddress; // 网吧地址
	public String snbid; // 网吧标识
	public String desc; // 订单描述
	public long createTime; //订单创建时间 
	public long cancelTime; //取消时间
	public int orderStatus; // 订单状态
	public String name; // 套餐名称
	public String startTime; //套餐开始时间
	public String endTime; //套餐结束时间
	public String orderMsg; //开机返回信息
	public int minutes; //套餐时间
	public int quantity; //几包
	public float costMoney; //元
	public String areaName; //区域
	public int payType;//支付方式 1后付款
	public int cardType; //卡类型
	public int viproom; // 是否有金mini房，0没有，1有
	public int barOpenBook; //网吧开启预订 0没开通，1开通
	public String orderId;
	public String fixedid; //座位号
	public String memo; //备注
	public String idCard; //非必须

	public String getOrderStatus() {
		switch (orderStatus) {
		case 0:
			// Status 0 depends on payType: payType 1 shows unpaid, and any other value shows the
			// same payment-succeeded label as status 2.
			if (payType == 1) {
				return "未支付";
			} else {
				return "支付成功";
			}
		case 1:
			return "已支付，正在下单";
		case 2:
			return "支付成功";
		case 3:
			return "已使用";
		case 4:
			return "已作废";
		case 5:
			return "购买失败";
		// Unknown statuses give an empty label, and isShowGray does not grey them.
		default:
			return "";
		}
	}

	public boolean isShowGray() {
		// Greys the order out only for statuses 3, 4 and 5, which are the used, voided and failed
		// labels.
		switch (orderStatus) {
		case 3:
		case 4:
		case 5:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
