/*
 * Answers the app's recharge and package-time calls by path name: register puts one handler per
 * path into the map, and each handler reads its arguments from the Call and reads or changes rows
 * of c.store in place, using helpers the paths share. newOrder inserts a recharge order with
 * status 1, and nothing here sets status 4; whenever order or payResults reads an order, expire
 * turns a status 1 order older than PAY_LIFE seconds into 6, and cancelPayOrder only moves an
 * order from 1 to 7. A package paid from card balance is inserted with orderStatus 2 after the
 * member balance drops by costMoney; an online package order is inserted with 0 next to a new pay
 * order whose number it keeps, and packageView moves it to 2 or 4 once that pay order leaves
 * status 1. Every package purchase path first goes through buyable, which refuses a package the
 * same ID card already bought today. pay/gateway answers in XML and checks the MD5 signature built
 * by sign before it lists the rows of payModes.
 */
package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 替身服务器：会员卡充值和包时（充值订单、支付结果、充值记录、充值奖励、常用身份证、包时套餐和包时订单），以及充值SDK的支付网关。
 * 网上支付由支付网关和钱包完成，它们是计费服务，这里的替身从不收款：网上支付的订单一直是未支付，30分钟后作废。
 * 会员卡余额付的包时订单当场扣款。
 * 表 payOrders（status 1 未支付、4 已到账、6 已过期、7 已取消）、payCards、payAmounts（payMoney 元，奖励 barAward/award0013 分）、
 * randomPrizes、rechargeActivities、payModes（网关列出的支付方式）、packages、packageOrders（orderStatus 0 未支付、2 已购买、
 * 4 已作废；payType 1 网上支付、2 会员卡余额）。
 */
class PayFunctions implements StubServer.Domain {

