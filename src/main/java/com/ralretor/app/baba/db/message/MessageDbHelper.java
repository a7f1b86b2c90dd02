/*
 * Stores and queries messages in one SQLite table through a single shared instance, with the add,
 * update, delete, get, list, count and queryData calls coming from its base class. addMessage
 * inserts or updates a row keyed by message id plus type. The readers filter by user id, often
 * also matching user_id 0, and by status: 0 unread, 1 read, and 2 also accepted by the comment
 * queries. Most where clauses write numbers straight into the SQL text. Order ids are quoted
 * through escapeOrderId, and bar and user filters use placeholders filled by getWhereArgs. Result
 * rows are built as MessageDbBo through its cursor parse.
 */
package com.ralretor.app.baba.db.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromOneYuanBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.db.RalretorDatabaseOperater;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.CompressEncrypt;

import java.util.List;

public class MessageDbHelper extends RalretorDatabaseOperater {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MessageDbHelper instance;

	private MessageDbHelper() {
	}

	@Override
	protected SQLiteOpenHelper createSQLiteOpenHelper(Context context) {
		return new MessageSQLiteOpenHelper(context);
	}

	public static MessageDbHelper getInstance() {
		return instance == null ? (instance = new MessageDbHelper()) : instance;
	}

	/**
	 * 添加或者修改：消息内容入库
	 * 
	 * @param context
	 * @param bo
	 * @param currentUserId
	 */
	public synchronized void addMessage(Context context, MessageBaseBo bo, long currentUserId) {
		// Null messages and MessageFromOneYuanBo messages are never stored.
		if (bo == null || bo instanceof MessageFromOneYuanBo) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put(MessageColumnItems.BAR_ID, bo.barId);
		// The JSON is stored compressed; MessageDbBo.parse uncompresses it on read.
		values.put(MessageColumnItems.CONTENT, CompressEncrypt.compress(bo.jsonMessage));
		values.put(MessageColumnItems.MESSAGE_ID, bo.id);
		values.put(MessageColumnItems.MESSAGE_TYPE, bo.type);
		values.put(MessageColumnItems.TITLE, bo.title);
		values.put(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER, bo.orderId);
		values.put(MessageColumnItems.IMG_URL, bo.imgUrl);
		values.put(MessageColumnItems.ACTIVITY_URL, bo.activityUrl);
		values.put(MessageColumnItems.COMMENT_ID, bo.commentId);
		values.put(MessageColumnItems.REPLY, bo.replyId);

		// 先从数据库查询数据，如果存在则update，否则add
		MessageDbBo dbBo = queryMessageByMessageId(context, bo.id, bo.type);
		// A null result means no row with this message id and type exists yet. Only a new row gets
		// status 0 (unread), the owner id and the submit time. An update leaves those three
		// columns as they were, so a re-received message keeps its read state.
		if (dbBo == null) {
			values.put(MessageColumnItems.STATUS, 0);
			values.put(MessageColumnItems.USER_ID, currentUserId);
			values.put(MessageColumnItems.SUBMIT_TIME, bo.submitTime);
			long result = add(context, MessageColumnItems.TB_MESSAGE, null, values);
			Logger.d("add to db result : " + result);
		} else {
			// The update targets the local _ID of the row that was found, not the message id.
			StringBuffer sb = new StringBuffer(MessageColumnItems._ID).append("=?");
			update(context, MessageColumnItems.TB_MESSAGE, values, sb.toString(), new String[] { String.valueOf(dbBo.id) });
		}

	}

	public void deleteMessageByBar(Context context, long barId, long userId) {
		// Removes every row for that bar whose user_id is 0 or the given user. A negative barId
		// drops the bar filter, which removes those rows across all bars.
		delete(context, MessageColumnItems.TB_MESSAGE, getWhereClause(barId, userId), getWhereArgs(barId, userId));
	}

