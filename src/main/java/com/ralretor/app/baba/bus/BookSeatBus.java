/*
 * Wraps the server calls for seat booking, queue booking and seat maps as static methods; each one
 * that returns a ClientHttpResult gets it from BaseBus.dealGet. Each such method passes dealGet an
 * anonymous BusIFace with four parts. packageDate copies the captured final arguments into the
 * request JSON. getFunctionName names the server function or path, checkParams says whether the
 * arguments are in range, and getJsonCreator picks the parser for the reply data, or returns null.
 * The methods share no state, and checkOrder alone combines a call here with BookSeatDbHelper on a
 * background thread.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.AreaRateInfoBo;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatListBo;
import com.ralretor.app.baba.bo.BookSeatMatchedSeatNameBo;
import com.ralretor.app.baba.bo.BookSeatSelectSubmitBo;
import com.ralretor.app.baba.bo.BookseatNameInfoBo;
import com.ralretor.app.baba.bo.PacketOrderBo;
import com.ralretor.app.baba.bo.SeatMapBo;
import com.ralretor.app.baba.bo.SeatMapStatusBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.WaitBookSeatBo;
import com.ralretor.app.baba.bo.WaitBookSeatListBo;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields and only static methods, so callers never need an instance, and every call
 * builds its own BusIFace from its parameters.
 */
