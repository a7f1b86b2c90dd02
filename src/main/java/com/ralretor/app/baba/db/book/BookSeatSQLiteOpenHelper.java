/*
 * Defines the booking database file and its version-1 schema on top of RalretorSQLiteOpenHelper,
 * filling its dealCreate and dealUpgrade hooks. Creation builds the booking table and then the
 * history table from column-definition strings; dealUpgrade is empty.
 */
package com.ralretor.app.baba.db.book;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralretor.app.db.RalretorSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:设置：订座本地数据库</br>
 */

public class BookSeatSQLiteOpenHelper extends RalretorSQLiteOpenHelper {

	public static final String DB_NAME = "baba_bookseat.db";
	public static final int DB_VERSION = 1;

	public BookSeatSQLiteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	private BookSeatSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DB_VERSION);
	}

	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		createDB1(db);
	}

	private void createDB1(SQLiteDatabase db) {
		List<String> columnList = new ArrayList<String>();
		String sql = "";
		columnList.clear();
		// An integer primary key with autoincrement makes SQLite assign ids that are not reused
		// after a row is deleted.
		columnList.add(BookSeatColumnItems._ID + " integer primary key autoincrement");
		columnList.add(getColumn(BookSeatColumnItems.USER_ID,
				"numeric(18,0)"));
		columnList
				.add(getColumn(BookSeatColumnItems.STATUS, "integer"));
		// content is a blob because rows hold the compressed bytes of the JSON text.
		columnList.add(getColumn(BookSeatColumnItems.CONTENT,
				"blob"));
		columnList.add(getColumn(BookSeatColumnItems.ORDER_ID,
				"nvarchar(100)"));
		columnList
				.add(getColumn(BookSeatColumnItems.NID, "numeric(18,0)"));
		columnList.add(getColumn(BookSeatColumnItems.SUBMIT_TIME,
				"numeric(18,0)"));
		sql = newCreateTableSql(columnList,
				BookSeatColumnItems.TB_BOOKSEAT);
		db.execSQL(sql);
		
		//添加历史信息表格
		columnList.clear();
		columnList.add(BookSeatColumnItems._ID + " integer primary key autoincrement");
		columnList.add(getColumn(BookSeatColumnItems.USER_ID,
				"numeric(18,0)"));
		columnList.add(getColumn(BookSeatColumnItems.LAST_ID,
				"numeric(18,0)"));
		sql = newCreateTableSql(columnList,
				BookSeatColumnItems.TB_BOOKSEAT_HISTORY);
		db.execSQL(sql);
	}

	private String getColumn(String columnName, String columnType) {
		return columnName + " " + columnType;
	}

	/**
	 * Joins the definitions as CREATE TABLE IF NOT EXISTS name (a,b); for example "_id integer"
	 * and "status integer" give TB (_id integer,status integer). An empty list yields no
	 * parentheses at all.
	 */
	private String newCreateTableSql(List<String> columnList, String tableName) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" ");
		for (int i = 0; i < columnList.size(); i++) {
			if (i == 0) {
				strBuffer.append("(");
			}
			strBuffer.append(columnList.get(i));
			if (i == (columnList.size() - 1)) {
				strBuffer.append(")");
			} else {
				strBuffer.append(",");
			}
		}
		return strBuffer.toString();
	}
}
