/*
 * Defines the schema of the app's local SQLite database file and brings older copies of that file
 * up to the current version. Both hooks end in createDB1, which builds one CREATE TABLE IF NOT
 * EXISTS statement per table from a list of column definitions and runs it. Tables that already
 * exist are left alone and missing ones are added. An upgrade from version 1 first adds two
 * columns to TB_USER with ALTER TABLE, since the create step never changes a table that is already
 * there. Most tables share one seven-column layout, and a single ArrayList is reused and cleared
 * between tables.
 */
package com.ralretor.app.baba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralretor.app.db.RalretorSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies only the schema: it hands the file name and version to the base helper and fills in its
 * create and upgrade hooks.
 */
public class BabaSQLiteOpenHelper extends RalretorSQLiteOpenHelper {

	/**
	 * Passed unchanged to the base helper through the constructor chain, so every instance works
	 * on this one file name.
	 */
	public static final String DB_NAME = "baba_base.db";

	/**
	 * Handed to the base helper. dealUpgrade only changes columns when oldVersion is 1, so raising
	 * this value without a matching branch there leaves existing tables unchanged and only adds
	 * tables that are missing.
	 */
	public static final int DB_VERSION = 3;

	/**
	 * The only public way to build the helper. It fixes the name to DB_NAME and passes a null
	 * cursor factory.
	 */
	public BabaSQLiteOpenHelper(Context context) {
		this(context, DB_NAME, null);
	}

