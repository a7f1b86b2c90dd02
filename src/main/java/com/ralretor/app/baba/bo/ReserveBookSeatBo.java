/*
 * Holds one seat reservation order: money amounts, status, area rate and unit, arrival time, seat
 * details, check code and order id. Both parse methods are empty, so every field is set by
 * assignment.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class ReserveBookSeatBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	/** 服务费（元） */
	public float costMoney;
	/** 订单状态：1-编辑中，2-已预定，3-已就坐 */ 
	public int status;
	/** 区域名称 */
	public String areaName;
	/** 区域费率 */
	public double areaRate;
	/** 区域费率的单位 */
	public String areaRateUnit;
    /** 到达时间 */
    public long arriveTime;
    /** 座位名字 */
    public String seatName;
    /** 是否挨着 1：挨着，2：不挨着 */
    public int nearSeat;
    /** 消费金额 */
    public float expenseMoney;
    /** 座位号 */
    public int seatNum;
    /** 验证码 */
    public String checkCode;
    /** 订单ID */
    public String orderId;
	
	@Override
	public void parse(JSONObject data) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