	/** 未支付订单的有效期（秒） */
	static final long PAY_LIFE = 1800;

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("payBarList", c -> {
			c.user();
			List<JSONObject> bars = new ArrayList<JSONObject>();
			for (JSONObject member : c.store.where("members", "idCard", c.str("idCard"))) {
				JSONObject bar = c.store.find("bars", "id", member.get("barId"));
				if (bar.getIntValue("rechargeSwitch") == 1) {
					List<Object> activitys = new ArrayList<Object>();
					for (JSONObject activity : c.store.where("rechargeActivities", "barId", bar.get("id"))) {
						if (!activitys.contains(activity.get("content"))) {
							activitys.add(activity.get("content"));
						}
					}
					bars.add(of("id", bar.get("id"), "barAvatar", bar.get("avatar"), "snbid", bar.get("snbid"), "address",
							bar.get("address"), "name", bar.get("name"), "activitys", activitys));
				}
			}
			JSONObject owner = c.store.find("users", "idcard", c.str("idCard"));
			return of("idCard", c.str("idCard"), "idName", owner == null ? "" : owner.get("realname"), "bars", bars);
		});
		f.put("payorder/getPayUserInfo", c -> payUser(c, "网费充值"));
		f.put("package-order/getPackagePayUserInfo", c -> payUser(c, "包时套餐"));
		f.put("payorder/getPayOrderInfo", c -> {
			JSONObject bar = rechargeable(c);
			require(c.dbl("money") > 0, "请输入充值金额");
			JSONObject order = newOrder(c, bar, 1, c.dbl("money"));
			return of("orderNo", order.get("orderNo"), "body", order.get("body"));
		});
		f.put("payNotify", c -> payResult(c, order(c, c.str("orderId"))));
		f.put("payHistory", c -> c.page(payResults(c, c.store.where("payOrders", "userId", c.user().get("id")))));
		f.put("payorder/payHistoryList", c -> c.page(payResults(c, c.store.where("payOrders", "userId", c.user().get("id"), "idCard",
				c.str("idCard")))));
		f.put("payorder/payHistoryInfo", c -> payInfo(c, order(c, c.str("orderNo"))));
		f.put("payorder/cancelPayOrder", c -> {
			JSONObject order = order(c, c.str("orderNo"));
			require(order.getIntValue("status") == 1, "订单已结束，不能取消");
			order.put("status", 7);
			return payInfo(c, order);
		});
		f.put("payAwardBarList", c -> {
			JSONObject bar = BarFunctions.bar(c);
			List<JSONObject> amounts = new ArrayList<JSONObject>();
			for (JSONObject amount : c.store.where("payAmounts", "barId", bar.get("id"))) {
				amounts.add(Call.flat(amount, "barId"));
			}
			return of("rechargeSwitch", bar.getIntValue("rechargeSwitch"), "isMember",
					c.store.find("members", "idCard", c.str("idCard"), "barId", bar.get("id")) == null ? 0 : 1, "qqPay",
					bar.getIntValue("qqPay"), "firstPay", bar.getIntValue("firstPay"), "list", amounts);
		});
		f.put("getOtherAward", c -> {
			JSONObject award = award(c, BarFunctions.bar(c).get("id"), c.dbl("payAmount"));
			return of("barAward", award == null ? 0 : award.get("barAward"), "award0013", award == null ? 0 : award.get("award0013"));
		});
		f.put("payorder/getRandomPrize", c -> {
			for (JSONObject prize : c.store.where("randomPrizes", "barId", BarFunctions.bar(c).get("id"))) {
				if (prize.getDoubleValue("minMoney") <= c.dbl("payMoney") && c.dbl("payMoney") <= prize.getDoubleValue("maxMoney")) {
					return flat(prize, "barId");
				}
			}
			return of("discountAmount", 0, "minMoney", 0, "maxMoney", 0);
		});
		f.put("payorder/operationActivity", c -> {
			List<JSONObject> activities = new ArrayList<JSONObject>();
			for (JSONObject one : c.store.where("rechargeActivities", "barId", BarFunctions.bar(c).get("id"), "type", c.num("type"))) {
				activities.add(of("url", Call.url(one.getString("url")), "coverUrl", Call.url(one.getString("coverUrl")), "content",
						one.get("content")));
			}
			return Call.list(activities);
		});
		f.put("payorder/payIdCardList", c -> {
			JSONObject user = c.user();
			List<JSONObject> cards = new ArrayList<JSONObject>();
			if (user.getString("idcard") != null) {
				cards.add(of("idCard", user.get("idcard"), "isBind", 1));
			}
			for (JSONObject card : c.store.where("payCards", "userId", user.get("id"))) {
				cards.add(of("idCard", card.get("idCard"), "isBind", 0));
			}
			return Call.list(cards);
		});
		f.put("payorder/addUserPayIdCard", c -> {
			JSONObject user = c.user();
			require(c.str("idCard") != null && c.str("idCard").matches("\\d{17}[\\dXx]"), "请输入正确的身份证号");
			require(!c.str("idCard").equalsIgnoreCase(user.getString("idcard"))
					&& c.store.find("payCards", "userId", user.get("id"), "idCard", c.str("idCard")) == null, "该身份证已在列表中");
			c.store.insert("payCards", of("userId", user.get("id"), "idCard", c.str("idCard").toUpperCase()));
			return null;
		});
		f.put("payorder/delUserPayIdCard", c -> {
			JSONObject card = c.store.find("payCards", "userId", c.user().get("id"), "idCard", c.str("idCard"));
			require(card != null, "该身份证不在列表中");
			c.store.table("payCards").remove(card);
			return null;
		});
		// 包时
		f.put("package-order/packageList", c -> {
			JSONObject bar = BarFunctions.bar(c);
			List<JSONObject> packages = new ArrayList<JSONObject>();
			for (JSONObject one : c.store.where("packages", "barId", bar.get("id"))) {
				JSONObject bo = flat(one, "barId");
				bo.putAll(of("memoUrl", Call.url(one.getString("memoUrl")), "haveBought", bought(c, one) == null ? 0 : 1));
				packages.add(bo);
			}
			return of("packages", packages);
		});
		f.put("package-order/orderCheck", c -> {
			buyable(c);
			return null;
		});
		f.put("package-order/payConfirm", c -> {
			JSONObject one = buyable(c);
			JSONObject member = c.store.find("members", "idCard", c.str("idCard"), "barId", one.get("barId"));
			double balance = member == null ? 0 : member.getDoubleValue("balance");
			return of("capital", balance, "reward", 0, "costMoney", one.getDoubleValue("costMoney"), "balance", balance, "payType",
					member == null ? 1 : 3);
		});
		f.put("package-order/pay", c -> {
			JSONObject one = buyable(c);
			JSONObject member = c.store.find("members", "idCard", c.str("idCard"), "barId", one.get("barId"));
			if (member == null || member.getDoubleValue("balance") < one.getDoubleValue("costMoney")) {
				throw fail(ResultEnum.NOT_BALANCE, "会员卡余额不足");
			}
			member.put("balance", member.getDoubleValue("balance") - one.getDoubleValue("costMoney"));
			JSONObject order = packageOrder(c, one, 2, 2);
			return of("orderId", order.get("orderId"), "body", "");
		});
		f.put("package-order/getPackageOrderInfo", c -> {
			JSONObject one = buyable(c);
			JSONObject order = packageOrder(c, one, 0, 1);
			JSONObject payOrder = newOrder(c, c.store.find("bars", "id", one.get("barId")), 2, one.getDoubleValue("costMoney"));
			order.put("orderNo", payOrder.get("orderNo"));
			return of("packageOrderId", order.get("orderId"), "body", payOrder.get("body"), "orderNo", payOrder.get("orderNo"));
		});
		f.put("package-order/orderDetail", c -> {
			JSONObject order = c.store.find("packageOrders", "orderId", c.str("orderId"), "userId", c.user().get("id"));
			require(order != null, "订单不存在");
			return packageView(c, order);
		});
		f.put("package-order/myPacketOrder", c -> {
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject order : c.store.where("packageOrders", "userId", c.user().get("id"))) {
				JSONObject bo = packageView(c, order);
				if ((c.num("flag") == 2) == (bo.getIntValue("orderStatus") >= 3)) {
					orders.add(0, bo);
				}
			}
			return c.page(orders);
		});
		f.put("pay/gateway", c -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
			JSONObject merchant = c.store.find("merchants", "partner", c.str("partner"));
			if (!"query_pay_mode".equals(c.str("service"))) {
				xml.append("<code>1</code><msg>不支持的服务</msg>");
			} else if (c.str("partner") == null || c.str("sign") == null || c.str("time") == null) {
				xml.append("<code>2</code><msg>参数不全</msg>");
			} else if (merchant == null) {
				xml.append("<code>3</code><msg>商户不存在</msg>");
			} else if (!c.str("sign").equals(sign(c.body, merchant.getString("md5Key")))) {
				xml.append("<code>4</code><msg>签名错误</msg>");
			} else {
				// 它只列出支付方式，不收款；钱包里没有余额
				xml.append("<code>0</code><msg>成功</msg>");
				for (JSONObject mode : c.store.table("payModes")) {
					xml.append(String.format("<item key=\"%s\" name=\"%s\"><bussItem key=\"%s\" name=\"%s\" defaultPayMode=\"%s\""
							+ " cashUseableBalance=\"0.00\" promotion=\"\"/></item>", mode.get("key"), mode.get("name"),
							mode.get("bussKey"), mode.get("bussName"), mode.get("defaultPayMode")));
				}
			}
			return new StubServer.Raw("text/xml;charset=UTF-8", xml.append("</result>").toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** 网关的签名：除sign和空值外的参数按名字排序，name=value用&连起来，接上商户密钥，取MD5（小写十六进制） */
	private static String sign(JSONObject params, String key) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> param : new TreeMap<String, Object>(params).entrySet()) {
			if (!"sign".equals(param.getKey()) && param.getValue() != null && !String.valueOf(param.getValue()).isEmpty()) {
				text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
			}
		}
		return Store.md5(text.append(key).toString());
	}

	/** 钱包要的付款人和商品 -> PayUserInfoBo */
	private static JSONObject payUser(Call c, String goods) {
		JSONObject user = c.user();
		JSONObject bar = BarFunctions.bar(c);
		return of("userName", user.getString("mobile") == null ? "u" + user.get("id") : user.get("mobile"), "goodName",
				goods + "-" + bar.get("name"), "productDesc", bar.get("name") + " 会员卡 " + c.str("idCard"));
	}

	/** 能充值的网吧：开通充值，身份证在本店有会员卡 */
	private static JSONObject rechargeable(Call c) {
		c.user();
		JSONObject bar = BarFunctions.bar(c);
		require(bar.getIntValue("rechargeSwitch") == 1, "本店暂未开通网上充值");
		require(c.store.find("members", "idCard", c.str("idCard"), "barId", bar.get("id")) != null, "该身份证在本店没有会员卡");
		return bar;
	}

	/** 待网上支付的订单；type 1 充值，2 包时；body 是交给钱包的订单描述 */
	private static JSONObject newOrder(Call c, JSONObject bar, int type, double money) {
		String orderNo = "P" + System.currentTimeMillis() + c.store.newId();
		return c.store.insert("payOrders", of("orderNo", orderNo, "userId", c.user().get("id"), "idCard", c.str("idCard"), "barId",
				bar.get("id"), "type", type, "money", money, "payMode", c.str("payMode"), "status", 1, "createTime", Store.now(), "body",
				"orderNo=" + orderNo + "&money=" + money + "&payMode=" + c.str("payMode")));
	}

	/** 当前用户的充值订单；过了有效期还没支付的作废 */
	private static JSONObject order(Call c, String orderNo) {
		JSONObject order = c.store.find("payOrders", "orderNo", orderNo, "userId", c.user().get("id"));
		require(order != null, "订单不存在");
		return expire(order);
	}

	private static JSONObject expire(JSONObject order) {
		if (order.getIntValue("status") == 1 && Store.now() - order.getLongValue("createTime") > PAY_LIFE) {
			order.put("status", 6);
		}
		return order;
	}

	/** 充值金额够得着的最高奖励档位，没有时 null */
	private static JSONObject award(Call c, Object barId, double money) {
		JSONObject best = null;
		for (JSONObject amount : c.store.where("payAmounts", "barId", barId)) {
			if (amount.getDoubleValue("payMoney") <= money && (best == null || amount.getDoubleValue("payMoney") > best.getDoubleValue("payMoney"))) {
				best = amount;
			}
		}
		return best;
	}

	/** 订单 -> PayResultBo（奖励按金额档位，元） */
	private static JSONObject payResult(Call c, JSONObject order) {
		JSONObject bar = c.store.find("bars", "id", order.get("barId"));
		JSONObject member = c.store.find("members", "idCard", order.get("idCard"), "barId", bar.get("id"));
		JSONObject award = award(c, bar.get("id"), order.getDoubleValue("money"));
		return of("barName", bar.get("name"), "internetBarId", bar.get("id"), "barAvatar", bar.get("avatar"), "orderId",
				order.get("orderNo"), "type", order.get("type"), "payTime", order.getIntValue("status") == 4
						? order.get("payTime") : order.get("createTime"), "idCard", order.get("idCard"), "payMoney", order.get("money"),
				"prizeMoney", award == null ? 0 : award.getDoubleValue("barAward") / 100, "prizeMoney0013",
				award == null ? 0 : award.getDoubleValue("award0013") / 100, "balance", member == null ? 0 : member.get("balance"),
				"status", order.get("status"), "payorderWaitTime", order.getIntValue("status") == 1
						? PAY_LIFE - (Store.now() - order.getLongValue("createTime")) : 0, "snbid", bar.get("snbid"));
	}

	private static List<JSONObject> payResults(Call c, List<JSONObject> orders) {
		List<JSONObject> results = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			results.add(0, payResult(c, expire(order)));
		}
		return results;
	}

	/** 订单 -> PayInfoBo；应用没有商户号和密钥，这里也不给 */
	private static JSONObject payInfo(Call c, JSONObject order) {
		JSONObject bar = c.store.find("bars", "id", order.get("barId"));
		String money = String.valueOf(order.get("money"));
		return of("partner", 0, "md5Key", "", "time", Call.time(order.getLongValue("createTime")), "orderNo", order.get("orderNo"),
				"payoutName", order.get("idCard"), "receiveName", bar.get("name"), "productName", order.getIntValue("type") == 1
						? "网费充值" : "包时套餐", "productAmount", "1", "productPrice", money, "productDesc", bar.get("name"), "money",
				order.get("money"), "clientIp", "", "callbackUrl", "", "expireTime",
				Call.time(order.getLongValue("createTime") + PAY_LIFE), "qqPay", bar.getIntValue("qqPay"));
	}

	/** 能买的套餐：存在、本店包时模块开着、今天没买过 */
	private static JSONObject buyable(Call c) {
		c.user();
		JSONObject bar = BarFunctions.bar(c);
		JSONObject one = c.store.find("packages", "barId", bar.get("id"), "fixedid", c.str("fixedid"));
		JSONObject module = null;
		for (JSONObject m : bar.getJSONArray("modules").toJavaList(JSONObject.class)) {
			module = m.getIntValue("mcode") == 3 ? m : module;
		}
		if (one == null || module == null || module.getIntValue("mstatus") == 0) {
			throw fail(ResultEnum.IS_INVALID, "该套餐已下架");
		}
		require(c.str("idCard") != null && !c.str("idCard").isEmpty(), "请先绑定身份证");
		require(bought(c, one) == null, "您今天已经买过这个套餐了");
		return one;
	}

	/** 这个身份证今天买下的这个套餐的订单 */
	private static JSONObject bought(Call c, JSONObject one) {
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		for (JSONObject order : c.store.where("packageOrders", "idCard", c.str("idCard"), "fixedid", one.get("fixedid"), "orderStatus", 2)) {
			if (order.getLongValue("createTime") >= today) {
				return order;
			}
		}
		return null;
	}

	private static JSONObject packageOrder(Call c, JSONObject one, int orderStatus, int payType) {
		long id = c.store.newId();
		return c.store.insert("packageOrders", of("id", id, "orderId", String.valueOf(200000000L + id), "userId", c.user().get("id"),
				"idCard", c.str("idCard"), "barId", one.get("barId"), "fixedid", one.get("fixedid"), "orderStatus", orderStatus,
				"payType", payType, "quantity", 1, "createTime", Store.now()));
	}

	/** 包时订单 -> PacketOrderBo / SlotOrderDetailBo；网上支付的订单跟着它的充值订单到账（已购买）或作废 */
	private static JSONObject packageView(Call c, JSONObject order) {
		JSONObject payOrder = c.store.find("payOrders", "orderNo", order.get("orderNo"));
		if (order.getIntValue("orderStatus") == 0 && payOrder != null && expire(payOrder).getIntValue("status") != 1) {
			order.putAll(payOrder.getIntValue("status") == 4 ? of("orderStatus", 2) : of("orderStatus", 4, "cancelTime", Store.now()));
		}
		JSONObject one = c.store.find("packages", "barId", order.get("barId"), "fixedid", order.get("fixedid"));
		JSONObject bar = c.store.find("bars", "id", order.get("barId"));
		int status = order.getIntValue("orderStatus");
		JSONObject bo = flat(one, "barId");
		bo.putAll(flat(order, "userId", "id"));
		bo.putAll(of("memoUrl", Call.url(one.getString("memoUrl")), "barId", bar.get("id"), "barName", bar.get("name"), "barAddress",
				bar.get("address"), "snbid", bar.get("snbid"), "latitude", bar.get("latitude"), "longitude", bar.get("longitude"),
				"barOpenBook", bar.getIntValue("bookSeat"), "cardType", 1, "orderMsg", status == 0 ? "待支付，30分钟内未支付将自动作废"
						: status == 2 ? "购买成功，到店上机时使用" : "订单已作废"));
		return bo;
	}
}
