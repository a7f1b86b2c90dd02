/*
 * Records usage analytics in two ways. Named UI events go to Baidu Mobstat through StatService,
 * and a per-bar statistics request is handed to the inherited dealGet at most once per calendar
 * day. The event path looks up each key in a map that is built on first use by reflecting over the
 * annotated String constants declared below, and it drops any key that has no label. The request
 * path keeps its last send time through StatisticsUtils and runs the request on a two-thread pool,
 * so callers return at once. Callers reach both paths through the shared instance from
 * getInstance.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.StringUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the lazily built key-to-label map and the worker pool that both count overloads share. The
 * event key constants and their labels are declared on this same class, which is how initMap finds
 * them by reflection.
 */
public class StatisticsBus extends BaseBus {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static StatisticsBus instance;
	/**
	 * Maps each event key value (such as shareClickEvent) to its label. It stays null until the
	 * first single-key count call builds it through initMap.
	 */
	private HashMap<String, String> map;
	/**
	 * Two worker threads run the statistics requests queued by the seven-argument count, so the
	 * caller returns as soon as its request is queued.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);

	private StatisticsBus() {
	}

	public static StatisticsBus getInstance() {
		if (instance == null) {
			instance = new StatisticsBus();
		}
		return instance;
	}

	/**
	 * Builds the key-to-label map once. Each declared String field is read, its value becomes a
	 * key, and the label from its BabaEvnet annotation becomes the value for that key.
	 */
	private void initMap() {
		if (map == null) {
			map = new HashMap<String, String>();
			// getDeclaredFields returns fields in no set order, so when two constants share a
			// value, the label kept is whichever was put last. For example,
			// YOUMENG_SEAT_SUCCESS_SHARE_CRICLE_EVENT and SEAT_SUCCESS_SHARE_CRICLE_EVENT both
			// hold seatSuccessShareCricleEvent, so only one of their two labels survives.
			Field[] fields = StatisticsBus.class.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					try {
						// The type check skips the instance, map and threadPool fields, which
						// leaves only the event key constants.
						if (field.getType().getName().equalsIgnoreCase("java.lang.String")) {
							String name = field.getName();
							// The constants are static, so Field.get ignores its argument and
							// returns the constant's value; the name passed in has no effect.
							Object o = field.get(name);
							if (o != null && o instanceof String) {
								// For a String field without BabaEvnet, getAnnotation returns null
								// and the call on it throws. The catch below takes that exception,
								// so the field is left out of the map and the loop goes on.
								map.put((String) o, field.getAnnotation(BabaEvnet.class).label());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sends one occurrence of a predefined event to Baidu Mobstat, labelled with the text from the
	 * constant's annotation.
	 */
	public void count(Context context, String key) {
		if (StringUtils.isBlank(key)) {
			return;
		}
		// Builds the lookup map on first use; later calls reuse it.
		if (map == null) {
			initMap();
		}
		// A key that matches no annotated constant gives null here, and nothing is sent.
		String value = map.get(key);
		if (StringUtils.isNotEmpty(value)) {
			// Passes the key as the event id, the annotation label as the event label, and 1 as
			// the count to add.
			StatService.onEvent(context, key, value, 1);
		}
	}

	/**
	 * Sends a statistics request for one bar, carrying the type code and the supplied identity and
	 * device fields, at most once per calendar day. A single stored time covers every bar and
	 * type, so the first qualifying call of the day sends and later calls that day return early.
	 */
	public void count(final Context context, final long barId, final StatisticsType type, final String idCard, final String phone, final String sim,
			final String mac) {
		// A negative barId or a null type sends nothing and leaves the stored time untouched.
		if (barId >= 0 && type != null) {
			// 确认当前发送时间差,如果和上次发送时间差大于等于一天的话就发送
			long lastTime = StatisticsUtils.getInstance().getCurrentTime(context);
			// A stored time of zero means none was saved yet, so that call skips the day check and
			// sends.
			if (lastTime != 0) {
				String lastTimeStr = DateUtils.date2String(new Date(lastTime), "yyyyMMdd");
				String currentDate = DateUtils.date2String(new Date(System.currentTimeMillis()), "yyyyMMdd");
				// Both times are turned into eight-digit yyyyMMdd numbers, so any later calendar
				// day gives a larger number, even across month or year ends. Two calls on the same
				// day give a difference of 0 and return below.
				if (!StringUtils.isBlank(lastTimeStr) && !StringUtils.isBlank(currentDate) && Integer.valueOf(currentDate) - Integer.valueOf(lastTimeStr) >= 1) {
				} else {// 如果不大于一天就算了
					// Also reached when the clock reads an earlier day than the stored one,
					// because the difference is then negative.
					return;
				}
			}
			// 保存现在时间。
			StatisticsUtils.getInstance().storeCurrentTime(context, System.currentTimeMillis());
			// The current time was saved just above, before this task is queued. A second call the
			// same day therefore returns early even while this request is still waiting or if it
			// later fails.
			threadPool.execute(new Runnable() {

				@Override
				public void run() {
					// dealGet comes from BaseBus; the anonymous BusIFace supplies its parameter
					// check, request body, function name and JSON creator.
					dealGet(context, new BusIFace() {

						public boolean checkParams() {
							return true;
						}

						// Fills the request body. A null idCard, phone, sim or mac leaves its key
						// out, because JSONObject.put removes the name when the value is null.
						public void packageDate(JSONObject json) throws JSONException {
							json.put("barId", barId);
							// Sends the enum's numeric code rather than its name; for example,
							// LAUNCH_APP goes out as 101.
							json.put("type", type.to());
							json.put("idCard", idCard);
							json.put("phone", phone);
							json.put("sim", sim);
							json.put("mac", mac);
						}

						// dealGet receives statistical as the function name for this request.
						public String getFunctionName() {
							return "statistical";
						}

						// No JsonCreator is supplied for this request.
						public JsonCreator<?> getJsonCreator() {
							return null;
						}
					});
				}
			});
		}

	}

	/**
	 * Marks an event key constant with the label that initMap stores. Runtime retention is what
	 * lets getAnnotation see it while the app runs, and the field target limits it to field
	 * declarations.
	 */
	@Target({ ElementType.FIELD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface BabaEvnet {
		// 标签内容 必填
		String label();

		// serverType and both have defaults and are not read anywhere in this class.
		int serverType() default 0;

		boolean both() default false;
	}

	/**
	 * Each constant below pairs an event key value with the label sent alongside it. The map holds
	 * only these values, so count(Context, String) sends nothing for any other key.
	 */
	@BabaEvnet(label = "分享点击次数")
	public static final String SHARE_CLICK = "shareClickEvent";

	@BabaEvnet(label = "扫一扫点击次数")
	public static final String SCAN_CLICK = "scanClickEvent";

	@BabaEvnet(label = "搜索网吧")
	public static final String SEARCH_BAR_EVENT = "searchBarEvent";

	@BabaEvnet(label = "进入搜索")
	public static final String GO_TO_SEARCH_PAGE_EVENT = "goToSearchPageEvent";

	@BabaEvnet(label = "附近网吧点击次数")
	public static final String NEARBARLIST_CLICK = "nearBarListClickEvent";

	@BabaEvnet(label = "导航")
	public static final String BAR_ADDRESS_EVENT = "barAddressEvent";

	@BabaEvnet(label = "关注网吧数")
	public static final String FOLLOWBAR = "followBarEvent";

	@BabaEvnet(label = "取消关注网吧数")
	public static final String UN_FOLLOWBAR = "unfollowBarEvent";

	@BabaEvnet(label = "绑定会员数")
	public static final String USERBIND = "userBindEvent";

	@BabaEvnet(label = "网吧WiFi")
	public static final String BAR_WIFI_EVENT = "barWifiEvent";

	@BabaEvnet(label = "发一条")
	public static final String MAIN_PAGE_SEND_COMMENT_EVENT = "mainPageSendCommentEvent";

	@BabaEvnet(label = "首页订座按钮点击次数")
	public static final String HOME_PAGE_BOOKSEAT_CLICK = "homePageBookSeatClickEvent";

	@BabaEvnet(label = "切换上机状态")
	public static final String GO_TO_ONLINE_PAGE_EVENT = "goToOnlinePageEvent";

	@BabaEvnet(label = "延迟绑定会员卡")
	public static final String CLOSE_BIND_DIALOG_EVENT = "closeBindDialogEvent";

	@BabaEvnet(label = "查看网吧所有活动")
	public static final String SEE_ALL_BAR_ACTIVITIES_EVENT = "seeAllBarActivitiesEvent";

	@BabaEvnet(label = "发布吧一吧")
	public static final String SEND_COMMENT_EVENT = "sendCommentEvent";

	@BabaEvnet(label = "发布带图吧一吧")
	public static final String SEND_IMAGE_COMMENT_EVENT = "sendImageCommentEvent";

	@BabaEvnet(label = "回复吧一吧")
	public static final String REPLY_COMMENT_EVENT = "replyCommentEvent";

	@BabaEvnet(label = "关闭吧一吧推送")
	public static final String CLOSE_COMMENT_MESSAGE_EVENT = "closeCommentMessageEvent";

	@BabaEvnet(label = "关闭推送")
	public static final String CLOSE_MESSAGE_SYSTEM_EVENT = "closeMessageSystemEvent";

	@BabaEvnet(label = "订座成功分享小伙伴")
	public static final String BOOK_SEAT_SUCCESS_SHARE_EVENT = "bookSeatSuccessEvent";

	@BabaEvnet(label = "取消分享")
	public static final String CANCEL_SHARE_EVENT = "cancelShareEvent";

	@BabaEvnet(label = "呼叫网管")
	public static final String CALL_BAR_STAFF_EVENT = "callBarStaffEvent";

	@BabaEvnet(label = "订妹子旁边的座位事件")
	public static final String BOOK_NEAR_WOMAN_SEAT_EVENT = "bookNearWomanSeatEvent";

	@BabaEvnet(label = "座位图跳转充值")
	public static final String SEAT_MAP_TO_PAY_EVENT = "seatMapToPayEvent";

	@BabaEvnet(label = "座位图点击选择座位")
	public static final String SEAT_MAP_SELECT_EVENT = "seatMapSelectEvent";

	@BabaEvnet(label = "座位图点击取消座位")
	public static final String SEAT_MAP_DESELECT_EVENT = "seatMapDeselectEvent";

	@BabaEvnet(label = "刷新座位状态")
	public static final String SEAT_MAP_REFRESH_EVENT = "seatMapRefreshEvent";

	@BabaEvnet(label = "打开区域筛选")
	public static final String SEAT_MAP_SHOW_FILTER_EVENT = "seatMapShowFilterEvent";

	@BabaEvnet(label = "根据区域筛选座位")
	public static final String SEAT_MAP_FILTER_EVENT = "seatMapFilterEvent";

	@BabaEvnet(label = "座位列表详情")
	public static final String SEAT_MAP_DETAIL_EVENT = "seatMapDetailEvent";

	@BabaEvnet(label = "正常座位图订座")
	public static final String SEAT_MAP_NORMAL_BOOK_EVENT = "seatMapNormalBookEvent";

	@BabaEvnet(label = "座位图快速订座")
	public static final String SEAT_MAP_FAST_EVENT = "seatMapFastEvent";

	@BabaEvnet(label = "快速选座选择座位")
	public static final String SEAT_MAP_FAST_SELECT_EVENT = "seatMapFastSelectEvent";

	@BabaEvnet(label = "快速选座取消座位")
	public static final String SEAT_MAP_FAST_DESELECT_EVENT = "seatMapFastDeselectEvent";

	@BabaEvnet(label = "选择预设预留时间")
	public static final String SEAT_MAP_PRESET_TIME_EVENT = "seatMapPresetTimeEvent";

	@BabaEvnet(label = "自定义预留时间")
	public static final String SEAT_MAP_MANUAL_TIME_EVENT = "seatMapManualTimeEvent";

	@BabaEvnet(label = "座位图排队")
	public static final String SEAT_MAP_QUEUE_EVENT = "seatMapQueueEvent";

	@BabaEvnet(label = "订座页面确认按钮点击次数")
	public static final String BOOKSEAT_PAGE_OK_CLICK = "bookSeatPageOkClickEvent";

	@BabaEvnet(label = "订座确认对话框确定按钮点击次数")
	public static final String BOOKSEAT_CONFIRM_DIALOG_OK_CLICK = "bookSeatConfirmDialogOkClickEvent";

	@BabaEvnet(label = "订座确认对话框取消按钮点击次数")
	public static final String BOOKSEAT_CONFIRM_DIALOG_CANCEL_CLICK = "bookSeatPageConfirmDialogCancelClickEvent";

	@BabaEvnet(label = "进入订座成功页面次数")
	public static final String BOOKSEAT_ENTER_SUCCESS_PAGE = "bookSeatEnterSuccessPageEvent";

	@BabaEvnet(label = "订座成功页面续订按钮点击次数")
	public static final String BOOKSEAT_CONTINUE_BOOK_CLICK = "bookSeatContinueBookClickEvent";

	@BabaEvnet(label = "取消订单数")
	public static final String BOOKSEAT_CANCEL = "bookSeatCancelEvent";

	@BabaEvnet(label = "进入自选座位号页面次数")
	public static final String BOOKSEAT_ENTER_SELECT_SEAT_NAME_PAGE = "bookSeatEnterSelectSeatNamePageEvent";

	@BabaEvnet(label = "自选座位号按钮点击次数")
	public static final String BOOKSEAT_SELECT_SEAT_NAME_CLICK = "bookSeatSelectSeatNameClickEvent";

	@BabaEvnet(label = "选择订座区域按钮点击次数")
	public static final String BOOKSEAT_SELECT_AREA_CLICK = "bookSeatSelectAreaClickEvent";

	@BabaEvnet(label = "订非连坐按钮点击次数")
	public static final String BOOKSEAT_BOOK_NOT_NEAR_SEAT_CLICK = "bookSeatBookNotNearSeatClickEvent";

	@BabaEvnet(label = "订连坐按钮点击次数")
	public static final String BOOKSEAT_BOOK_NEAR_SEAT_CLICK = "bookSeatBookNearSeatClickEvent";

	@BabaEvnet(label = "订座预约时间取消按钮点击次数")
	public static final String BOOKSEAT_BOOK_TIME_CANCEL_CLICK = "bookSeatBookTimeCancelClickEvent";

	@BabaEvnet(label = "订座预约到什么时间按钮点击次数")
	public static final String BOOKSEAT_BOOK_TIME_CLICK = "bookSeatBookTimeClickEvent";

	@BabaEvnet(label = "订座预约时间确定按钮点击次数")
	public static final String BOOKSEAT_BOOK_TIME_OK_CLICK = "bookSeatBookTimeOkClickEvent";

	@BabaEvnet(label = "总订单数")
	public static final String BOOKSEAT_COUNT = "bookSeatCountEvent";

	@BabaEvnet(label = "玩吧消息标签")
	public static final String WXV4_FORUM_WITH_MESSAGE = "WXV4ForumWithMessage";

	@BabaEvnet(label = "导航玩吧标签的点击量")
	public static final String FORUM_BAR_CLICK = "ForumBarClick";

	@BabaEvnet(label = "热帖页面的访问量")
	public static final String HOT_TOPIC_CLICK = "HotTopicClick";

	@BabaEvnet(label = "热帖顶部广告位")
	public static final String WXV4_FORUM_WITH_HOTTOPIC = "WXV4ForumWithHotTopic";

	@BabaEvnet(label = "热吧顶部广告位点击")
	public static final String WXV4_FORUM_WITH_HOTBAR = "WXV4ForumWithHotBar";

	@BabaEvnet(label = "网吧主页广告位点击量")
	public static final String WXV4_HOME_WITH_BAR_AD = "WXV4HomeWithAd";

	@BabaEvnet(label = "“预约”点击量")
	public static final String RESERVATION_BTN__CLICK = "ReservationBtnClick";

	@BabaEvnet(label = "“预约包时”点击量")
	public static final String RESERVATION__CLICK = "ReservationClick";

	@BabaEvnet(label = "“提前占座“点击量")
	public static final String RESERVATION_SEAT__CLICK = "ReservationSeatClick";

	@BabaEvnet(label = "预约包时中支付按钮的点击量")
	public static final String RESERVATION_PAY__CLICK = "ReservationPayClick";

	@BabaEvnet(label = "网吧主页消息标签")
	public static final String WXV4_HOME_WITH_MESSAGE = "WXV4HomeWithMessage";

	@BabaEvnet(label = "网吧签到")
	public static final String WXV4_HOME_WITH_BAR_CHECK = "WXV4HomeWithBarCheck";

	@BabaEvnet(label = "网吧服务")
	public static final String WXV4_HOME_WITH_BAR_SERVICE = "WXV4HomeWithBarService";

	@BabaEvnet(label = "网吧充值")
	public static final String WXV4_HOME_WITH_RECHARGE = "WXV4HomeWithRecharge";

	@BabaEvnet(label = "网吧优惠券")
	public static final String WXV4_HOME_WITH_BAR_COUPON = "WXV4HomeWithBarCoupon";

	@BabaEvnet(label = "网吧预约包时")
	public static final String WXV4_HOME_WITH_RESERVATION = "WXV4HomeWithReservation";

	@BabaEvnet(label = "网吧主页红包点击量")
	public static final String WXV4_HOME_WITH_BAR_REDPACKAGE = "WXV4HomeWithBarRedPackage";

	@BabaEvnet(label = "网吧订座")
	public static final String WXV4_HOME_WITH_SEAT = "WXV4HomeWithSeat";

	@BabaEvnet(label = "消息评论我")
	public static final String WXV4_MESSAGE_WITH_COMMENT = "WXV4MessageWithComment";

	@BabaEvnet(label = "我的优惠券")
	public static final String WXV4_MYSELF_WITH_COUPON = "WXV4MySelfWithCoupon";

	@BabaEvnet(label = "关注的玩吧")
	public static final String WXV4_MYSELF_WITH_FOLLOW_FORUM = "WXV4MySelfWithFollowForum";

	@BabaEvnet(label = "我的消息标签")
	public static final String WXV4_MYSELF_WITH_MESSAGE = "WXV4MySelfWithMessage";

	@BabaEvnet(label = "关注的网吧")
	public static final String WXV4_MYSELF_WITH_FOLLOW_BAR = "WXV4MySelfWithFollowBar";

	@BabaEvnet(label = "网吧主页搜索")
	public static final String WXV4_SEARCH_WITH_HOME = "WXV4SearchWithHome";

	@BabaEvnet(label = "网吧列表页搜索")
	public static final String WXV4_SEARCH_WITH_BAR_LIST = "WXV4SearchWithBarList";

	@BabaEvnet(label = "底部标签网吧")
	public static final String WXV4_TAB_WITH_BAR = "WXV4TabWithBar";

	@BabaEvnet(label = "底部标签玩吧")
	public static final String WXV4_TAB_WITH_FORUM = "WXV4TabWithForum";

	@BabaEvnet(label = "底部标签一元夺宝")
	public static final String WXV4_TAB_WITH_GAME = "WXV4TabWithGame";

	@BabaEvnet(label = "底部标签我的")
	public static final String WXV4_TAB_WITH_SELF = "WXV4TabWithMySelf";

	@BabaEvnet(label = "帖子主页”分享”按钮的点击量")
	public static final String SHARED_TOPIC_CLICK = "SharedTopicClick";

	@BabaEvnet(label = "吧主页“附近”的点击量")
	public static final String NEAR_TOPIC_CLICK = "NearTopicClick";

	@BabaEvnet(label = "帖子主页“附近的评论”点击量")
	public static final String NEAR_TOPIC_DETAIL_CLICK = "NearTopicDetailClick";

	@BabaEvnet(label = "友盟订座成功页面分享")
	public static final String YOUMENG_SEAT_SUCCESS_SHARE_CRICLE_EVENT = "seatSuccessShareCricleEvent";

	@BabaEvnet(label = "友盟订座成功页面分享发送给小伙伴")
	public static final String YOUMENG_SEAT_SUCCESS_SHARE_FRIEND_EVENT = "seatSuccessShareFriendEvent";

	/**
	 * Holds the same value as YOUMENG_SEAT_SUCCESS_SHARE_CRICLE_EVENT, so the two share one map
	 * entry and one label; the same holds for the friend-share pair below.
	 */
	@BabaEvnet(label = "订座成功页面分享")
	public static final String SEAT_SUCCESS_SHARE_CRICLE_EVENT = "seatSuccessShareCricleEvent";

	@BabaEvnet(label = "订座成功页面分享发送给小伙伴")
	public static final String SEAT_SUCCESS_SHARE_FRIEND_EVENT = "seatSuccessShareFriendEvent";

	@BabaEvnet(label = "未认证用户扫码数量")
	public static final String SCAN_WITH_NOT_CERTIFICATION = "ScanWithNotCertification";

	@BabaEvnet(label = "每天用户扫码次数总计")
	public static final String SCAN_WITH_DAY_TOTAL = "ScanWithDayTotal";

	@BabaEvnet(label = "未认证用户扫码中失败认证的用户数量(全国版)")
	public static final String CERTIFICATION_WITH_FAILD_QG = "CertificationWithFaild_qg";

	@BabaEvnet(label = "未认证用户扫码中失败认证的用户数量(贵州版)")
	public static final String CERTIFICATION_WITH_FAILD_GZ = "CertificationWithFaild_gz";

	@BabaEvnet(label = "未认证用户扫码中成功认证的用户数量(全国版)")
	public static final String CERTIFICATION_WITH_SUCCESS_QG = "CertificationWithSuccess_qg";

	@BabaEvnet(label = "未认证用户扫码中成功认证的用户数量(贵州版)")
	public static final String CERTIFICATION_WITH_SUCCESS_GZ = "CertificationWithSuccess_gz";

	@BabaEvnet(label = "扫码用户中放弃认证的用户数量")
	public static final String CERTIFICATION_WITH_NOT_SUBMIT = "CertificationWithNotSubmit";

	@BabaEvnet(label = "进行认证的用户使用第三方登录的用户数量")
	public static final String CERTIFICATION_WITH_NOT_BIND_MOBILE = "CertificationWithNotBindMobile";

	/**
	 * Type codes for the seven-argument count; to() gives the integer written to the request's
	 * type field.
	 */
	public static enum StatisticsType {
		/**
		 * Codes run from 1 to 10 for the in-app features, with 100 and 101 for the two launch
		 * kinds.
		 */
		PAY(1), BOOKSEAT(2), COMMENT(3), HOTACTIVITY(4), WIFI(5), ADDRESS(6), SERVICES(7), BARGRADE(8), BARPHOTO(9), UNFOLLOWBAR(10), LAUNCH_FROM_BACKGROUND(100), LAUNCH_APP(
				101);
		private final int value;

		private StatisticsType(int _value) {
			this.value = _value;
		}

		/**
		 * Returns the fixed code given in the constant's declaration, which stays the same if the
		 * enum order changes, unlike ordinal().
		 */
		public int to() {
			return this.value;
		}

	}
}
