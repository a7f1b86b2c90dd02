/*
 * Plain data holder for one selected seat row, with the rate kept as display text rather than as a
 * number.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 已选座位的一行：座位名、区域、费率
 */
public class BookSeatItemBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String seatName;
	public String areaName;
	public String rate;

	public BookSeatItemBo(String seatName, String areaName, String rate) {
		this.seatName = seatName;
		this.areaName = areaName;
		this.rate = rate;
	}
}
