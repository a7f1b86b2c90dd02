/*
 * Holds the shared-preferences name and key strings for theme data, plus integer ids for themed
 * images. The small values from 1 to 13 and the 101–124 icon ids sit in ranges far below the
 * eight-digit ids. Within each eight-digit group, the ids share a prefix and step only in the last
 * digit.
 */
package com.ralretor.app.baba.utils;

/** 换肤常量定义 */
public class ThemeConstants {

    /**
     * These first four constants are Strings, unlike every int id that follows.
     */
    public static final String PREF_NAME = "theme_pref";
    
    //当前皮肤信息（版本号+皮肤类型）
    public static final String SKIN_INFO = "skin_info"; 
    
    //所有皮肤基本信息
    public static final String VERSION = "version";
    public static final String SKIN_TYPE_ID = "skin_type_id";
    
    //公共部分
    public static final int TOP_BAR_IMG = 1;
    /**
     * Ids from 1 to 13 are small sequential numbers; 6 is not assigned here.
     */
    public static final int MORE_IMG = 2;
    public static final int SCAN_IMG = 3;
    public static final int SEARCH_IMG = 4;
    public static final int UN_BOOK_SEAT_IMG = 5;
    public static final int RECHARGE_IMG = 7;
    public static final int OFFLINE_IMG = 8;
    public static final int ONLINE_IMG = 9;
    public static final int COMMENT_IMG = 10;
    public static final int SHARE_IMG = 11;
    
    //地图
    public static final int SEAT_MAP_UN_BOOK_IMG = 12;
    public static final int SEAT_MAP_BOOK_IMG = 13;
    
    /**
     * Booking-state icons run from 101 to 106; the area icons below reuse the first four states in
     * the same order at 121–124.
     */
    public static final int ICON_CAN_BOOK = 101;
    public static final int ICON_NO_BOOK = 102;
    public static final int ICON_ONLINE = 103;
    public static final int ICON_BOOKED = 104;
    public static final int ICON_SCALE_BOOKED = 105;
    public static final int ICON_VIP_ROOM = 106;
    
    public static final int ICON_AREA_CAN_BOOK = 121;
    public static final int ICON_AREA_NO_BOOK = 122;
    public static final int ICON_AREA_ONLINE = 123;
    public static final int ICON_AREA_BOOKED = 124;
    
    //订座
    public static final int BOOK_SEAT_OFF = 40001220;      //订座
    /**
     * The states of one control are consecutive: BOOK_SEAT_OFF 40001220 up to BOOKED_SEAT
     * 40001223.
     */
    public static final int BOOK_SEAT_NORMAL = 40001221;   //订座
    public static final int BOOK_SEAT_IMG = 40001222;      //订座
    public static final int BOOKED_SEAT = 40001223;   //已订
    
    //开桌
    public static final int SLOT_OFF = 40001230;  //开桌
    /**
     * Each OFF/OPEN pair differs by one: 40001230 and 40001231 here, and 40001210 and 40001211 for
     * recharge.
     */
    public static final int SLOT_OPEN = 40001231;  //开桌
    
    //充值
    public static final int RECHARGE_OFF = 40001210;
    public static final int RECHARGE_OPEN = 40001211;
    
    
    //首页底部tab主题id
    public static final int BOTTOM_TAG_BAR = 40001010;    //酒吧
    /**
     * Each _S variant is its tab id plus one, e.g. 40001010 and 40001011.
     */
    public static final int BOTTOM_TAG_BAR_S = 40001011;
    
    public static final int BOTTOM_TAG_FORUM = 40001020;  //论坛
    public static final int BOTTOM_TAG_FORUM_S = 40001021;
    
    public static final int BOTTOM_TAG_LOOTORY = 40001030;  //抽奖
    public static final int BOTTOM_TAG_LOOTORY_S = 40001031;
    
    public static final int BOTTOM_TAG_MY = 40001040;       //我的
    public static final int BOTTOM_TAG_MY_S = 40001041;
    
    /**
     * The top-bar icon ids step by ten rather than by one: 40001110, 40001120 and 40001130.
     */
    public static final int TOP_BAR_MSG = 40001110;       //首页顶部消息icon
    public static final int TOP_BAR_SCAN = 40001120;      //首页顶部二维码icon
    public static final int TOP_BAR_SEARCH = 40001130;    //首页顶部搜索icon
    
    
    /**
     * 新版主题
     */
    
        //首页底部背景
        public static final int BOTTOM_BAR_IMG = 40001310;   
        //首页顶部背景
        public static final int NEW_TOP_BAR_IMG = 40001320;    
        //服务导览
        public static final int BAR_SERVICE_OFF = 40001240;
        /**
         * Like the older groups, these newer ids keep the OFF value ending in 0 and OPEN ending in
         * 1.
         */
        public static final int BAR_SERVICE_OPEN = 40001241;
        //优惠卷
        public static final int COUPON_OFF = 40001250;
        public static final int COUPON_OPEN = 40001251;
        //签到
        public static final int SIGN_OFF = 40001260;
        public static final int SIGN_OPEN = 40001261;
        /**
         * Sign-in is the only new group with a third state, 40001262.
         */
        public static final int SIGN_SIGNED = 40001262;
}
