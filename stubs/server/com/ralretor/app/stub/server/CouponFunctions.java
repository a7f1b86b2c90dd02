package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器：优惠券（网吧的券、领券、我的券、使用、删除、新老会员活动券、最优充值券）。
 * 表 barCoupons（couponType 1 自定义券、2 充值券；oldnew 1 是新老会员活动券，isNewVip 1 新会员、2 老会员；
 * 有效期 startLifeSpan..endLifeSpan）、userCoupons（status 0 未用、1 已用）。
 * 领券要绑定身份证；充值券用在本店会员卡上，金额充入卡里；自定义券用后由网管兑现。
 */
class CouponFunctions implements StubServer.Domain {

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("getBarCouponList", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject page = c.page(views(c, coupons(c, bar, 0)));
			page.putAll(of("shareUrl", shareUrl(bar), "oldnew", coupons(c, bar, 1).isEmpty() ? 0 : 1));
			return page;
		});
		f.put("coupon/indexBarCouponList", c -> c.page(views(c, coupons(c, BarFunctions.bar(c), 0))));
		f.put("coupon/indexBarCouponListNew", c -> c.page(views(c, coupons(c, BarFunctions.bar(c), 0))));
		f.put("getCouponOldVipActivity", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject page = c.page(views(c, coupons(c, bar, 1)));
			page.put("shareUrl", shareUrl(bar));
			return page;
		});
		f.put("getBarCouponNum", c -> {
			int num = 0;
			for (JSONObject coupon : views(c, coupons(c, BarFunctions.bar(c), 0))) {
				num += coupon.getIntValue("isObtained") == 0 && coupon.getIntValue("bindNum") < coupon.getIntValue("totalNum") ? 1 : 0;
			}
			return of("num", num);
		});
		f.put("obtainCoupon", c -> {
			JSONObject user = c.user();
			if (user.getString("idcard") == null) {
				throw fail(ResultEnum.UNBIND_ERROR, "请先绑定身份证再领取优惠券");
			}
			JSONObject coupon = c.store.find("barCoupons", "id", c.lng("barCouponId"));
			require(coupon != null && !expired(coupon), "优惠券已过期");
			require(c.store.find("userCoupons", "userId", user.get("id"), "barCouponId", coupon.get("id")) == null, "您已领取过这张优惠券");
			require(c.store.where("userCoupons", "barCouponId", coupon.get("id")).size() < coupon.getIntValue("totalNum"), "优惠券已领完");
			boolean member = BarFunctions.member(c, user, c.store.find("bars", "id", coupon.get("barId"))) != null;
			require(coupon.getIntValue("isNewVip") != 1 || !member, "这张券仅限新会员领取");
			require(coupon.getIntValue("isNewVip") != 2 || member, "这张券仅限本店老会员领取");
			JSONObject mine = c.store.insert("userCoupons", of("userId", user.get("id"), "barCouponId", coupon.get("id"), "status", 0,
					"obtainTime", Store.now()));
			return of("couponBindId", mine.get("id"));
		});
		f.put("getMyCouponList", c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject own : c.store.where("userCoupons", "userId", c.user().get("id"))) {
				JSONObject coupon = c.store.find("barCoupons", "id", own.get("barCouponId"));
				int status = own.getIntValue("status") == 1 ? 1 : expired(coupon) ? 2 : 0;
				if (status == c.num("couponStatus")) {
					// 领取状态只属于网吧的券列表：我的券列表里带着它，券行就不给“使用”按钮
					JSONObject bo = view(c, coupon, own);
					bo.remove("isObtained");
					mine.add(0, bo);
				}
			}
			return of("list", c.page(mine).get("list"), "url", Call.url("/app/h5/page.html?name=couponRule"));
		});
		f.put("deleteCoupon", c -> {
			c.store.table("userCoupons").remove(mine(c));
			return null;
		});
		f.put("useRechargeCoupon", c -> {
			JSONObject own = mine(c);
			JSONObject coupon = usable(c, own, 2);
			JSONObject bar = c.store.find("bars", "id", coupon.get("barId"));
			JSONObject member = BarFunctions.member(c, c.user(), bar);
			require(member != null, "请先在" + bar.getString("name") + "办理会员卡");
			member.put("balance", member.getDoubleValue("balance") + coupon.getDoubleValue("amount"));
			own.putAll(of("status", 1, "usedTime", Store.now()));
			c.msg = coupon.getString("amount") + "元已充入您在" + bar.getString("name") + "的会员卡";
			return null;
		});
		f.put("useRechargeCouponSynchronous", c -> {
			JSONObject own = mine(c);
			require(own.getIntValue("status") == 1, "充值处理中，请稍候");
			JSONObject coupon = c.store.find("barCoupons", "id", own.get("barCouponId"));
			c.msg = coupon.getString("amount") + "元已充入会员卡";
			return null;
		});
		f.put("useCustomCoupon", c -> {
			JSONObject own = mine(c);
			usable(c, own, 1);
			own.putAll(of("status", 1, "usedTime", Store.now()));
			c.msg = "使用成功，请向网管出示本券";
			return null;
		});
		f.put("coupon/getCouponByMoney", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject best = null, bestOwn = null;
			for (JSONObject own : c.store.where("userCoupons", "userId", c.user().get("id"), "status", 0)) {
				JSONObject coupon = c.store.find("barCoupons", "id", own.get("barCouponId"), "barId", bar.get("id"), "couponType", 2);
				if (coupon != null && !expired(coupon) && (best == null || coupon.getDoubleValue("amount") > best.getDoubleValue("amount"))) {
					best = coupon;
					bestOwn = own;
				}
			}
			require(best != null, "没有可用的充值券");
			return of("barCouponId", bestOwn.get("id"), "amount", best.getDoubleValue("amount"));
		});
		f.put("coupon/getBarMaxRechargeCoupon", c -> {
			JSONObject best = null;
			for (JSONObject coupon : views(c, coupons(c, BarFunctions.bar(c), 0))) {
				if (coupon.getIntValue("couponType") == 2 && coupon.getIntValue("isObtained") == 0
						&& coupon.getIntValue("bindNum") < coupon.getIntValue("totalNum")
						&& (best == null || coupon.getDoubleValue("amount") > best.getDoubleValue("amount"))) {
					best = coupon;
				}
			}
			require(best != null, "本店暂无可领的充值券");
			return of("barCouponId", best.get("barCouponId"), "amount", best.getDoubleValue("amount"));
		});
	}

	private static boolean expired(JSONObject coupon) {
		return coupon.getLongValue("endLifeSpan") < Store.now();
	}

	private static String shareUrl(JSONObject bar) {
		return Call.url("/app/h5/page.html?name=coupon&snbid=" + bar.getString("snbid"));
	}

	/** 网吧未过期的券；oldnew 1 时是新老会员活动券 */
	private static List<JSONObject> coupons(Call c, JSONObject bar, int oldnew) {
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		for (JSONObject coupon : c.store.where("barCoupons", "barId", bar.get("id"))) {
			if (!expired(coupon) && coupon.getIntValue("oldnew") == oldnew) {
				coupons.add(coupon);
			}
		}
		coupons.sort(Comparator.comparingInt(coupon -> coupon.getIntValue("isNewVip")));
		return coupons;
	}

	/** 请求的 userCouponId 指的、当前用户的券 */
	private static JSONObject mine(Call c) {
		JSONObject own = c.store.find("userCoupons", "id", c.str("userCouponId"), "userId", c.user().get("id"));
		require(own != null, "优惠券不存在");
		return own;
	}

	/** 能用的券：未用、未过期、类型对 */
	private static JSONObject usable(Call c, JSONObject own, int couponType) {
		JSONObject coupon = c.store.find("barCoupons", "id", own.get("barCouponId"));
		require(own.getIntValue("status") == 0, "优惠券已使用");
		require(!expired(coupon), "优惠券已过期");
		require(coupon.getIntValue("couponType") == couponType, "这张券不能这样使用");
		return coupon;
	}

	/** 券 -> CouponBo；own 是用户领到的那张（没有时看当前用户领过没有） */
	private static JSONObject view(Call c, JSONObject coupon, JSONObject own) {
		JSONObject bar = c.store.find("bars", "id", coupon.get("barId"));
		JSONObject me = c.userOrNull();
		if (own == null && me != null) {
			own = c.store.find("userCoupons", "userId", me.get("id"), "barCouponId", coupon.get("id"));
		}
		JSONObject bo = flat(coupon);
		bo.putAll(of("barCouponId", coupon.get("id"), "avatar", bar.get("avatar"), "barName", bar.get("name"), "snbid",
				bar.get("snbid"), "bindNum", c.store.where("userCoupons", "barCouponId", coupon.get("id")).size(), "usedNum",
				c.store.where("userCoupons", "barCouponId", coupon.get("id"), "status", 1).size(), "isExpired", expired(coupon) ? 1 : 0,
				"isObtained", own == null ? 0 : 1, "userCouponId", own == null ? 0 : own.get("id"), "isUsed",
				own == null ? 0 : own.getIntValue("status")));
		return bo;
	}

	private static List<JSONObject> views(Call c, List<JSONObject> coupons) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject coupon : coupons) {
			views.add(view(c, coupon, null));
		}
		return views;
	}
}
