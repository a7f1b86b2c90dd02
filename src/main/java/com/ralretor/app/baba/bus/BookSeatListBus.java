/*
 * Copies one user's seat-booking orders from the server into the local database on a background
 * thread. startLoad runs at most one load at a time. The worker reads the last stored id, requests
 * orders with it, stores each one, records the final id in history, notifies ListenerCenter, and
 * repeats while the server reports more remaining. stopLoad clears the flag and interrupts the
 * thread.
 */
package com.ralretor.app.baba.bus;

import android.app.Application;
import android.content.Context;

import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatListBo;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.db.book.BookSeatHistoryDbBo;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.utils.ArrayUtils;

import java.util.List;

/**
 * 预定订单同步
 *
 */
public class BookSeatListBus {

	private static final BookSeatListBus instance = new BookSeatListBus();

	private boolean isLoading = false;
	private Thread loadThread;
	private long userId;
	private long lastId;

	private BookSeatListBus() {

	}

	public static BookSeatListBus getInstance() {
		return instance;
	}

	/**
	 * Ignored while a load is running, when userId is not positive, or when the application
	 * instance is null.
	 */
	public synchronized void startLoad(long userId) {
		final Application context = BabaApplication.getInstance();
		if (isLoading) {
			return;
		}
		if (userId > 0 && context != null) {
			this.userId = userId;
			this.isLoading = true;
			loadThread = new Thread(new LoadRunnable(context));
			loadThread.start();
		}
	}

	public synchronized void stopLoad() {
		isLoading = false;
		if (loadThread != null) {
			loadThread.interrupt();
		}
		loadThread = null;
	}

	private class LoadRunnable implements Runnable {
		private Context context;

		public LoadRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			dealLoad(context);
			synchronized (BookSeatListBus.this) {
				// Only the thread that is still current clears the flag. A thread replaced after
				// stopLoad and startLoad therefore cannot end the newer load's flag.
				if (loadThread == Thread.currentThread()) {
					isLoading = false;
				}
			}
		}

	}

	private void dealLoad(Context context) {
		// Checked on every page, so stopLoad halts the chain before the next request.
		if (!isLoading) {
			return;
		}

		BookSeatDbHelper dbHelper = BookSeatDbHelper.getInstance();
		lastId = dbHelper.getLastId(context, userId);
		ClientHttpResult result = BookSeatBus.getBookSeatList(context, lastId);

		if (ClientHttpResult.isSuccess(result)) {
			BookSeatListBo listBo = (BookSeatListBo) result.getBo();
			if (listBo != null) {
				List<BookSeatInfoBo> list = listBo.bookinfos;
				if (!ArrayUtils.isEmpty(list)) {

					for (int i = 0; i < list.size(); i++) {
						BookSeatInfoBo infoBo = list.get(i);
						dbHelper.addBookSeat(context, infoBo, userId);
						// With three results, the third one's id becomes lastId and is written to
						// history once.
						if (i == list.size() - 1) {
							lastId = infoBo.id;
							dbHelper.addHistory(context, new BookSeatHistoryDbBo(userId, lastId));
						}

					}
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
					// Recurses for the next page, which rereads lastId from the database.
					if (listBo.remainCount > 0) {
						dealLoad(context);
					}
				}
			}
		}

	}
}
