/*
 * Plain data holder for the seat name the server matched for a booking.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 服务器匹配的座位名
 */
public class BookSeatMatchedSeatNameBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String matchedSeatName;
}
