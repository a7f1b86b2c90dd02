/*
 * Plain data holder for one seating area's rate, filled by fastjson from the areaRate array of
 * AreaRateInfoBo by matching public field names.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 区域费率
 */
public class AreaRateBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String rateId;
	/** 区域名称 */
	public String name;
	/** 费率 */
	public double rate;
	/** 费率单位 */
	public String unit;
	/** 1:vip包房 */
	public int vip;
	/** 座位数 */
	public int seatNum;
	/** 消费金额 */
	public double expenseMoney;
}