	/**
	 * 根据消息id和消息类型查询消息
	 * 
	 * @param context
	 * @param messageId
	 * @param type
	 * @return
	 */
	public MessageDbBo queryMessageByMessageId(Context context, long messageId, int type) {

		// Both id and type must match, so the same message id with another type is a separate row.
		StringBuffer sb = new StringBuffer(MessageColumnItems.MESSAGE_ID);
		sb.append("=").append(messageId).append(" and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type);

		return (MessageDbBo) get(context, MessageColumnItems.TB_MESSAGE, sb.toString(), MessageDbBo.class);
	}

	/**
	 * 将指定网吧下 user_id 为 0 或本人的消息改为已读状态
	 * 
	 * @param context
	 * @param barId
	 * @param userId
	 */
	public void changeMessageStatus(Context context, long barId, long userId) {
		ContentValues values = new ContentValues();
		values.put(MessageColumnItems.STATUS, 1);
		// The three placeholders are filled in order: bar id, 0, then user id.
		update(context, MessageColumnItems.TB_MESSAGE, values, new StringBuffer(MessageColumnItems.BAR_ID).append("=? and (").append(MessageColumnItems.USER_ID).append("=? or ").append(MessageColumnItems.USER_ID).append("=?").append(")")
				.toString(), new String[] { String.valueOf(barId), String.valueOf(0), String.valueOf(userId) });
	}

	public void changeNewBayibaMessageStatus(Context context, long id) {
		ContentValues values = new ContentValues();
		values.put(MessageColumnItems.STATUS, 1);
		// Marks the single row with this local _ID as read.
		update(context, MessageColumnItems.TB_MESSAGE, values, new StringBuffer(MessageColumnItems._ID).append("=?").toString(), new String[] { String.valueOf(id) });
	}

	/**
	 * 按网吧分组查询当前用户的消息，每组带消息数、未读数、最新时间及最新一条消息的内容
	 * 
	 * @param context
	 * @param currentUserId
	 * @return
	 */
	public List<MessageDbBo> queryMessageGroupBar(Context context, long currentUserId) {

		// The first pass groups the user's rows (exact user id, not 0) of types 0, 1, 11 and 12 by
		// bar. For each bar it gets the row count, the latest submit time and the unread count;
		// the sum adds 1 for each row with status 0. For example, three rows with status 0, 1, 0
		// give message_num 3 and message_unread 2.
		StringBuffer sql = new StringBuffer("select ");
		sql.append("count(").append(MessageColumnItems._ID).append(") as ").append(MessageColumnItems.MESSAGE_NUM);
		sql.append(", ").append(MessageColumnItems.BAR_ID);
		sql.append(", max(").append(MessageColumnItems.SUBMIT_TIME).append(") as ").append(MessageColumnItems.SUBMIT_TIME);
		sql.append(", sum(case ").append(" when ").append(MessageColumnItems.STATUS).append("=0 then 1 else 0 end").append(") as ").append(MessageColumnItems.MESSAGE_UNREAD);
		// The highest _ID picks one representative row per bar, whose content the second pass
		// fetches. message_type is the largest type in the group and may come from a different
		// row.
		sql.append(", max(").append(MessageColumnItems._ID).append(") as ").append(MessageColumnItems._ID);
		sql.append(", max(").append(MessageColumnItems.MESSAGE_TYPE).append(") as ").append(MessageColumnItems.MESSAGE_TYPE);
		sql.append(" from ").append(MessageColumnItems.TB_MESSAGE);
		sql.append(" where 1>0 ");
		sql.append(" and (").append(MessageColumnItems.USER_ID).append("=").append(currentUserId);
		sql.append(")");
		sql.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(0);
		sql.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(1);
		sql.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(11);
		sql.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(12);
		sql.append(")");
		sql.append(" group by ").append(MessageColumnItems.BAR_ID);
		sql.append(" order by ").append(MessageColumnItems.SUBMIT_TIME).append(" desc");
		Log.d("hzm", "sql.toString()=" + sql.toString());
		// These rows carry id, barId, submitTime, unRead and type; content is still null at this
		// point.
		List<MessageDbBo> list = (List<MessageDbBo>) list(context, sql.toString(), null, MessageDbBo.class);

		// Builds a comma-led list, for example ",5,9"; substring(1) later turns it into "5,9".
		StringBuffer ids = new StringBuffer("");
		for (int i = 0; list != null && i < list.size(); i++) {
			ids.append(",").append(list.get(i).id);
		}

		// When there are no groups, the second query is skipped, so an empty "in ()" is never
		// built.
		if (ids.length() > 0) {
			sql = new StringBuffer("select * from ").append(MessageColumnItems.TB_MESSAGE).append(" where 1>0 and ").append(MessageColumnItems._ID).append(" in ").append(" (").append(ids.substring(1).toString()).append(")");

			Log.d("hzm", "sql.toString()=" + sql.toString());

			List<MessageDbBo> midList = (List<MessageDbBo>) list(context, sql.toString(), null, MessageDbBo.class);

			// Copies each fetched content onto the group row with the same _ID.
			for (int i = 0; midList != null && i < midList.size(); i++) {
				MessageDbBo mid = midList.get(i);
				for (int j = 0; list != null && j < list.size(); j++) {

					MessageDbBo bo = list.get(j);
					if (mid.id == bo.id) {
						bo.content = mid.content;
						break;
					}
				}
			}
		}

		return list;
	}

	/**
	 * 查询系统公告未读消息
	 * 
	 * @param context
	 * @param pageIndex
	 * @param pageSize
	 * @param currentUserId
	 * @param type
	 * @return
	 */
	public List<MessageDbBo> queryNewBayibaUnReadMessage(Context context, int pageIndex, int pageSize, long currentUserId, int type) {
		String limitStr = pageIndex * pageSize + ", " + pageSize;
		// Returns unread rows for this user or user_id 0 whose type is the given type or 2, newest
		// first.
		StringBuffer sql = new StringBuffer("select * from ").append(MessageColumnItems.TB_MESSAGE).append(" where 1>0 and (").append(MessageColumnItems.USER_ID).append("=0 or ").append(MessageColumnItems.USER_ID).append("=")
				.append(currentUserId).append(") and ").append(MessageColumnItems.STATUS).append("=0 and ").append("(").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type).append(" or ").append(MessageColumnItems.MESSAGE_TYPE)
				.append(" = ").append(2).append(" )");
		sql.append(" order by ").append(MessageColumnItems.SUBMIT_TIME).append(" desc");
		// The offset is pageIndex * pageSize, so pages start at 0. For example, pageIndex 2 with
		// size 10 gives "limit 20, 10", rows 21 to 30.
		sql.append(" limit ").append(pageIndex * pageSize).append(", " + pageSize);
		List<MessageDbBo> list = (List<MessageDbBo>) list(context, sql.toString(), null, MessageDbBo.class);
		return list;
	}