public class BookSeatBus extends BaseBus {

	
	public static ClientHttpResult getCurrentTime(Context context) {
		// packageDate adds nothing here, so the request body carries only what dealGet itself
		// supplies, and checkParams always passes.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.LongJsonCreator() {

					@Override
					public Long createFromJSONObject(JSONObject data)
							throws JSONException {
						// server time is in seconds, converted to milliseconds
						Long returnLong = JSONUtils.getLong(data, "currentTime", System.currentTimeMillis()/1000); 
						// The fallback is the device clock cut down to whole seconds, so both
						// paths share one scaling: a device reading of 5300 ms becomes 5 s, then
						// 5000 ms after the multiply, dropping the sub-second part.
						return returnLong*1000;
					}
					
				};
			}

			@Override
			public String getFunctionName() {
				return "getCurrentTime";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

		});
	}
	
	/**
	 * 优惠信息
	 */
	public static ClientHttpResult getBookSeatAreaRateInfoNew(Context context, final long barId, final String snbid, final int seatNum, final String idCard, final int seatType, final long arriveTime) {
		// Parses the reply with the shared static AreaRateInfoBo.INDEXBO_CREATOR rather than
		// building a new creator per call.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("barId", barId);
				json.put("snbid", snbid);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return AreaRateInfoBo.INDEXBO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "bookSeat/getAreaInfo";
			}

			@Override
			public boolean checkParams() {
				// seatType must be 0 or 1, and arriveTime may be 0 because the test is greater
				// than -1. idCard must be non-blank, while snbid is sent without any check.
				return barId > 0 && seatNum > 0 && (seatType == 1 || seatType == 0) && arriveTime > -1 && StringUtils.isNotBlank(idCard);
			}
			
		});
	}
	
	
	public static ClientHttpResult getBookSeatWaitCostInfo(Context context, final long barId, final String snbid, final String idCard,final int seatNum, final int finishHalfHour, final long arriveTime) {
		// Uses the same arrival and seat count inputs as the area-rate query, but swaps seatType
		// for the finishHalfHour flag.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("finishHalfHour", finishHalfHour);
				json.put("arriveTime", arriveTime);
				json.put("barId", barId);
				json.put("snbid", snbid);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// A fresh BabaEntityJsonCreator is built on every call to map the reply onto
				// WaitBookSeatBo.
				return new BabaEntityJsonCreator(WaitBookSeatBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/postQueueCost";
			}

			@Override
			public boolean checkParams() {
				// finishHalfHour works as a 0 or 1 flag. Unlike the area-rate query, neither
				// idCard nor snbid is tested, and an arriveTime of 0 is accepted.
				return barId > 0 && seatNum > 0 && (finishHalfHour == 1 || finishHalfHour == 0) && arriveTime > -1;
			}
			
		});
	}
	
	public static ClientHttpResult getBookSeatInfo(Context context, final String orderId) {
		// checkOrder casts result.getBo() to BookSeatInfoBo, so this creator has to keep producing
		// that type.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("orderId", orderId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "getBookSeatInfo";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(orderId);
			}
			
		});
	}
	
	public static ClientHttpResult getIsHaveBookSeat(Context context, final String idCard) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				// Looks a booking up by identity number instead of by order id, yet parses the
				// reply into the same BookSeatInfoBo as getBookSeatInfo.
				return "bookSeat/getBookSeatInfoStaus";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(idCard);
			}
			
		});
	}

	
	public static ClientHttpResult postBookSeat(Context context, final long barId, final int seatNum, final int seatType, final long arriveTime, final String areaRateId, final int vip) {
		// Reserves seats by area rate without naming a seat; the named-seat variants further down
		// add seatName to this same payload.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("areaRateId", areaRateId); 
				json.put("vip", vip);
				json.put("barId", barId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "postBookSeat";
			}

			@Override
			public boolean checkParams() {
				// Posting is stricter than the queries: arriveTime must be above 0, not just above
				// -1, and areaRateId must be non-blank. vip is sent unchecked.
				return barId > 0 && seatNum > 0 && (seatType == 1 || seatType == 0) && arriveTime > 0 && StringUtils.isNotBlank(areaRateId);
			}
			
		});
	}
	
	
	public static ClientHttpResult goonBookSeat(Context context, final String orderId, final long arriveTime) {
		// Extends an existing order to a new arrival time and reads back only a money amount
		// rather than a full booking object.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("orderId", orderId);
				json.put("arriveTime", arriveTime);
			}

			@Override
			public String getFunctionName() {
				return "goonBookSeat";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.DoubleJsonCreator() {

					@Override
					public Double createFromJSONObject(JSONObject data)
							throws JSONException {
						// A missing expenseMoney field yields 0.0 instead of an exception, so from
						// this value alone a caller cannot tell an absent amount from a real zero.
						return JSONUtils.getDouble(data, "expenseMoney", 0.0);
					}
					
				};
			}

			@Override
			public boolean checkParams() {
				// Both the order id and a positive arrival time are required, matching the rule
				// postBookSeat uses for arriveTime.
				return StringUtils.isNotBlank(orderId) && arriveTime > 0;
			}
		});
	}
	
	
	public static ClientHttpResult endBookSeat(Context context, final String orderId) {
		// Parses the reply as BookSeatInfoBo, like the other single-order calls.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("orderId", orderId);
			}

			@Override
			public String getFunctionName() {
				return "endBookSeat";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(orderId);
			}
		});
	}
	
	
	public static ClientHttpResult deleteBookSeat(Context context, final String... orderIds) {
		// Takes any number of order ids and sends them together in one orderId field as a
		// comma-separated string.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < orderIds.length; i++) {
					// Every id gets a comma in front, so a non-empty buffer always starts with one
					// extra separator: ids "a" and "b" build ",a,b".
					sb.append("," + orderIds[i]);
				}
				if (sb.length() > 0) {
					// substring(1) drops that leading comma, giving "a,b". With zero ids the
					// buffer stays empty and no orderId key is added at all.
					json.put("orderId", sb.substring(1));
				}
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// No response parser is supplied for this call, so the result holds no business
				// object built here.
				return null;
			}

			@Override
			public String getFunctionName() {
				return "deleteBookSeat";
			}

			@Override
			public boolean checkParams() {
				// Rejects a null array as well as an empty one, so at least one id is required.
				return orderIds != null && orderIds.length > 0;
			}
		});
	}
	
	
	public static ClientHttpResult orderReceive(Context context, final String orderId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("orderId", orderId);
			}

			@Override
			public String getFunctionName() {
				return "orderReceive";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Like deleteBookSeat, no creator is supplied for the reply.
				return null;
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(orderId);
			}
		});
	}
	
	
	public static ClientHttpResult getBookSeatList(Context context, final long lastId) {
		// Pages by a lastId cursor rather than a page index; getBookSeatListNew below pages by
		// index instead.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("lastId", lastId);
				// The page size is fixed at 100 and is not a parameter of this method.
				json.put("pageSize", 100);
			}

			@Override
			public String getFunctionName() {
				return "getBookSeatList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatListBo.class);
			}

			@Override
			public boolean checkParams() {
				// A lastId of 0 passes, so 0 is the accepted starting value for the cursor.
				return lastId >= 0;
			}
		});
	}
	
	public static ClientHttpResult getBookSeatListNew(Context context, final int pageIndex, final int pageSize) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
			}

			@Override
			public String getFunctionName() {
				return "getBookSeatListNew";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Uses the shared static BookSeatListBo.INDEXBO_CREATOR, while getBookSeatList
				// builds a new BabaEntityJsonCreator for the same class.
				return BookSeatListBo.INDEXBO_CREATOR;
			}

			@Override
			public boolean checkParams() {
				// Both values may be 0, so a pageSize of 0 passes here, unlike
				// getWaitBookSeatList, which demands a pageSize above 0.
				return pageIndex >= 0 && pageSize >= 0;
			}
		});
	}
	
	
	
	
	public static ClientHttpResult recordOrder(Context context, final long barId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("barId", barId);
			}

			@Override
			public String getFunctionName() {
				return "recordOrder";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// No creator is supplied, so only the call's status is available in the result.
				return null;
			}

			@Override
			public boolean checkParams() {
				return barId > 0;
			}
		});
	}
	
	/**
	 * Returns at once; the work runs on a new thread, so the caller gets no result, and the local
	 * booking store is updated later as a side effect.
	 */
	public static void checkOrder(final Context context, final String orderId, final long userId) { 
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BookSeatInfoBo infoBo = BookSeatDbHelper.getInstance().findInfoByOrderId(context, orderId);
				// Asks the server only when the order is missing locally or
				// BookSeatInfoBo.isFinish reports false for its stored status. An order stored
				// with a finished status never causes a network call.
				if (infoBo == null || !BookSeatInfoBo.isFinish(infoBo.status)) {
					// Calls getBookSeatInfo synchronously on this worker thread, so the blocking
					// request stays off the caller's thread.
					ClientHttpResult result = BookSeatBus.getBookSeatInfo(context, orderId);
					// A failed request leaves the local record as it was, and nothing is retried.
					if( ClientHttpResult.isSuccess(result)) { 
						BookSeatInfoBo infoBo2 = (BookSeatInfoBo) result.getBo();
						// The fetched booking is stored under the userId passed in by the caller,
						// not one read from the reply.
						BookSeatDbHelper.getInstance().addBookSeat(context, infoBo2, userId);
					} 
				}
			}
		}).start();
	}

	
	public static void messageCount(final Context context, final long userId) { 
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start(); 
	}
	
	
	public static ClientHttpResult getMatchedSeatName(Context context, final long barId, final String rateId,final int seatNum, final int seatType, final long arriveTime) {
		// Sends rateId rather than areaRateId, and no snbid, for the same seat count, seat type
		// and arrival time that booking uses.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("rateId", rateId);
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("barId", barId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatMatchedSeatNameBo.class);
			}

			@Override
			public String getFunctionName() {
				return "getMatchedSeatName";
			}

			@Override
			public boolean checkParams() {
				// Payload and rules match getBookSeatNameInfo below; the two differ only in server
				// function and in how the parser is created.
				return barId > 0 && seatNum > 0 && StringUtils.isNotBlank(rateId) && (seatType == 1 || seatType == 0) && arriveTime > 0;
			}
			
		});
	}
	
	
	
	public static ClientHttpResult getBookSeatNameInfo(Context context, final long barId, final String rateId,final int seatNum, final int seatType, final long arriveTime) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("rateId", rateId);
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("barId", barId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Uses the shared static creator of BookseatNameInfoBo instead of a new
				// BabaEntityJsonCreator per call.
				return BookseatNameInfoBo.INDEXBO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "getBookSeatNameInfo";
			}

			@Override
			public boolean checkParams() {
				return barId > 0 && seatNum > 0 && StringUtils.isNotBlank(rateId) && (seatType == 1 || seatType == 0) && arriveTime > 0;
			}
			
		});
	}
	
	

	public static ClientHttpResult postBookSeatVerOld(Context context, final long barId, final String seatName,final int seatNum, final int seatType, final long arriveTime, final String areaRateId, final int vip) {
		// Same payload and checks as postBookSeatVerNew; only the server function differs,
		// postBookSelectedSeat here versus the bookSeat path there.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatName", seatName);
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("areaRateId", areaRateId); 
				json.put("vip", vip);
				json.put("barId", barId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "postBookSelectedSeat";
			}

			@Override
			public boolean checkParams() {
				// Adds a non-blank seatName to the postBookSeat rules; all other bounds are the
				// same.
				return barId > 0 && seatNum > 0 && StringUtils.isNotBlank(seatName) && (seatType == 1 || seatType == 0) && arriveTime > 0 && StringUtils.isNotBlank(areaRateId);
			}
			
		});
	}
	
	
	public static ClientHttpResult postBookSeatVerNew(Context context, final long barId, final String seatName,final int seatNum, final int seatType, final long arriveTime, final String areaRateId, final int vip) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatName", seatName);
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				json.put("areaRateId", areaRateId); 
				json.put("vip", vip);
				json.put("barId", barId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookSeat/bookSelectedSeat";
			}

			@Override
			public boolean checkParams() {
				// Identical to the check in postBookSeatVerOld, so a change to one rule set should
				// be mirrored in the other.
				return barId > 0 && seatNum > 0 && StringUtils.isNotBlank(seatName) && (seatType == 1 || seatType == 0) && arriveTime > 0 && StringUtils.isNotBlank(areaRateId);
			}
			
		});
	}
	
	public static ClientHttpResult fastBookSeatVerNew(Context context, final String snbid, final long barId, final String idCard, final String phone, final int seatNum, final long arriveTime, final int type, final int orderChannel) {
		// Books without seat type, rate or seat name, sending identity, phone and channel data
		// instead.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("arriveTime", arriveTime);
				json.put("snbid", snbid);
				json.put("barId", barId);
				json.put("idCard", idCard);
				json.put("phone", phone);
				json.put("type", type);
				json.put("orderChannel", orderChannel);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookQuick/fastBookSeat";
			}

			@Override
			public boolean checkParams() {
				// phone and type are sent unchecked, orderChannel must be 0 or 1, and snbid and
				// idCard must both be non-blank.
				return barId > 0 && seatNum > 0  && arriveTime > 0 && StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard) && (orderChannel == 1 || orderChannel == 0);
			}
			
		});
	}
	
	
	public static ClientHttpResult postWaitBookSeat(Context context, final String snbid, final long barId, final int seatNum, final String idCard, final String phone, final long arriveTime, final int finishHalfHour, final int orderChannel ) {
		// Joins the queue with the same finishHalfHour flag that getBookSeatWaitCostInfo prices.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("idCard", idCard);
				json.put("arriveTime", arriveTime);
				json.put("finishHalfHour", finishHalfHour);
				json.put("snbid", snbid);
				json.put("barId", barId);
				json.put("phone", phone);
				json.put("orderChannel", orderChannel);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/postQueueSeat";
			}

			@Override
			public boolean checkParams() {
				// Stricter than the cost query: arriveTime must be above 0, snbid and idCard must
				// be non-blank, and both finishHalfHour and orderChannel are 0 or 1 flags. phone
				// is the only field left unchecked.
				return seatNum > 0 && StringUtils.isNotBlank(idCard) && (finishHalfHour == 1 || finishHalfHour == 0) && arriveTime > 0 && StringUtils.isNotBlank(snbid) && barId > 0 && (orderChannel == 1 || orderChannel == 0);
			}
			
		});
	}
	
	public static ClientHttpResult getWaitBookSeatList(Context context, final String idCard, final int pageIndex, final int pageSize) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Parses the page through the shared static WaitBookSeatListBo.INDEXBO_CREATOR.
				return WaitBookSeatListBo.INDEXBO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/getQueueSeatList";
			}

			@Override
			public boolean checkParams() {
				// pageIndex greater than -1 makes 0 the first accepted page, and pageSize must be
				// at least 1. idCard is sent but not checked.
				return pageIndex > -1 && pageSize > 0;
			}
			
		});
	}

	public static ClientHttpResult goonWaitBookSeat(Context context, final String idCard, final String orderId, final long arriveTime) {
		// Moves a queued order to a new arrival time and reads the reply back as a BookSeatInfoBo.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("idCard", idCard);
				json.put("orderId", orderId);
				json.put("arriveTime", arriveTime);
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/goonQueueSeat";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public boolean checkParams() {
				// Only arriveTime is tested; idCard and orderId go out as given.
				return arriveTime > 0;
			} 
		});
	}
	
	
	public static ClientHttpResult getWaitBookSeatInfo(Context context, final String idCard, final String orderId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("orderId", orderId);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/getQueueSeatInfo";
			}

			@Override
			public boolean checkParams() {
				// Both the order id and the identity number must be non-blank before the queue
				// detail is requested.
				return StringUtils.isNotBlank(orderId) && StringUtils.isNotBlank(idCard);
			}
			
		});
	}
	
	
	public static ClientHttpResult getWaitBookCancelOrder(Context context, final String idCard, final String orderId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				// Only orderId goes into the request body.
				json.put("orderId", orderId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BookSeatInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bookQueue/cancelQueueSeat";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(orderId) && StringUtils.isNotBlank(idCard);
			}
			
		});
	}
	
	
	/**
	 * 获取版本号
	 */
	public static ClientHttpResult getSeatMapVersion(Context context, final String snbid) {
		// Parses with the shared static SeatMapVersionBo.BO_CREATOR, and snbid is the only
		// argument.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return SeatMapVersionBo.BO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "bookSeat/getSeatMapVersion";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
			
		});
	}
	
	/**
	 * 获取Home标签广告列表
	 */
	public static ClientHttpResult getHomeLabel(Context context, final String snbid) {
		// Reuses the snbid check of the seat-map calls, though the reply is read as plain text
		// instead of a business object.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						// Returns the list field as raw text, empty when the field is absent, and
						// leaves any further parsing to the caller.
						String list = JSONUtils.getString(data, "list","");
						return list;
					}
				};
			}

			@Override
			public String getFunctionName() {
				return "skin/getHomeLabelAD";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
			
		});
	}
	
	/**
	 * 获取座位图
	 */
	public static ClientHttpResult getSeatMap(Context context, final String snbid, final String idCard, boolean isRefresh) {
		// cache key per bar
		final String key = "getSeatMap_" + snbid; 
		// Passes the key, the caller's isRefresh flag and a fixed true to a dealGet overload that
		// no other method here uses. With snbid "42", the key is "getSeatMap_42".
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return SeatMapBo.BO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "bookSeat/getSeatMap";
			}

			@Override
			public boolean checkParams() {
				// Both snbid and idCard must be non-blank, the same rule getSeatMapStatus applies.
				return StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard) ;
			}
			
		},key, isRefresh, true);
	}
	
	/**
	 * 获取座位图状态
	 */
	public static ClientHttpResult getSeatMapStatus(Context context, final String snbid, final String idCard) {
		// Takes the same arguments and checks as getSeatMap, but calls the plain dealGet with no
		// key or refresh flag.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("idCard", idCard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return SeatMapStatusBo.BO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "bookSeat/getSeatMapStatus";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard) ;
			}
			
		});
	}
	
	public static ClientHttpResult postBookSeatSelect(Context context, final long barId, final String snbid, final int seatNum,final int seatType, final long arriveTime, final String bookSetInfo, final int vip, final int orderChannel) {
		// Submits seats picked on the seat map. It is the only booking call whose reply goes
		// through BookSeatSelectSubmitBo rather than BookSeatInfoBo.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("seatNum", seatNum);
				json.put("seatType", seatType);
				json.put("arriveTime", arriveTime);
				// bookSetInfo is forwarded as one opaque string; checkParams only tests that it is
				// non-blank.
				json.put("bookSetInfo", bookSetInfo); 
				json.put("vip", vip);
				json.put("barId", barId);
				json.put("snbid", snbid);
				json.put("orderChannel", orderChannel);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return BookSeatSelectSubmitBo.INDEXBO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "postSetMapBookSeat";
			}

			@Override
			public boolean checkParams() {
				// Combines the postBookSeat bounds with the snbid and orderChannel rules of the
				// queue and fast-booking calls; vip stays unchecked.
				return barId > 0 && seatNum > 0 && (seatType == 1 || seatType == 0) && arriveTime > 0 && StringUtils.isNotBlank(bookSetInfo) && StringUtils.isNotBlank(snbid) && (orderChannel == 1 || orderChannel == 0);
			}
			
		});
	}
	
	/**
	 * 获取包时订单列表
	 */
	public static ClientHttpResult obtainBookBaoshiList(Context context, final int pageIndex, final int pageSize, final int flag) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
				json.put("flag", flag);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Parses the reply as a page list of PacketOrderBo entries through
				// BabaPageListJsonCreator, the only use of that creator here.
				return new BabaPageListJsonCreator(PacketOrderBo.class);
			}

			@Override
			public String getFunctionName() {
				return "package-order/myPacketOrder";
			}

			@Override
			public boolean checkParams() {
				// flag is sent without validation, pageIndex starts at 0, and pageSize must be at
				// least 1.
				return pageIndex >= 0 && pageSize > 0;
			}
		});
	}
	
}
