/*
 * Seat booking order model shared by normal and queue bookings, filled by fastjson straight into
 * its public fields. The static helpers test a status code against the values listed in the class
 * comment; note that the code 3 checked by isQuxiao means failure for a booking and cancellation
 * for a queue order. Several fields are marked for client use only and are set locally rather than
 * by the server.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 订座订单信息（普通订座和排队订座共用）
 * 订座状态：2-预订成功，3-订座失败，4-未到店已失效，5-已到店上机，6-用户取消，7-网吧取消
 * 排队状态：1-排队中，2-已分到座位，3-已取消，4-已结束
 */
public class BookSeatInfoBo extends Entity {

	private static final long serialVersionUID = 1L;

	/** 订单ID */
	public String orderId;
	/** 订单状态 */
	public int status;
	/** 订单类型（客户端使用） */
	public int orderType;
	/** 所属用户（客户端使用） */
	public long userId;
	/** 本地数据库ID（客户端使用） */
	public long dbId;
	public long barId;
	public String barName;
	public String barAvatar;
	public String barAddress;
	public String barTel;
	public String snbid;
	public double latitude;
	public double longitude;
	/** 到达时间（秒） */
	public long arriveTime;
	/** 提交时间（秒） */
	public long submitTime;
	/** 结束时间（秒） */
	public long endTime;
	/** 座位数 */
	public int seatNum;
	/** 座位名字，逗号分隔 */
	public String seatName;
	public String areaName;
	public int isVip;
	/** 是否挨着 */
	public int nearSeat;
	/** 验证码 */
	public String checkCode;
	/** 预计消费金额 */
	public double expenseMoney;
	/** 实际消费金额 */
	public double costMoney;
	/** 排队预计消费 */
	public double expectedCost;
	public String prizeContent;
	public String bookDiscountDes;
	public String bookOnlineDiscountDes;
	public String describe;
	public List<ReserveBookSeatBo> seats;
	/** 排队位置 */
	public int queueNum;
	/** 排队总数 */
	public int queueTotal;
	public int total;
	public int booked;
	public int restSeat;
	/** 预计等待时间 */
	public int spendTime;
	public int support;

	/**
	 * 订座已结束：取消，或者完成
	 */
	public static boolean isFinish(int status) {
		// Covers 4 through 7 and anything higher; for example 5, arrived and online, counts as
		// finished, while 3, failed, does not.
		return status >= 4;
	}

	/**
	 * 订座失败（排队订单为已取消）
	 */
	public static boolean isQuxiao(int status) {
		return status == 3;
	}

	/**
	 * 预订成功
	 */
	public static boolean isSuccess(int status) {
		return status == 2;
	}

	public String getAreaInfo() {
		return areaName;
	}

	@Override
	public void parse(JSONObject data) {
		// 键名即字段名，由fastjson填充本对象
		DefaultJSONParser parser = new DefaultJSONParser(data.toString());
		// parseObject fills this existing instance rather than creating a new one, so fields
		// absent from the JSON keep their current values.
		parser.parseObject(this);
		parser.close();
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
