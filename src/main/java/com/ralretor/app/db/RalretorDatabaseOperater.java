/*
 * Base for SQLite access in which every public operation wraps its SQL in a
 * RalretorDatabaseOperaterIFace callback and runs it through doOperate. doOperate asks the
 * subclass for a new SQLiteOpenHelper, opens a writable database, runs the callback, then ends any
 * open transaction and closes the database, so no connection outlives a call. doOperate is
 * synchronized on the operator, so calls through one singleton run one at a time. Errors inside it
 * are printed and come back as null, which the wrappers turn into 0 or null.
 */
package com.ralretor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.exception.RalretorException;
import com.ralretor.app.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 数据库操作工具
 * </p>
 */
public abstract class RalretorDatabaseOperater {

	/**
	 * A fresh helper per call means getWritableDatabase creates or upgrades the schema on first
	 * access; a null helper or database makes the caller see null.
	 */
	private synchronized Object doOperate(Context context,
			RalretorDatabaseOperaterIFace iface) {
		Object object = null;
		SQLiteDatabase db = null;
		try {
			SQLiteOpenHelper openHelper = this.createSQLiteOpenHelper(context);
			if (openHelper == null) {
				return object;
			}
			db = openHelper.getWritableDatabase();
			if (db == null) {
				return object;
			}
			object = iface.dealSql(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction without setTransactionSuccessful rolls back, so a transaction the
			// callback left open is discarded rather than committed.
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				// Closing here is why every callback reads and closes its Cursor itself instead of
				// returning it.
				db.close();
			}
		}
		return object;
	}

	public final int count(final Context context, final String sql) {
		return count(context, sql, null);
	}
	
