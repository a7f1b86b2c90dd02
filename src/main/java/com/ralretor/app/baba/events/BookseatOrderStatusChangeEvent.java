/*
 * Carries one BookSeatInfoBo reference, stored as passed without copying, in a public field.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.BookSeatInfoBo;

public class BookseatOrderStatusChangeEvent {

	public BookSeatInfoBo seatInfoBo;

	public BookseatOrderStatusChangeEvent(BookSeatInfoBo seatInfoBo) {
		this.seatInfoBo = seatInfoBo;
	}
}
