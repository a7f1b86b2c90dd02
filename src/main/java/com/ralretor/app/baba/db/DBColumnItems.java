/*
 * Holds the string names of tables, skin entries and columns for the app's local SQLite storage,
 * with no methods. Nested final classes group column names per table and get _ID and _COUNT from
 * BaseColumns. The two arrays build fixed column lists from those nested constants, so a column
 * renamed in a nested class also changes in the array. The string value, not the constant name, is
 * what identifies an entry, and the two do not always match.
 */
package com.ralretor.app.baba.db;

import android.provider.BaseColumns;

/**
 * 表列标识符类
 *
 */
public class DBColumnItems {
	/*=============== table Names ===============*/
	public static final String TB_USER = "TB_USER";//用户信息表
	
	public static final String TB_TOP_BAR_SKIN = "TB_TOP_BAR_SKIN";//顶部	
	
	public static final String TB_TOP_SCAN_SKIN = "TB_TOP_SCAN_SKIN";//二维码	
	
	/**
	 * The value is the string TB_TOP_TAG_MY_S, not one matching this constant's name, so code
	 * keyed on this constant uses that string.
	 */
	public static final String TB_TOP_ICON_MSG  = "TB_TOP_TAG_MY_S";//消息通知
	
	public static final String TB_TOP_SEARCH_SKIN = "TB_TOP_SEARCH_SKIN";//搜索
	
	public static final String TB_BOTTOM_BAR_SKIN = "TB_BOTTOM_BAR_SKIN";//底部tab栏
	
	/**
	 * Slot, sign, coupon, recharge and bar service each have an _OPEN and an _OFF name, one per
	 * state, while booked seat uses _OFF, _NORMAL and _IMG instead.
	 */
	public static final String TB_SLOT_SKIN_OPEN = "TB_SLOT_SKIN_OPEN";
	
	public static final String TB_BOOKED_SEAT_SKIN = "TB_BOOKED_SEAT_SKIN";//已订座

	public static final String TB_SIGN_SKIN_OPEN = "TB_SIGN_SKIN_OPEN";

	public static final String TB_SIGN_SKIN_OFF = "TB_SIGN_SKIN_OFF";

	public static final String TB_COUPON_SKIN_OPEN = "TB_COUPON_SKIN_OPEN";

	public static final String TB_RECHARGE_SKIN_OPEN = "TB_RECHARGE_SKIN_OPEN";//充值

	public static final String TB_COUPON_SKIN_OFF = "TB_COUPON_SKIN_OFF";

	public static final String TB_RECHARGE_SKIN_OFF = "TB_RECHARGE_SKIN_OFF";

	public static final String TB_SLOT_SKIN_OFF = "TB_SLOT_SKIN_OFF";

	/**
	 * The value ends in _OFF although the constant name does not.
	 */
	public static final String TB_SIGNED_SKIN = "TB_SIGNED_SKIN_OFF";

	public static final String TB_BAR_SERVICE_SKIN_OPEN = "TB_BAR_SERVICE_SKIN_OPEN";

	public static final String TB_BOOK_SEAT_SKIN_OFF = "TB_BOOK_SEAT_SKIN_OFF";

	public static final String TB_BAR_SERVICE_SKIN_OFF= "TB_BAR_SERVICE_SKIN_OFF";

	public static final String TB_BOOK_SEAT_SKIN_NORMAL = "TB_BOOK_SEAT_SKIN_NORMAL";

	public static final String TB_BOOK_SEAT_SKIN_IMG = "TB_BOOK_SEAT_SKIN_IMG";

	/**
	 * 底部栏
	 */
	public static final String TB_BOTTOM_TAG_MY="TB_BOTTOM_TAG_MY";//个人

	public static final String TB_BOTTOM_TAG_MY_S="TB_BOTTOM_TAG_MY_S";//个人选中

	public static final String TB_BOTTOM_TAG_LOOTORY="TB_BOTTOM_TAG_LOOTORY";

	public static final String TB_BOTTOM_TAG_LOOTORY_S="TB_BOTTOM_TAG_LOOTORY_S";

	public static final String TB_BOTTOM_TAG_FORUM="TB_BOTTOM_TAG_FORUM";//论坛

	public static final String TB_BOTTOM_TAG_FORUM_S="TB_BOTTOM_TAG_FORUM_S";//论坛选中