	/**
	 * Reads the first column of the first row as an int, as for "SELECT COUNT(*) FROM TB_CACHE"
	 * with selectionArgs filling its ? marks; an empty result gives 0.
	 */
	public final int count(final Context context, final String sql,
			final String[] selectionArgs) {
		int count = 0;
		try {
			Integer no = (Integer) this.doOperate(context,
					new RalretorDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase db) {
							Cursor cursor = db.rawQuery(sql,
									selectionArgs);
							try {
								return cursor != null && cursor.moveToFirst() ? Integer
										.valueOf(cursor.getInt(0)) : Integer
										.valueOf(0);
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					});
			if (no != null) {
				count = no.intValue();
			}
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the number of rows sql yields through Cursor.getCount, 0 when there are none or the
	 * query fails.
	 */
	public final int queryData(final Context context, final String sql,
			final String[] selectionArgs, Class<? extends Entity> clz) {

		int count = 0;
		List<Entity> entitys = new ArrayList<Entity>();

		try {
			Integer no = (Integer) this.doOperate(context,
					new RalretorDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase db) {
							Cursor cursor = db.rawQuery(sql, selectionArgs);// 括号中的sql语句带有占位符
							// ？，该？用selectionArgs中的元素来填充
							try {
								return cursor != null && cursor.moveToFirst() ? Integer
										.valueOf(cursor.getCount()) : Integer
										.valueOf(0);
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					});

			if (no != null) {
				count = no.intValue();
			}
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the new row id; SQLiteDatabase.insert yields -1 when the insert fails, and a failure
	 * inside doOperate yields 0.
	 */
	public final long add(final Context context, final String table,
			final String nullColumnHack, final ContentValues values) {
		long no = 0;
		try {
			Long nid = (Long) this.doOperate(context,
					new RalretorDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase db) {
							return db.insert(table, nullColumnHack, values);
						}

					});
			if (nid != null) {
				no = nid.longValue();
			}
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		return no;
	}

	/**
	 * Returns the number of rows removed; a null whereClause removes all rows, as both cache clear
	 * methods use.
	 */
	public final int delete(final Context context, final String table,
			final String whereClause, final String[] whereArgs) {
		int count = 0;
		try {
			Integer no = (Integer) this.doOperate(context,
					new RalretorDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase db) {
							return db.delete(table, whereClause, whereArgs);
						}

					});
			if (no != null) {
				count = no.intValue();
			}
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the number of rows changed, or 0 when doOperate fails.
	 */
	public final int update(final Context context, final String table,
			final ContentValues values, final String whereClause,
			final String[] whereArgs) {
		int count = 0;
		try {
			Integer no = (Integer) this.doOperate(context,
					new RalretorDatabaseOperaterIFace() {

						@Override
						public Object dealSql(SQLiteDatabase db) {
							return db.update(table, values, whereClause,
									whereArgs);
						}

					});
			if (no != null) {
				count = no.intValue();
			}
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The where string goes in without bound arguments, so values must be written into it; the
	 * first entity the list yields is returned, otherwise null.
	 */
	public final Entity get(final Context context, final String table,
			final String where, final Class<? extends Entity> entityClass) {

		List<? extends Entity> entitys = this.list(context, table, null, where,
				null, null, entityClass);
		if (ArrayUtils.isNotBlank(entitys)) {
			return entitys.get(0);
		}
		return null;
	}

	/**
	 * columnName must appear in the result set; only the first row's value is read, and no row
	 * gives null.
	 */
	public final String get(final Context context, final String sql,
			final String[] selectionArgs, final String columnName) {
		String value = (String) this.doOperate(context,
				new RalretorDatabaseOperaterIFace() {

					@Override
					public Object dealSql(SQLiteDatabase db) {
						Cursor c = db.rawQuery(sql, selectionArgs);
						if (c.getCount() > 0) {
							c.moveToFirst();
							// 根据游标的列索引 取得值
							String result = c.getString(c.getColumnIndex(columnName));
							c.close();
							return result;
						} else {
							c.close();
							return null;
						}
					}
				});
		return value;
	}

	public final List<? extends Entity> list(final Context context,
			final String table, final String[] columns, final String selection,
			final String[] selectionArgs, final String orderBy,
			Class<? extends Entity> clz) {
		// Shortcut without grouping, having or limit.
		return this.list(context, table, columns, selection, selectionArgs,
				null, null, orderBy, null, clz);
	}

	/**
	 * Each row becomes a new clz instance filled by Entity.parse(cursor); clz needs an accessible
	 * no-argument constructor, and if instantiation fails the loop stops with the rows read so
	 * far.
	 */
	public final List<? extends Entity> list(final Context context,
			final String table, final String[] columns, final String selection,
			final String[] selectionArgs, final String groupBy,
			final String having, final String orderBy, final String limit,
			final Class<? extends Entity> clz) {

		List<? extends Entity> entitys = (List<? extends Entity>) this
				.doOperate(context, new RalretorDatabaseOperaterIFace() {
					@Override
					public Object dealSql(SQLiteDatabase db) {
						Cursor cursor = db.query(table, columns, selection,
								selectionArgs, groupBy, having, orderBy, limit);

						List<Entity> entitys = new ArrayList<Entity>();

						// On an empty cursor isAfterLast is already true, so the loop body never
						// runs.
						cursor.moveToFirst();

						while (!cursor.isAfterLast()) {
							Entity entity = null;

							try {
								entity = clz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							if (entity == null) {
								break;
							}

							entity.parse(cursor);
							entitys.add(entity);
							cursor.moveToNext();
						}
						cursor.close();
						// No rows gives null rather than an empty list, so callers such as
						// NoNetworkDBCache and RalretorDBCache check for null.
						if (entitys.size() == 0) {
							entitys = null;
						}
						return entitys;
					}
				});

		return entitys;
	}

	/**
	 * Same row mapping as the query overload, but for a raw SQL string with ? marks filled from
	 * selectionArgs.
	 */
	public final List<? extends Entity> list(final Context context,
			final String sql, final String[] selectionArgs,
			Class<? extends Entity> clz) {

		List<Entity> entitys = null;
		final Class<? extends Entity> entityClass = clz;
		entitys = (List<Entity>) this.doOperate(context,
				new RalretorDatabaseOperaterIFace() {

					@Override
					public Object dealSql(SQLiteDatabase db) {
						Cursor cursor = db.rawQuery(sql, selectionArgs);

						List<Entity> entitys = new ArrayList<Entity>();

						cursor.moveToFirst();

						while (!cursor.isAfterLast()) {
							Entity entity = null;
							try {
								entity = entityClass.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							if (entity == null) {
								break;
							}

							entity.parse(cursor);
							entitys.add(entity);
							cursor.moveToNext();
						}
						cursor.close();
						if (entitys.size() == 0) {
							entitys = null;
						}
						return entitys;
					}
				});
		return entitys;
	}

	/**
	 * Called at the start of every doOperate; a null result turns the operation into a no-op that
	 * returns null.
	 */
	protected abstract SQLiteOpenHelper createSQLiteOpenHelper(Context context);

	/**
	 * Whatever dealSql returns passes through doOperate unchanged, so each wrapper casts it to the
	 * type its callback produces.
	 */
	public interface RalretorDatabaseOperaterIFace {
		public Object dealSql(SQLiteDatabase db);
	}
}