	/**
	 * 查询未读消息的个数
	 * 
	 * @param context
	 * @param currentUserId
	 * @return
	 */
	public int queryUnReadMessageCount(Context context, long currentUserId) {
		// Counts unread rows of every type, including rows with user_id 0.
		StringBuffer sql = new StringBuffer("select count(*) from ").append(MessageColumnItems.TB_MESSAGE).append(" where 1>0 and (").append(MessageColumnItems.USER_ID).append("=0 or ").append(MessageColumnItems.USER_ID).append("=")
				.append(currentUserId).append(") and ").append(MessageColumnItems.STATUS).append("=0");
		Logger.log(sql.toString());
		return count(context, sql.toString());
	}

	/**
	 * 查询指定类型的未读消息的个数
	 * 
	 * @param context
	 * @param userBo
	 * @param type
	 * @return
	 */
	public int queryUnReadMessageCountByType(Context context, UserBo userBo, int type) {
		// A null user gives 0 without a query. Only rows with exactly this user id count here, not
		// user_id 0.
		if (userBo == null) {
			return 0;
		}
		StringBuffer sql = new StringBuffer("select count(*) from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=").append(userBo.userId0013).append("  and ")
				.append(MessageColumnItems.STATUS).append("=0 and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type);
		return count(context, sql.toString());
	}

	/**
	 * 查询评论和回复消息的个数
	 */
	public int queryMessageCountByType(Context context, UserBo userBo, boolean isAllData, int pageIndex, int pageSize) {
		if (userBo == null) {
			return 0;
		}
		// Counts comment and reply types (2 and 1010) for the user. The status filter is 0 only,
		// or 0, 1 and 2 when isAllData is set.
		StringBuffer sql = new StringBuffer("select count(*) from (select * from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=").append(userBo.userId0013).append("  and (")
				.append(MessageColumnItems.MESSAGE_TYPE).append("=").append(2).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append("=")
				.append(1010).append(" )").append("  and (").append(MessageColumnItems.STATUS);
		sql.append("= 0 ");
		if (isAllData) {
			sql.append("or ");
			sql.append(MessageColumnItems.STATUS).append("= 2 or ");
			sql.append(MessageColumnItems.STATUS).append("= 1)");
		} else {
			sql.append(")");
		}
		// The inner limit uses offset pageIndex * pageSize and row count (pageIndex + 1) *
		// pageSize. For example, pageIndex 1 with size 10 gives "limit 10, 20", so up to 20 rows
		// after the first 10 are counted.
		sql.append(" limit ").append(pageIndex * pageSize).append(", " + (pageIndex + 1) * pageSize).append(")");

		return count(context, sql.toString());
	}

	/**
	 * 查询指定类型未读订座消息的订单数
	 * 
	 * @param context
	 * @param userBo
	 * @param type
	 * @return
	 */
	public int queryUnReadMessageCountBookSeat(Context context, UserBo userBo, int type) {
		if (userBo == null) {
			return 0;
		}
		// Grouping by order number gives one row per distinct order. For example, three unread
		// messages on two orders yield two rows.
		StringBuffer sql = new StringBuffer("select ").append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER).append(" from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=")
				.append(userBo.userId0013).append("  and ").append(MessageColumnItems.STATUS).append("=0 and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type).append(" group by ")
				.append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER);
		Log.d("hzm", "sql = " + sql.toString());
		return queryData(context, sql.toString(), null, MessageBaseBo.class);
	}

