/*
 * Stores and reads one user's bookings through the base operator's add, update, get, list and
 * delete calls, against the database from BookSeatSQLiteOpenHelper. Bookings are upserted by order
 * id and listed newest submit time first. A second table keeps one last-id value per user.
 * Instances come only from getInstance, which creates one on its first call.
 */
package com.ralretor.app.baba.db.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.db.RalretorDatabaseOperater;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.CompressEncrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:设置：订座本地数据</br>
 */

public class BookSeatDbHelper extends RalretorDatabaseOperater {

	private static BookSeatDbHelper instance;

	private BookSeatDbHelper() {
	}

	@Override
	protected SQLiteOpenHelper createSQLiteOpenHelper(Context ctx) {
		return new BookSeatSQLiteOpenHelper(ctx);
	}

	public static BookSeatDbHelper getInstance() {
		if (instance == null) {
			instance = new BookSeatDbHelper();
		}
		return instance;
	}

	/**
	 * Upserts by order id: a row with the same order_id is overwritten through its _id, otherwise
	 * a new row is inserted. In both cases bo.dbId ends up holding the row id. uid is written into
	 * bo before conversion, so the stored JSON carries it too.
	 */
	public void addBookSeat(Context ctx, BookSeatInfoBo bo, long uid) {
		if (bo == null) {
			return;
		}
		bo.userId = uid;
		BookSeatDbBo dbBo = BookSeatDbBo.convert(bo);
		// This first takes bo's own dbId through convert and is replaced below once the real row
		// id is known.
		bo.dbId = dbBo.id;
		ContentValues values = new ContentValues();
		values.put(BookSeatColumnItems.USER_ID, uid);
		values.put(BookSeatColumnItems.CONTENT,
				CompressEncrypt.compress(dbBo.content));
		values.put(BookSeatColumnItems.STATUS, dbBo.status);
		values.put(BookSeatColumnItems.SUBMIT_TIME, dbBo.submitTime);
		values.put(BookSeatColumnItems.ORDER_ID, dbBo.orderId);
		values.put(BookSeatColumnItems.NID, dbBo.nid);
		BookSeatDbBo tmp = this.findDBInfoByOrderId(ctx, dbBo.orderId);
		if (tmp == null) {
			long id = this.add(ctx, BookSeatColumnItems.TB_BOOKSEAT, null,
					values);
			// The value add returns is used as the new row's id.
			dbBo.id = id;
			bo.dbId = dbBo.id;
		} else {
			StringBuffer where = new StringBuffer();
			where.append(BookSeatColumnItems._ID).append("=").append(tmp.id);
			this.update(ctx, BookSeatColumnItems.TB_BOOKSEAT, values,
					where.toString(), null);
			dbBo.id = tmp.id;
			bo.dbId = dbBo.id;
		}
	}

	public BookSeatInfoBo findInfoByOrderId(Context ctx, String orderId) {
		BookSeatDbBo dbBo = this.findDBInfoByOrderId(ctx, orderId);
		return BookSeatDbBo.convert(dbBo);
	}

	/**
	 * String.valueOf turns a null orderId into the text null, so a null id matches only an
	 * order_id equal to that text; for example O'1 becomes order_id='O''1'.
	 */
	private BookSeatDbBo findDBInfoByOrderId(Context ctx, String orderId) {
		StringBuffer strBuffer = new StringBuffer();
		// 单引号转义，防止拼接出错误的查询条件
		strBuffer.append(BookSeatColumnItems.ORDER_ID).append("=")
				.append("'").append(String.valueOf(orderId).replace("'", "''"))
				.append("'");
		BookSeatDbBo dbBo = (BookSeatDbBo) this.get(ctx,
				BookSeatColumnItems.TB_BOOKSEAT, strBuffer.toString(),
				BookSeatDbBo.class);
		return dbBo;
	}