	/**
	 * Holds the same string as TB_BOTTOM_BAR_SKIN, so both constants refer to one name; the _S
	 * entry below adds the selected-state suffix like the other bottom tags.
	 */
	public static final String TB_BOTTOM_TAG_BAR="TB_BOTTOM_BAR_SKIN";

	public static final String TB_BOTTOM_TAG_BAR_S="TB_BOTTOM_BAR_SKIN_S";

	public static final String TB_KEY_VALUE = "TB_KEY_VALUE";//key value保存表
	/**
	 * Column list for the key-value table: the BaseColumns _id followed by c_key and c_value,
	 * built from KeyValueColumnItems so the names stay in step.
	 */
	public static final String [] KEYVALUECOLUMITEMS = new String[]{
			BaseColumns._ID,
			KeyValueColumnItems.CKEY,
			KeyValueColumnItems.CVALUE
	};
	
	/**
	 * Column list for the user table: _id plus six UserColumnItems names; USER_0013_ID and
	 * USER_0013_TICKET are declared there but not listed here.
	 */
	public static final String[] USERCOLUMITEMS = new String[]{
		BaseColumns._ID, 
		UserColumnItems.USER_ID,
		UserColumnItems.USER_NAME,
		UserColumnItems.USER_PWD,
		UserColumnItems.USER_INFO,
		UserColumnItems.CURRENT_TYPE,
		UserColumnItems.LAST_LOGIN_TIME
	};
	
	/*===================== identity Column Items ===================*/
	public final class IdentityColumnItems implements BaseColumns {
		public static final String DATA = "data";//命名不要随意改动否则升级时候将获取不到值
		/**
		 * KEY and DATA form the column pair of this group, next to the _ID it inherits from
		 * BaseColumns.
		 */
		public static final String KEY = "key";
	}

	public static final String TB_IDENTITY_IMG = "TB_IDENTITY_IMG";
	
	
	/*===================== user Column Items ===================*/
	public final class UserColumnItems implements BaseColumns {
		public static final String USER_ID = "user_id";
		public static final String USER_NAME = "user_name";
		public static final String USER_PWD = "user_pwd";
		public static final String USER_INFO = "user_info";
		public static final String CURRENT_TYPE = "current_type";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String USER_0013_ID = "user_0013_id";
		public static final String USER_0013_TICKET = "user_0013_ticket";
		
	}
	
	/*===================== KeyValue Column Items ===================*/
	public final class KeyValueColumnItems implements BaseColumns {
		public static final String CKEY = "c_key";
		public static final String CVALUE = "c_value";
	}
	
	/*===================== comment Column Items ===================*/
	public final class CommentColumnItems implements BaseColumns {
		/**
		 * These nested holders are inner final classes with only static constants, so they are
		 * read as CommentColumnItems.STATUS without any instance; BaseColumns adds _ID and _COUNT
		 * to each.
		 */
		public static final String MIDDLE_ID = "middle_id";
		public static final String STATUS = "status";
		public static final String USER_ID = "user_id";
		public static final String COMMENT_CONTENT = "comment_content";
		public static final String BAR_AVATAR = "bar_avatar";
		public static final String GRADE = "grade";

	}
	
	/*===================== comment img Column Items ===================*/
	public final class CommentImgColumnItems implements BaseColumns {
		public static final String COMMENT_ID = "comment_id";
		public static final String FILE_PATH = "file_path";
		public static final String STATUS = "status";
		public static final String UPLOAD_PATH = "upload_path";

	}
	
	/***===================== comment img table ===================***/
	public static final String TB_COMMENT_IMG = "TB_COMMENT_IMG";
	
	/***===================== error comment table ===================***/
	public static final String TB_ERROR_COMMENT = "TB_ERROR_COMMENT";
	
	/*=====================   Theme  Items =====================*/
	public final class ThemeItems implements BaseColumns {
		public static final String SKIN_CODE = "skin_code";
		public static final String SKIN_NAME = "skin_name";
		public static final String SKIN_TYPE_ID = "skin_type_id";
		public static final String UPDATE_TIME = "update_time";
		public static final String SKIN_PIC = "skin_pic";
		public static final String SKIN_FONT_STYLE = "skin_font_style";
	}
}