	/**
	 * 存在未读消息时删除该类型的消息
	 * 
	 * @param context
	 * @param currentUserId
	 * @param type
	 * @return 未读消息个数
	 */
	public int deleteUnReadMessageByType(Context context, long currentUserId, int type) {
		// The count covers only unread rows, but the delete that follows drops this user's rows of
		// the type whatever their status. The returned number is the unread count taken before the
		// delete.
		StringBuffer sql = new StringBuffer("select count(*)  from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append("  and ")
				.append(MessageColumnItems.STATUS).append("=0 and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type);
		int countMessage = count(context, sql.toString());
		if (countMessage > 0) {
			delete(context, MessageColumnItems.TB_MESSAGE, new StringBuffer().append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append(" and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type)
					.toString(), null);
		}
		return countMessage;
	}

	/**
	 * 根据id删除消息
	 * 
	 * @param context
	 * @param currentUserId
	 * @param type
	 * @param id
	 * @return
	 */
	public int deleteMessageById(Context context, long currentUserId, int type, long id) {
		// Deletes the single row with this local _ID.
		return delete(context, MessageColumnItems.TB_MESSAGE, new StringBuffer().append(MessageColumnItems._ID).append("=?").toString(), new String[] { String.valueOf(id) });
	}

	/**
	 * 删除已读的评论消息
	 */
	public int deleteReadMessageComment(Context context, long currentUserId) {
		// Removes this user's comment rows (type 2) that are already read (status 1).
		return delete(context, MessageColumnItems.TB_MESSAGE, new StringBuffer().append(MessageColumnItems.USER_ID).append(" = ").append(currentUserId).append(" and ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(2).append(" and ")
				.append(MessageColumnItems.STATUS).append("= 1").toString(), null);
	}

	/**
	 * 根据订单Id删除预定的消息
	 * 
	 * @param context
	 * @param currentUserId
	 * @param type
	 * @param orderid 订单号
	 * @return 未读消息个数
	 */
	public int deleteUnReadMessageByOrderid(Context context, long currentUserId, int type, String orderid) {
		// The order id is written as a quoted literal, with DatabaseUtils.sqlEscapeString doubling
		// any quote inside it.
		StringBuffer sql = new StringBuffer("select count(*)  from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append("  and ")
				.append(MessageColumnItems.STATUS).append("=0 and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type).append(" and ").append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER).append("=").append(escapeOrderId(orderid));
		Log.d("hzm", "sql=" + sql.toString());
		int countMessage = count(context, sql.toString());
		if (countMessage > 0) {
			// Same filter as the count but without status = 0, so read messages of that order are
			// deleted too.
			delete(context, MessageColumnItems.TB_MESSAGE, new StringBuffer().append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append(" and ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(type)
					.append(" and ").append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER).append("=").append(escapeOrderId(orderid)).toString(), null);
		}
		return countMessage;
	}

	/**
	 * 查询记录的bar id为当前bar id <br>
	 * -----------------------------------------------------<br>
	 * |barId | content | messageId | submittime | userId|<br>
	 * -----------------------------------------------------<br>
	 * | | | | | |<br>
	 * -----------------------------------------------------<br>
	 * | | | | | |<br>
	 * ------------------------------------------------------<br>
	 * | | | | | |<br>
	 * ------------------------------------------------------<br>
	 * 
	 * @param context
	 * @param barId
	 * @param userId
	 * @return
	 */
	public List<MessageDbBo> queryMessageByBar(Context context, long barId, long userId, int pageIndex, int pageSize) {
		// The clause placeholders are filled by getWhereArgs in the same bar-then-user order. The
		// offset and count follow the same pageIndex * pageSize rule as the other paged queries.
		String limitStr = pageIndex * pageSize + ", " + pageSize;
		return (List<MessageDbBo>) list(context, MessageColumnItems.TB_MESSAGE, null, getMessageInfoWhereClause(barId, userId), getWhereArgs(barId, userId), null, null,
				MessageColumnItems.SUBMIT_TIME + " desc", limitStr, MessageDbBo.class);
	}

	/**
	 * 用户评论/回复信息(请求个人主页的消息item)
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public List<MessageDbBo> queryMessageComment(Context context, long userId, int pageIndex, int pageSize, boolean isAllDatas) {
		String limitStr = pageIndex * pageSize + ", " + pageSize;
		// Starting from the always-true "1 > 0" lets each condition be appended with a leading "
		// and".
		StringBuffer sb = new StringBuffer("1 > 0");
		sb.append(" and (").append(MessageColumnItems.USER_ID).append(" = ").append(userId).append(")");
		// 查询评论或回复类型的消息
		sb.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(2).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ")
				.append(1010).append(")");
		// Status 0 or 1, with status 2 added when isAllDatas is set. No placeholders are used,
		// hence the empty argument array.
		sb.append("  and (").append(MessageColumnItems.STATUS).append("= 0 or ");
		if (isAllDatas) {
			sb.append(MessageColumnItems.STATUS).append("= 2 or ");
		}
		sb.append(MessageColumnItems.STATUS).append("= 1)");
		return (List<MessageDbBo>) list(context, MessageColumnItems.TB_MESSAGE, null, sb.toString(), new String[] {}, null, null, MessageColumnItems.SUBMIT_TIME + " desc", limitStr, MessageDbBo.class);
	}

	/**
	 * 按类型查询评论/回复，系统消息等(请求个人主页的消息item)
	 */
	public List<MessageDbBo> queryMsgCommentByType(Context context, long userId, int pageIndex, int pageSize, boolean isAllDatas, int type) {
		// Same filtering and paging as queryMessageComment, but limited to a single given type.
		String limitStr = pageIndex * pageSize + ", " + pageSize;
		StringBuffer sb = new StringBuffer("1 > 0");
		sb.append(" and (").append(MessageColumnItems.USER_ID).append(" = ").append(userId).append(")");

		sb.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(type).append(")");

		sb.append("  and (").append(MessageColumnItems.STATUS).append("= 0 or ");

		if (isAllDatas) {
			sb.append(MessageColumnItems.STATUS).append("= 2 or ");
		}
		sb.append(MessageColumnItems.STATUS).append("= 1)");
		return (List<MessageDbBo>) list(context, MessageColumnItems.TB_MESSAGE, null, sb.toString(), new String[] {}, null, null, MessageColumnItems.SUBMIT_TIME + " desc", limitStr, MessageDbBo.class);
	}

	/**
	 * 更新 评论 消息的状态
	 * 
	 * */
	public int updeateUnReadMessageCountByType(Context context, long userId, int oldStatus, int status) {
		// Moves this user's type-2 rows from oldStatus to status, for example 0 to 1, and returns
		// the number of rows changed.
		ContentValues values = new ContentValues();
		values.put(MessageColumnItems.STATUS, status);
		StringBuffer where = new StringBuffer(MessageColumnItems.USER_ID).append(" = ").append(userId);
		where.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(2).append(")");
		where.append(" and (").append(MessageColumnItems.STATUS).append(" = ").append(oldStatus).append(")");
		return update(context, MessageColumnItems.TB_MESSAGE, values, where.toString(), null);
	}

	/**
	 * 更新未读消息为已读
	 * 
	 * @param context
	 * @param userId
	 * @param list
	 * @return 有记录被更新时为 1，否则为 0
	 */
	public int updateUnReadMessage(Context context, long userId, List<MessageDbBo> list) {
		// For ids 3 and 5 this builds "user_id = 7 and (_ID = 3 or _ID = 5)"; the parentheses keep
		// the user filter applying to every id. A null context or an empty list returns 0 without
		// updating.
		int code = 0;
		if (context != null && ArrayUtils.isNotEmpty(list)) {
			ContentValues values = new ContentValues();
			values.put(MessageColumnItems.STATUS, 1);
			StringBuffer sb = new StringBuffer(MessageColumnItems.USER_ID).append(" = ").append(userId);
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					sb.append(" and (");
				} else {
					sb.append(" or ");
				}
				MessageDbBo bo = list.get(i);
				sb.append(MessageColumnItems._ID).append(" = ").append(bo.id);
				if (i == list.size() - 1) {
					sb.append(")");
				}
			}
			int result = update(context, MessageColumnItems.TB_MESSAGE, values, sb.toString(), null);
			if (result != 0) {
				code++;
			}
			Logger.d("result : " + result);
		}
		return code;
	}

	/**
	 * 更新 评论/回复 消息的状态
	 * 
	 * */
	public int updateUnReadMessage(Context context, long userId, int oldStatus, int status) {
		// Same as the comment-only variant above, but covers types 2 and 1010.
		ContentValues values = new ContentValues();
		values.put(MessageColumnItems.STATUS, status);
		StringBuffer where = new StringBuffer(MessageColumnItems.USER_ID).append(" = ").append(userId);
		where.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(2).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ")
				.append(1010).append(")");
		where.append(" and (").append(MessageColumnItems.STATUS).append(" = ").append(oldStatus).append(")");
		return update(context, MessageColumnItems.TB_MESSAGE, values, where.toString(), null);
	}

	/**
	 * 查询指定网吧的消息数量
	 * 
	 * @param context
	 * @param barId
	 * @param userId
	 * @return
	 */
	public int queryMessageByBarCount(Context context, long barId, long userId) {
		// Uses the same clause and arguments as queryMessageByBar, so the count matches the total
		// behind that paged list.
		StringBuffer sql = new StringBuffer("select count(*) from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(getMessageInfoWhereClause(barId, userId));
		return count(context, sql.toString(), getWhereArgs(barId, userId));
	}

	public int deleteUnReadMessageBookSeat(Context context, long currentUserId, String orderid) {
		// Counts unread rows of types 3, 7 and 10 for the order. The delete then removes matching
		// rows whatever their status, and the unread count is returned.
		StringBuffer sql = new StringBuffer("select count(*)  from ").append(MessageColumnItems.TB_MESSAGE).append(" where ").append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append("  and ")
				.append(MessageColumnItems.STATUS).append("=0 and ").append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER).append("=").append(escapeOrderId(orderid)).append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append("=")
				.append(3).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(7).append(" or ")
				.append(MessageColumnItems.MESSAGE_TYPE).append("=").append(10).append(")");

		Log.d("hzm", "sql=" + sql.toString());
		int countMessage = count(context, sql.toString());
		if (countMessage > 0) {
			StringBuffer whereClause = new StringBuffer().append(MessageColumnItems.USER_ID).append("=").append(currentUserId).append(" and ").append(MessageColumnItems.MESSAGE_BOOKSEAT_ORDER).append("=").append(escapeOrderId(orderid))
					.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(3).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append("=")
					.append(7).append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append("=").append(10).append(")");

			Log.d("hzm", "whereClause =" + whereClause.toString());

			delete(context, MessageColumnItems.TB_MESSAGE, whereClause.toString(), null);
		}
		return countMessage;
	}

	/**
	 * 订单号转为 SQL 字符串字面量，null 仍写作 null
	 */
	private String escapeOrderId(String orderid) {
		// sqlEscapeString wraps the value in single quotes and doubles quotes inside it; null
		// becomes the bare SQL keyword null.
		return orderid == null ? "null" : DatabaseUtils.sqlEscapeString(orderid);
	}

	/**
	 * Same filter as getWhereClause, but the values are written into the text instead of
	 * placeholders.
	 */
	private String getWhereClauseWithValue(long barId, long userId) {
		StringBuffer sb = new StringBuffer("1 > 0");
		if (barId >= 0)
			sb.append(" and ").append(MessageColumnItems.BAR_ID).append("=").append(barId);
		sb.append(" and (").append(MessageColumnItems.USER_ID).append("=0 or ").append(MessageColumnItems.USER_ID).append("=").append(userId).append(")");

		return sb.toString();
	}

	/**
	 * A negative barId leaves out the bar condition and its placeholder. Rows with user_id 0
	 * always match alongside the given user.
	 */
	private String getWhereClause(long barId, long userId) {
		StringBuffer sb = new StringBuffer("1 > 0");
		if (barId >= 0)
			sb.append(" and ").append(MessageColumnItems.BAR_ID).append("=?");
		sb.append(" and (").append(MessageColumnItems.USER_ID).append("=0 or ").append(MessageColumnItems.USER_ID).append("=?)");

		return sb.toString();
	}

	/**
	 * The arguments for the placeholders of getWhereClause and getMessageInfoWhereClause: barId,
	 * then userId, or userId alone when a negative barId drops the bar filter.
	 */
	private String[] getWhereArgs(long barId, long userId) {
		return barId >= 0 ? new String[] { String.valueOf(barId), String.valueOf(userId) } : new String[] { String.valueOf(userId) };
	}

	/**
	 * getWhereClause's filter limited to types 0, 1, 11 and 12, the same set queryMessageGroupBar
	 * groups.
	 */
	private String getMessageInfoWhereClause(long barId, long userId) {
		StringBuffer sb = new StringBuffer("1 > 0");
		if (barId >= 0)
			sb.append(" and ").append(MessageColumnItems.BAR_ID).append("=?");
		sb.append(" and (").append(MessageColumnItems.USER_ID).append("=0 or ").append(MessageColumnItems.USER_ID).append("=?)");

		sb.append(" and (").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(0);
		sb.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(1);
		sb.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(11);
		sb.append(" or ").append(MessageColumnItems.MESSAGE_TYPE).append(" = ").append(12);
		sb.append(")");
		return sb.toString();
	}

}
