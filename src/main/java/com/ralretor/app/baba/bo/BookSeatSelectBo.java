/*
 * Plain data holder collecting the user's seat booking choices before submission: area, seats,
 * arrival time and whether the seats should be adjacent.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 订座时所选的区域、座位和到达时间
 */
public class BookSeatSelectBo extends Entity {

	private static final long serialVersionUID = 1L;

	public AreaRateInfoBo areaRateInfoBo;
	/** 到达时间 */
	public long arriveTime;
	/** 是否挨着坐 */
	public boolean nearSeat;
	/** 座位名字 */
	public String seatName;
	/** 座位数（订座页开始时是1） */
	public int seatNum = 1;
}