	/**
	 * Being private, it is reachable only through the public constructor, so each instance uses
	 * DB_NAME, a null factory and DB_VERSION.
	 */
	private BabaSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, DB_VERSION);
	}

	@Override
	public void dealCreate(SQLiteDatabase db) {
		// A fresh database gets the full current schema directly, including the two user columns
		// that dealUpgrade adds with ALTER TABLE for version 1 files.
		createDB1(db);
	}

	/**
	 * Only oldVersion 1 gets column changes; every other old version goes straight to createDB1.
	 * From 2 to 3, no ALTER runs and createDB1 creates whatever tables the file lacks. From 1 to
	 * 3, both ALTER statements run first, then createDB1.
	 */
	@Override
	public void dealUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 user table lacks the 0013 columns
		if (oldVersion == 1) {
			// One buffer is reused for both ALTER statements.
			StringBuffer sb = new StringBuffer();
			// Built as "ALTER TABLE  TB_USER  ADD COLUMN  user_0013_id  integer". The extra spaces
			// are harmless to SQLite.
			sb.append("ALTER TABLE  ").append("TB_USER")
					.append("  ").append("ADD COLUMN  ")
					.append("user_0013_id").append("  integer");
			// SQLite's ALTER TABLE ADD COLUMN takes one column per statement, so each new column
			// needs its own execSQL. Existing rows get NULL in the new column because no default
			// is given. If TB_USER already has the column, SQLite rejects the statement with a
			// duplicate column error, and the exception leaves this method before createDB1 runs.
			db.execSQL(sb.toString());
			// Empties the buffer so the second statement is not appended to the first. Without it,
			// execSQL would receive both ALTER texts joined into one invalid string.
			sb.setLength(0);
			sb.append("ALTER TABLE  ").append("TB_USER")
					.append("  ").append("ADD COLUMN  ")
					.append("user_0013_ticket").append("  nvarchar(160)");
			// SQLite gives this column TEXT affinity and does not enforce the 160 length.
			db.execSQL(sb.toString());
		}
		// Runs after the ALTER steps on every upgrade. Because each statement uses IF NOT EXISTS,
		// existing tables and their rows stay untouched and only tables absent from the old file
		// are created. A column added to an existing table's list in createDB1 therefore never
		// reaches upgraded files unless dealUpgrade adds it too.
		createDB1(db);
	}

	/**
	 * Creates all tables that do not exist yet.
	 * @param db
	 */
	private void createDB1(SQLiteDatabase db) {

		// One list serves every table: each block clears it, adds column definitions in table
		// order, turns it into a statement with newCreateTableSql and runs it. Statements run one
		// at a time, so if one throws, the tables after it are not created by this call. Each
		// block must add at least one column, or the generated statement has no column list.
		List<String> sqlArr = new ArrayList<String>();

		// ------------------------------
		// TB_KEY_VALUE
		// ------------------------------
		sqlArr.clear();
		// INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid alias. SQLite never reuses the id
		// of a deleted row, because it tracks the highest value handed out in its sqlite_sequence
		// table.
		sqlArr.add("_id integer primary key autoincrement");
		// SQLite gives nvarchar(n) TEXT affinity and does not enforce the length, so longer
		// strings are stored in full.
		sqlArr.add(getColumn("c_key", "nvarchar(50)"));
		sqlArr.add(getColumn("c_value", "nvarchar(200)"));
		// For this table the statement becomes "CREATE TABLE IF NOT EXISTS TB_KEY_VALUE (_id
		// integer primary key autoincrement,c_key nvarchar(50),c_value nvarchar(200))".
		String sql = newCreateTableSql(sqlArr, "TB_KEY_VALUE");
		db.execSQL(sql);

		// ------------------------------
		// TB_USER
		// ------------------------------
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("user_id", "integer"));
		// dealUpgrade adds this same column for version 1 files. ALTER TABLE appends columns at
		// the end, so upgraded tables hold the two added columns last, while new tables hold them
		// where listed here. Read TB_USER columns by name rather than by position.
		sqlArr.add(getColumn("user_0013_id", "integer"));
		sqlArr.add(getColumn("user_name", "nvarchar(50)"));
		sqlArr.add(getColumn("user_pwd", "nvarchar(100)"));
		sqlArr.add(getColumn("user_info", "text"));
		// Rows inserted without a value for current_type get 0 rather than NULL.
		sqlArr.add(getColumn("current_type",
				"integer default 0"));
		// SQLite gives NUMERIC(18,0) NUMERIC affinity and ignores the precision. A whole number
		// that fits in 64 bits is stored as an integer.
		sqlArr.add(getColumn("last_login_time",
				"NUMERIC(18,0) default 0"));
		sqlArr.add(getColumn("user_0013_ticket",
				"nvarchar(160)"));
		sql = newCreateTableSql(sqlArr, "TB_USER");
		db.execSQL(sql);

		// ------------------------------
		// TB_ERROR_COMMENT
		// ------------------------------
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		// Here user_id has NUMERIC affinity with default 0, while in TB_USER it is integer with no
		// default. Both store whole numbers as SQLite integers, but a missing value reads as 0
		// here and as NULL there.
		sqlArr.add(getColumn("user_id",
				"NUMERIC(18,0) default 0"));
		sqlArr.add(getColumn("comment_content", "text"));
		sqlArr.add(getColumn("status", "integer"));
		sqlArr.add(getColumn("middle_id",
				"nvarchar(100)"));
		sqlArr.add(getColumn("bar_avatar", "text"));
		sqlArr.add(getColumn("grade", "integer"));
		sql = newCreateTableSql(sqlArr, "TB_ERROR_COMMENT");
		db.execSQL(sql);

		// ------------------------------
		// TB_COMMENT_IMG
		// ------------------------------
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		// Declared without a foreign key constraint, so SQLite does not check that the value
		// matches any row in another table.
		sqlArr.add(getColumn("comment_id", "integer"));
		sqlArr.add(getColumn("file_path", "nvarchar(225)"));
		sqlArr.add(getColumn("upload_path", "nvarchar(225)"));
		sqlArr.add(getColumn("status", "integer"));
		sql = newCreateTableSql(sqlArr, "TB_COMMENT_IMG");
		db.execSQL(sql);
		
		//-------------------------------------
		//TB_TOP_BAR_SKIN
		//-------------------------------------
		sqlArr.clear();
		// Every skin table from here on uses this same seven-column layout in the same order. A
		// query over * therefore returns matching column positions across them.
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_name", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		// update_time has no default, so rows inserted without it hold NULL.
		sqlArr.add(getColumn("update_time", "NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_TOP_BAR_SKIN");
		db.execSQL(sql);
		
		//-------------------------------------
		//TB_BOTTOM_BAR_SKIN
		//-------------------------------------
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_name", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style", "nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time", "NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_BAR_SKIN");
		db.execSQL(sql);
		
		// ------------------------------
		// TB_BOTTOM_BAR_SKIN
		// ------------------------------
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_name",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time",
				"NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_BAR_SKIN");
		db.execSQL(sql);
		
		// ------------------------------
		// TB_BOTTOM_BAR_SKIN_S
		// ------------------------------
		sqlArr.clear();
		// Table names are joined into the SQL text as given, so each must be a valid unquoted
		// SQLite identifier.
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_name",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style",
				"nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time",
				"NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_BAR_SKIN_S");
		db.execSQL(sql);
		
		
		//TB_BOTTOM_TAG_FORUM
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		// Like the other blocks, this creates the table only if the file lacks it. An existing
		// table keeps its old columns even if this list changes.
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_FORUM");
		db.execSQL(sql);
		
		//TB_BOTTOM_TAG_FORUM_S
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_FORUM_S");
		db.execSQL(sql);
		
		//TB_BOTTOM_TAG_LOOTORY
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_LOOTORY");
		db.execSQL(sql);
		
		//TB_BOTTOM_TAG_LOOTORY_S
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_LOOTORY_S");
		db.execSQL(sql);
		
		
		//TB_BOTTOM_TAG_MY
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_MY");
		db.execSQL(sql);
		
		//TB_BOTTOM_TAG_MY_S
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOTTOM_TAG_MY_S");
		db.execSQL(sql);
		
		//TB_TOP_TAG_MY_S
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_TOP_TAG_MY_S");
		db.execSQL(sql);
		
		//TB_TOP_SEARCH_SKIN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_TOP_SEARCH_SKIN");
		db.execSQL(sql);
		
		
		//TB_TOP_SCAN_SKIN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_TOP_SCAN_SKIN");
		db.execSQL(sql);
		
		//TB_RECHARGE_SKIN_OPEN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		// The column list here matches the other skin blocks exactly. A change made to one block
		// affects only that block's table.
		sql = newCreateTableSql(sqlArr, "TB_RECHARGE_SKIN_OPEN");
		db.execSQL(sql);
		
		//TB_RECHARGE_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_RECHARGE_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_BOOK_SEAT_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOOK_SEAT_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_BOOK_SEAT_SKIN_NORMAL
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOOK_SEAT_SKIN_NORMAL");
		db.execSQL(sql);
		
		//TB_BOOK_SEAT_SKIN_IMG
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOOK_SEAT_SKIN_IMG");
		db.execSQL(sql);
		
		//TB_BOOKED_SEAT_SKIN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BOOKED_SEAT_SKIN");
		db.execSQL(sql);
		
		//TB_SLOT_SKIN_OPEN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		// If this statement throws, the remaining tables in the method are not created by this
		// call. They are retried the next time createDB1 runs, because already-created tables are
		// skipped.
		sql = newCreateTableSql(sqlArr, "TB_SLOT_SKIN_OPEN");
		db.execSQL(sql);
		
		//TB_SLOT_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_SLOT_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_BAR_SERVICE_SKIN_OPEN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BAR_SERVICE_SKIN_OPEN");
		db.execSQL(sql);
		
		//TB_BAR_SERVICE_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_BAR_SERVICE_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_COUPON_SKIN_OPEN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_COUPON_SKIN_OPEN");
		db.execSQL(sql);
		
		//TB_COUPON_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_COUPON_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_SIGN_SKIN_OPEN
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_SIGN_SKIN_OPEN");
		db.execSQL(sql);
		
		//TB_SIGN_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_SIGN_SKIN_OFF");
		db.execSQL(sql);
		
		//TB_SIGNED_SKIN_OFF
		sqlArr.clear();
		sqlArr.add("_id integer primary key autoincrement");
		sqlArr.add(getColumn("skin_type_id", "integer"));
		sqlArr.add(getColumn("skin_code","nvarchar(225)"));
		sqlArr.add(getColumn("skin_name","nvarchar(225)"));
		sqlArr.add(getColumn("skin_font_style","nvarchar(225)"));
		sqlArr.add(getColumn("skin_pic", "nvarchar(225)"));
		sqlArr.add(getColumn("update_time","NUMERIC(18,0)"));
		sql = newCreateTableSql(sqlArr, "TB_SIGNED_SKIN_OFF");
		db.execSQL(sql);
		
		// ------------------------------
		// TB_IDENTITY_IMG
		// ------------------------------
		sqlArr.clear();
		// Unlike the skin tables, this one holds a text key and a binary value per row.
		sqlArr.add("_id integer primary key autoincrement");
		// getColumn adds no quoting, so the column name is written into the statement exactly as
		// given.
		sqlArr.add(getColumn("key", "nvarchar(100)"));
		// BLOB affinity stores the bytes as given, with no conversion.
		sqlArr.add(getColumn("data", "BLOB"));
		sql = newCreateTableSql(sqlArr, "TB_IDENTITY_IMG");
		db.execSQL(sql);

	}

	// ------------------------------
	// create table tools
	// ------------------------------

	private String getColumn(String name, String type) {
		// Joins name and type with one space and no quoting or checks, so getColumn("status",
		// "integer") yields "status integer". A null argument becomes the text "null" through
		// string concatenation.
		return name + " " + type;
	}

	/**
	 * Builds "CREATE TABLE IF NOT EXISTS <tbName> (" followed by the items separated by commas and
	 * a closing ")". The first item opens the parenthesis and the last one closes it, so a single
	 * item gives "(x)". With an empty list the loop never runs, and the text ends after the table
	 * name with no column list, which SQLite rejects as a syntax error when executed.
	 */
	private String newCreateTableSql(List<String> list, String tbName) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(tbName).append(" ");
		for (int i = 0; i < list.size(); i++) {
			if (i == 0)
				sb.append("(");
			sb.append(list.get(i));
			// For three items, i=0 writes "(a,", i=1 writes "b," and i=2 writes "c)", so commas go
			// only between items.
			if (i == list.size() - 1) {
				sb.append(")");
			} else {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
