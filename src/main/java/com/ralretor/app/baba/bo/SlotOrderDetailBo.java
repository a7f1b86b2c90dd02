/*
 * Holds the details of a slot order: bar, package, timing, price, location and payment fields.
 * getOrderStatus combines orderStatus and payType into a status label in Chinese.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SlotOrderDetailBo extends Entity {
	private static final long serialVersionUID = 1L;

	// detail添加字段
	public String barName;
	public String snbid;
	public int cardType;
	public int orderStatus;
	public String fixedid;
	public String barAddress;
	public String name;
	public String areaName;
	public String startTime;
	public String desc;
	public int viproom;
	public String memo;
	public String memoUrl;
	public String idCard;
	public long useBeginTime;// 用户使用数据开始时间
	public String orderMsg;
	public String endTime;
	public double costMoney;
	/**
	 * Boxed Doubles, so latitude and longitude may be null.
	 */
	public Double latitude;// (N)纬度
	public Double longitude;// (N)经度
	public int barOpenBook;
	public String orderId;
	public int quantity;// "quantity": 6,
	public int minutes;// "minutes": 15,
	public int payType;// 是否为线上0 还是线下 1
	public long cancelTime;// 过期时间
	public long createTime;// 生产预订单时间

	@Override
	public void parse(JSONObject object) {

	}

	@Override
	public void parse(Cursor cursor) {
	}

	/**
	 * Returns an empty string for any orderStatus outside 0 to 5.
	 */
	public String getOrderStatus() {
		String order = "";
		switch (orderStatus) {
		case 0:
			// Status 0 depends on payType. A value of 1 (offline) gives the unpaid label, and any
			// other value gives the payment-success label. For example, orderStatus 0 with payType
			// 0 returns the same label as statuses 1 and 2.
			if (payType == 1) {
				order = "未支付";
			} else {
				order = "支付成功";
			}
			break;
		case 1:
			order = "支付成功";
			break;
		case 2:
			order = "支付成功";
			break;
		case 3:
			order = "已使用";
			break;
		case 4:
			order = "已作废";
			break;
		case 5:
			order = "购买失败";
			break;
		default:
			break;
		}
		return order;
	}
}
