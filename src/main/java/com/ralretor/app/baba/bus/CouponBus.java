/*
 * Exposes the app's coupon endpoints as static calls that each return a ClientHttpResult. Every
 * method hands an anonymous BusIFace to the dealGet inherited from BaseBus. In that interface,
 * checkParams gates the call, packageDate fills the request JSON and getFunctionName names the
 * endpoint. getJsonCreator chooses how the response body is parsed: as a page list, a single
 * entity or an integer count, or with null. Some methods also pass a key string and flags to other
 * dealGet overloads.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.MaxMoneyCouponBo;
import com.ralretor.app.baba.bo.MyCouponBo;
import com.ralretor.app.baba.bo.ObtainCouponBo;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponBus extends BaseBus {

	/**
	 * 获取酒吧优惠券列表
	 */
	public static ClientHttpResult getBarCouponList(final Context PContext, final String snbid, final int pageIndex) {
		// The request carries snbid plus page info built from pageIndex with 20, where the
		// home-page variant below passes 5.
		return (ClientHttpResult) dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				packagePageInfo(jsonObject, pageIndex, 20);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<CouponBo>(CouponBo.class);
			}

			@Override
			public String getFunctionName() {
				return "getBarCouponList";
			}

			@Override
			public boolean checkParams() {
				// Page 0 is accepted; a blank snbid or a negative page fails this check.
				return !StringUtils.isBlank(snbid) && pageIndex >= 0;
			}

		});
	}

	/**
	 * 获取首页获取酒吧优惠券列表
	 */
	public static ClientHttpResult getIndexBarCouponList(final Context PContext, final String snbid, final int pageIndex) {
		// Same request shape as getBarCouponList, but with a "coupon/" endpoint path, 5 as the
		// page-info argument, and the extra "bar_coupon" key and true flag.
		return (ClientHttpResult) dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				packagePageInfo(jsonObject, pageIndex, 5);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<CouponBo>(CouponBo.class);
			}

			@Override
			public String getFunctionName() {
				return "coupon/indexBarCouponList";
			}

			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid) && pageIndex >= 0;
			}

		}, "bar_coupon", true);
	}

	/**
	 * 获取首页获取酒吧优惠券列表 无分页
	 */
	public static ClientHttpResult getIndexBarCouponListNew(final Context PContext, final String snbid) {
		// Sends only snbid with no page info, yet still parses the reply with the page-list
		// creator.
		return (ClientHttpResult) dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<CouponBo>(CouponBo.class);
			}

			@Override
			public String getFunctionName() {
				return "coupon/indexBarCouponListNew";
			}

			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid);
			}

		}, "bar_coupon", true);
	}

	/**
	 * 领取优惠券
	 */
	public static ClientHttpResult obtainCoupon(final Context PContext, final long barCouponId) {
		// The reply is parsed into a single ObtainCouponBo.
		return (ClientHttpResult) dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("barCouponId", barCouponId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<ObtainCouponBo>(ObtainCouponBo.class);
			}

			@Override
			public String getFunctionName() {
				return "obtainCoupon";
			}

			@Override
			public boolean checkParams() {
				// Only positive coupon ids pass; 0 and negative ids fail the check.
				return barCouponId > 0;
			}

		});
	}

	/**
	 * 取得我的已领取优惠券列表
	 * 
	 * @param pageIndex 分页索引（取第几页）
	 * @param couponStatus 优惠券使用状态
	 */
	public static ClientHttpResult getMyCouponList(final Context PContext, final long userId, final int pageIndex, final int couponStatus, boolean isRefresh) {
		// Returns PARAM_ERROR without building any request when the user id is zero or negative.
		if (userId <= 0) {
			return new ClientHttpResult(ResultEnum.PARAM_ERROR);
		}
		// The key joins user id, status and page: user 7, status 1, page 0 gives
		// "getMyCouponList_7_10". userId appears only in this key, not in the request JSON.
		String function = "getMyCouponList_" + userId + "_" + couponStatus + pageIndex;
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("couponStatus", couponStatus);
				packagePageInfo(jsonObject, pageIndex, 20);
			}

			@Override
			public String getFunctionName() {
				return "getMyCouponList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Parsed as one MyCouponBo entity rather than with a page-list creator, even
				// though the request is paged.
				return new BabaEntityJsonCreator<MyCouponBo>(MyCouponBo.class);
			}

			@Override
			public boolean checkParams() {
				// Only the page is checked here, because the user id was already checked above.
				return pageIndex >= 0;
			}
		}, function, isRefresh, false);
		return chr;
	}

	/**
	 * 删除卡券
	 */
	public static ClientHttpResult deleteCoupon(final Context PContext, final String userCouponId) {

		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userCouponId", userCouponId);

			}

			@Override
			public String getFunctionName() {
				return "deleteCoupon";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public boolean checkParams() {
				// Only null fails; an empty or blank id string passes.
				return userCouponId != null;
			}
		});
		return chr;
	}

	/**
	 * 使用充值面值优惠券
	 */

	public static ClientHttpResult useRechargeCoupon(final Context PContext, final long userCouponId) {
		// useRechargeCoupon, useRechargeCouponSynchronous and useCustomCoupon send the same single
		// userCouponId field and differ only in endpoint name; each returns null from
		// getJsonCreator.
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userCouponId", userCouponId);
			}

			@Override
			public String getFunctionName() {
				return "useRechargeCoupon";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public boolean checkParams() {
				// Any nonzero id passes, negative ones included, unlike obtainCoupon, which
				// requires a positive id.
				return userCouponId != 0;
			}

		});
		return chr;
	}

	/**
	 * 使用充值面值优惠券(同步)
	 */

	public static ClientHttpResult useRechargeCouponSynchronous(final Context PContext, final long userCouponId) {
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userCouponId", userCouponId);
			}

			@Override
			public String getFunctionName() {
				return "useRechargeCouponSynchronous";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public boolean checkParams() {
				return userCouponId != 0;
			}

		});
		return chr;
	}

	/**
	 * 使用专属优惠券
	 */

	public static ClientHttpResult useCustomCoupon(final Context PContext, final long userCouponId) {
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userCouponId", userCouponId);
			}

			@Override
			public String getFunctionName() {
				return "useCustomCoupon";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public boolean checkParams() {
				return userCouponId != 0;
			}

		});
		return chr;
	}

	/**
	 * 查询当前酒吧优惠劵数量
	 */

	public static ClientHttpResult getBarCouponNum(final Context PContext, final String snbid) {
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "getBarCouponNum";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Builds an integer from the reply's "num" field, passing 0 to JSONUtils.getInt as
				// its fallback value.
				return new JsonCreator.IntegerJsonCreator() {

					@Override
					public Integer createFromJSONObject(JSONObject jsonObject) throws JSONException {
						int si = JSONUtils.getInt(jsonObject, "num", 0);
						return si;
					}
				};
			}

			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid);
			}

		});
		return chr;
	}

	/**
	 * 酒吧老用户缓存优惠券报表（分页）
	 */
	public static ClientHttpResult getCouponOldVipActivity(final Context PContext, final String snbid, final int pageIndex, boolean isRefresh) {
		// The key holds snbid and the page index, so each page has its own key. The entry ages out
		// after 10 minutes.
		final String KEY = "getCouponOldVipActivity_" + snbid + "_" + pageIndex;
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				packagePageInfo(jsonObject, pageIndex, 20);
				jsonObject.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "getCouponOldVipActivity";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<CouponBo>(CouponBo.class);
			}

			@Override
			public boolean checkParams() {
				// Unlike the other paged calls, pageIndex is not checked here, so a negative page
				// still reaches the request.
				return !StringUtils.isBlank(snbid);
			}

		}, KEY, isRefresh, false, RalretorDataHelper.CacheAging.MINUTE_10);
		return chr;
	}

	/**
	 * 获取当前用户在当前酒吧可领取的充值赠送优惠券
	 */

	public static ClientHttpResult getUserMaxRechargeCoupon(final Context PContext, final String snbid) {
		// Reads one MaxMoneyCouponBo for the current user at this bar; getBarMaxRechargeCoupon
		// below has the same shape and creator but uses the bar-wide endpoint.
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "coupon/getCouponByMoney";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<MaxMoneyCouponBo>(MaxMoneyCouponBo.class);
			}

			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid);
			}

		});
		return chr;
	}

	/**
	 * 获取当前酒吧的最大充值优惠券
	 */
	public static ClientHttpResult getBarMaxRechargeCoupon(final Context PContext, final String snbid) {
		ClientHttpResult chr = dealGet(PContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "coupon/getBarMaxRechargeCoupon";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<MaxMoneyCouponBo>(MaxMoneyCouponBo.class);
			}

			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid);
			}

		});
		return chr;
	}
}
