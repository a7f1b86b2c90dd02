/*
 * Defines and migrates the SQLite schema of one message table, TB_MESSAGE_NEW. dealCreate builds
 * the full column list and turns it into a single CREATE TABLE statement through getColumn and
 * newCreateTableSql. dealUpgrade brings a version 1 database to the same shape by adding
 * comment_id and reply_id.
 */
package com.ralretor.app.baba.db.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralretor.app.db.RalretorSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageSQLiteOpenHelper extends RalretorSQLiteOpenHelper {
	public static final String DB_NAME = "baba_message.db";
	/**
	 * Handed to the parent constructor as the schema version; createDB1 and dealUpgrade must end
	 * up with the same columns for it.
	 */
	public static final int DB_VERSION = 2;

	public MessageSQLiteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	public MessageSQLiteOpenHelper(Context context, String dbName) {
		this(context, dbName, null);
	}

	private MessageSQLiteOpenHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory) {
		super(context, dbName, factory, DB_VERSION);
	}

	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any oldVersion other than 1 leaves the table unchanged.
		if (oldVersion == 1) {
			// 版本1升级到2
			StringBuffer sf = new StringBuffer();
			sf.append("ALTER TABLE  ").append("TB_MESSAGE_NEW")
					.append("  ADD COLUMN  ").append("comment_id")
					.append("  numeric(18,0)");
			// SQLite adds one column per ALTER TABLE, so each column needs its own statement;
			// existing rows get NULL in the new column.
			db.execSQL(sf.toString());

			// Empties the buffer so the second statement is not appended to the first.
			sf.setLength(0);
			sf.append("ALTER TABLE  ").append("TB_MESSAGE_NEW")
					.append("  ADD COLUMN  ").append("reply_id")
					.append("  numeric(18,0)");
			db.execSQL(sf.toString());
		}
	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		createDB1(db);
	}

	private void createDB1(SQLiteDatabase db) {
		List<String> columnList = new ArrayList<String>();
		columnList.clear();
		columnList.add("_id integer primary key autoincrement");
		columnList.add(getColumn("user_id", "numeric(18,0)"));
		columnList.add(getColumn("status", "integer default 0"));
		columnList.add(getColumn("content", "blob"));
		columnList.add(getColumn("title", "numeric(18,0)"));
		columnList.add(getColumn("message_bookseat_order", "numeric(18,0)"));
		columnList.add(getColumn("img_url", "numeric(300,0)"));
		columnList.add(getColumn("activity_url", "numeric(300,0)"));
		columnList.add(getColumn("bar_id", "numeric(18,0)"));
		columnList.add(getColumn("message_id", "numeric(18,0)"));
		columnList.add(getColumn("message_type", "integer default 0"));
		columnList.add(getColumn("submit_time", "numeric(18,0)"));
		// These two columns match what dealUpgrade adds, so fresh and upgraded databases end up
		// with the same columns.
		columnList.add(getColumn("comment_id", "numeric(18,0)"));
		columnList.add(getColumn("reply_id", "numeric(18,0)"));
		db.execSQL(newCreateTableSql(columnList, "TB_MESSAGE_NEW"));
	}

	/**
	 * Joins name and type with a space, e.g. ("user_id", "numeric(18,0)") gives "user_id
	 * numeric(18,0)".
	 */
	private String getColumn(String column, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append(column).append(" ").append(type);
		return sb.toString();
	}

	/**
	 * Wraps the entries in parentheses, separated by commas: ["a x", "b y"] with table T yields
	 * "CREATE TABLE IF NOT EXISTS T (a x,b y)". An empty list yields no parentheses at all.
	 */
	private String newCreateTableSql(List<String> columnList, String tableName) {
		StringBuffer sf = new StringBuffer();
		sf.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ");

		for (int i = 0; i < columnList.size(); i++) {
			if (i == 0) {
				sf.append("(");
			}
			sf.append(columnList.get(i));
			// With a single entry, index 0 both opens and closes the parentheses.
			if (i == columnList.size() - 1) {
				sf.append(")");
			} else {
				sf.append(",");
			}
		}
		return sf.toString();
	}
}