	/**
	 * Returns 0 when the user has no history row.
	 */
	public long getLastId(Context ctx, long userId) {
		StringBuffer where = new StringBuffer();
		where.append(BookSeatColumnItems.USER_ID).append("=").append(userId);
		BookSeatHistoryDbBo bo = (BookSeatHistoryDbBo) this.get(ctx,
				BookSeatColumnItems.TB_BOOKSEAT_HISTORY, where.toString(),
				BookSeatHistoryDbBo.class);
		if (bo == null) {
			return 0;
		} else {
			return bo.lastId;
		}
	}

	/**
	 * Keeps one history row per user: the existing row is updated by its _id, otherwise one is
	 * inserted; bo must not be null, since its userId is read first.
	 */
	public void addHistory(Context ctx, BookSeatHistoryDbBo bo) {
		StringBuffer where = new StringBuffer();
		where.append(BookSeatColumnItems.USER_ID).append("=").append(bo.userId);
		BookSeatHistoryDbBo tmp = (BookSeatHistoryDbBo) this.get(ctx,
				BookSeatColumnItems.TB_BOOKSEAT_HISTORY, where.toString(),
				BookSeatHistoryDbBo.class);

		ContentValues values = new ContentValues();
		values.put(BookSeatColumnItems.LAST_ID, bo.lastId);
		values.put(BookSeatColumnItems.USER_ID, bo.userId);

		if (tmp == null) {
			this.add(ctx, BookSeatColumnItems.TB_BOOKSEAT_HISTORY, null, values);
		} else {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(BookSeatColumnItems._ID).append("=")
					.append(tmp.id);
			this.update(ctx, BookSeatColumnItems.TB_BOOKSEAT_HISTORY, values,
					strBuffer.toString(), null);
		}
	}

	/**
	 * Returns null, not an empty list, when the user has no rows; otherwise it returns rows sorted
	 * by submit_time descending, each rebuilt from its JSON.
	 */
	public List<BookSeatInfoBo> listBookSeat(Context ctx, long uid) {
		StringBuffer where = new StringBuffer();
		where.append(BookSeatColumnItems.USER_ID).append("=").append(uid);
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(BookSeatColumnItems.SUBMIT_TIME).append(" desc");
		@SuppressWarnings("unchecked")
		List<BookSeatDbBo> list = (List<BookSeatDbBo>) this.list(ctx,
				BookSeatColumnItems.TB_BOOKSEAT, null, where.toString(), null,
				orderBy.toString(), BookSeatDbBo.class);
		List<BookSeatInfoBo> result = null;
		if (!ArrayUtils.isEmpty(list)) {
			result = new ArrayList<BookSeatInfoBo>();
			for (BookSeatDbBo dbBo : list) {
				result.add(BookSeatDbBo.convert(dbBo));
			}
		}
		return result;
	}

	/**
	 * Because the list is newest first, this returns the most recent booking whose status is not
	 * finished, or null. For example, with submit times 300, 200 and 100 being finished, open and
	 * open, it returns the one at 200.
	 */
	public BookSeatInfoBo getBookSeatIng(Context ctx, long uid) {
		BookSeatInfoBo current = null;
		List<BookSeatInfoBo> list = this.listBookSeat(ctx, uid);
		if (!ArrayUtils.isEmpty(list)) {
			for (BookSeatInfoBo bo : list) {
				if (!BookSeatInfoBo.isFinish(bo.status)) {
					current = bo;
					break;
				}
			}
		}
		return current;
	}

	/**
	 * Removes the user's bookings and history row together, using the same where clause.
	 */
	public void clearBookSeat(Context ctx, long uid) {
		StringBuffer where = new StringBuffer();
		where.append(BookSeatColumnItems.USER_ID).append("=").append(uid);
		this.delete(ctx, BookSeatColumnItems.TB_BOOKSEAT, where.toString(),
				null);
		this.delete(ctx, BookSeatColumnItems.TB_BOOKSEAT_HISTORY,
				where.toString(), null);
	}
}
