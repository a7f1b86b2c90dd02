/*
 * Declares three callbacks: continue, share, and cancelling a booking by order id.
 */
package com.ralretor.app.baba.ui.book;

public interface BookSeatInfoLayoutListener {

	public void onDealGoon();
	public void onDealShare();
	public void cancelBookSeat(String orderId);
}
