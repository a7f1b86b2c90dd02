package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 替身服务器：订座（区域和价格、座位图和座位状态、订座、续订、结束、排队、订单列表）。
 * 订座占用空座位（座位状态 1 空 -> 2 被预约），取消/过时放回座位并按先后给排队的订单分座；过时的订单若用户正在该店上机即算已到店。
 * 订座费 = 所订座位所在区的费率之和（包间整间按一次） × 从现在到到店时间的小时数（按分钟计），从会员卡余额里扣。
 * 表 orders（订单）、seats、areas、members。
 */
class BookSeatFunctions implements StubServer.Domain {

	static final int WAITING = 0, BOOKED = 1, CANCELLED = 2, ENDED = 3, ARRIVED = 4;

	/**
	 * 各类订单在各状态下给应用的 status（下标是 WAITING..ARRIVED），按应用的读法（BookSeatInfoBo、订单列表）：
	 * 订座 2 预订成功、6 用户取消、4 未到店失效、5 已到店上机；排队 1 排队中、2 已分到座位、3 已取消、4 已结束
	 */
	private static final int[][] STATUS = { { 2, 2, 6, 4, 5 }, { 1, 2, 3, 4, 4 } };

	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("getCurrentTime", c -> of("currentTime", Store.now()));
		f.put("bookSeat/getAreaInfo", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			JSONObject member = BarFunctions.member(c, c.userOrNull(), bar);
			int seatNum = Math.max(1, c.num("seatNum"));
			List<JSONObject> rates = new ArrayList<JSONObject>();
			JSONObject matched = null;
			List<JSONObject> matchedSeats = null;
			for (JSONObject area : c.store.where("areas", "barId", bar.get("id"))) {
				// expenseMoney：每个座位（包间为整间）的费用，应用按人数乘
				List<JSONObject> seats = pick(c, bar, area, seatNum, c.num("seatType") == 1);
				rates.add(of("rateId", area.get("rateId"), "name", area.get("name"), "rate", area.get("rate"), "unit", area.get("unit"),
						"vip", area.getIntValue("vip"), "seatNum", free(c, bar, area).size(), "expenseMoney",
						area.getDoubleValue("rate") * hours(c.lng("arriveTime"))));
				if (matched == null && seats != null) {
					matched = area;
					matchedSeats = seats;
				}
			}
			return of("rateId", matched == null ? "" : matched.get("rateId"), "areaRate", rates, "areaRateList", rates,
					"matchedSeatName", names(matchedSeats), "remainMoney", member == null ? 0 : member.getDoubleValue("balance"),
					"restSeat", free(c, bar, null).size(), "seatStandard", bar.getIntValue("seatStandard"), "hasSeatType", 1,
					"girlSeats", girlSeats(c, bar));
		});
		f.put("bookQueue/postQueueCost", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			JSONObject member = BarFunctions.member(c, c.userOrNull(), bar);
			return of("remainMoney", member == null ? 0 : member.getDoubleValue("balance"), "expenseMostMoney",
					queueCost(c, bar, c.num("seatNum"), c.lng("arriveTime")), "currentTime", Store.now(), "seatStandard",
					bar.getIntValue("seatStandard"), "restSeat", free(c, bar, null).size());
		});
		f.put("getBookSeatInfo", c -> orderView(c, order(c)));
		f.put("bookQueue/getQueueSeatInfo", c -> orderView(c, order(c)));
		f.put("bookSeat/getBookSeatInfoStaus", c -> {
			JSONObject order = activeOrder(c, c.user());
			return order == null ? null : orderView(c, order);
		});
		f.put("postBookSeat", c -> {
			JSONObject bar = bookable(c);
			JSONObject area = area(c, bar, c.str("areaRateId"));
			List<JSONObject> seats = pick(c, bar, area, c.num("seatNum"), c.num("seatType") == 1);
			if (seats == null) {
				throw fail(ResultEnum.NOT_SEAT, "该区域没有足够的空座位");
			}
			return orderView(c, book(c, bar, seats, 0));
		});
		StubServer.Function bookNamed = c -> {
			JSONObject bar = bookable(c);
			JSONObject area = area(c, bar, c.str("areaRateId"));
			List<JSONObject> seats = new ArrayList<JSONObject>();
			for (String name : String.valueOf(c.str("seatName")).split(",")) {
				JSONObject seat = seat(c, bar, area.getString("name"), name);
				if (seat == null || seat.getIntValue("status") != 1) {
					throw fail(ResultEnum.SEAT_ROBBED, "座位" + name + "已被预订，请重新选择", of("restSeat", free(c, bar, null).size()));
				}
				seats.add(seat);
			}
			return orderView(c, book(c, bar, seats, 0));
		};
		f.put("postBookSelectedSeat", bookNamed);
		f.put("bookSeat/bookSelectedSeat", bookNamed);
		f.put("bookQuick/fastBookSeat", c -> {
			JSONObject bar = bookable(c);
			List<JSONObject> seats = pickAny(c, bar, c.num("seatNum"));
			if (seats == null) {
				throw fail(ResultEnum.NOT_SEAT, "空座位不够，可以排队预订");
			}
			return orderView(c, book(c, bar, seats, c.num("orderChannel")));
		});
		f.put("postSetMapBookSeat", c -> {
			JSONObject bar = bookable(c);
			List<JSONObject> seats = new ArrayList<JSONObject>();
			List<String> occupied = new ArrayList<String>();
			for (JSONObject set : JSON.parseArray(c.str("bookSetInfo"), JSONObject.class)) {
				for (String name : set.getString("sn").split(",")) {
					if (set.getString("an").equalsIgnoreCase(name)) {
						// 包间：区名代表整间
						List<JSONObject> room = room(c, bar, name);
						if (room != null) {
							seats.addAll(room);
						} else {
							occupied.add(name);
						}
						continue;
					}
					JSONObject seat = seat(c, bar, set.getString("an"), name);
					require(seat != null, "座位" + name + "不存在");
					if (seat.getIntValue("status") == 1) {
						seats.add(seat);
					} else {
						occupied.add(seat.getString("name"));
					}
				}
			}
			int free = free(c, bar, null).size();
			require(!seats.isEmpty() || !occupied.isEmpty(), "请选择座位");
			if (free == 0) {
				throw fail(ResultEnum.OCCUPIED_ONE, "已经没有空座位了，可以排队预订");
			}
			if (!occupied.isEmpty()) {
				JSONObject occupiedSeats = of("occupiedSeats", String.join(",", occupied));
				occupiedSeats.put("dataBean", occupiedSeats.toJSONString());
				throw fail(free >= c.num("seatNum") ? ResultEnum.OCCUPIED_MORE : ResultEnum.OCCUPIED_LESS,
						"座位" + String.join(",", occupied) + "已被占用", occupiedSeats);
			}
			JSONObject order = orderView(c, book(c, bar, seats, 1));
			order.put("dataBean", order.toJSONString());
			return order;
		});
		f.put("goonBookSeat", c -> {
			JSONObject order = order(c);
			require(order.getIntValue("state") == BOOKED, "订单已结束，不能续订");
			require(c.lng("arriveTime") > order.getLongValue("arriveTime"), "续订时间应晚于原到店时间");
			JSONObject bar = c.store.find("bars", "id", order.get("barId"));
			List<JSONObject> seats = c.store.where("seats", "orderId", order.get("orderId"));
			double extra = rateSum(c, bar, seats) * hours(order.getLongValue("arriveTime"), c.lng("arriveTime"));
			charge(c, bar, extra);
			order.put("expenseMoney", order.getDoubleValue("expenseMoney") + extra);
			order.put("arriveTime", c.lng("arriveTime"));
			return of("expenseMoney", order.getDoubleValue("expenseMoney"));
		});
		f.put("endBookSeat", c -> orderView(c, finish(c, order(c), CANCELLED)));
		f.put("bookQueue/cancelQueueSeat", c -> orderView(c, finish(c, order(c), CANCELLED)));
		f.put("deleteBookSeat", c -> {
			JSONObject user = c.user();
			for (String orderId : String.valueOf(c.str("orderId")).split(",")) {
				JSONObject order = c.store.find("orders", "orderId", orderId, "userId", user.get("id"));
				require(order != null, "订单不存在");
				require(order.getIntValue("state") >= CANCELLED, "进行中的订单不能删除");
				order.put("deleted", 1);
			}
			return null;
		});
		f.put("orderReceive", c -> {
			order(c).put("received", 1);
			return null;
		});
		f.put("recordOrder", c -> {
			c.store.insert("bookVisits", of("userId", c.user().get("id"), "barId", c.lng("barId"), "time", Store.now()));
			return null;
		});
		f.put("getBookSeatList", c -> {
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (JSONObject order : orders(c, 1)) {
				if (order.getLongValue("id") > c.lng("lastId")) {
					orders.add(order);
				}
			}
			orders.sort(Comparator.comparingLong(order -> order.getLongValue("id")));
			int size = Math.min(orders.size(), c.num("pageSize"));
			return of("bookinfos", orderViews(c, orders.subList(0, size)), "remainCount", orders.size() - size);
		});
		f.put("getBookSeatListNew", c -> {
			JSONObject page = c.page(orderViews(c, orders(c, 1)));
			return of("bookinfos", page.get("list"), "total", page.get("total"), "remainCount",
					Math.max(0, page.getIntValue("total") - (c.num("pageIndex") + 1) * c.num("pageSize")));
		});
		f.put("getMatchedSeatName", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			List<JSONObject> seats = pick(c, bar, area(c, bar, c.str("rateId")), c.num("seatNum"), c.num("seatType") == 1);
			if (seats == null) {
				throw fail(ResultEnum.NOT_SEAT, "该区域没有足够的空座位");
			}
			return of("matchedSeatName", names(seats));
		});
		f.put("getBookSeatNameInfo", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			// 可选的座位名，几个人时每项是一组（如 "C1,C2"）
			List<String> names = new ArrayList<String>();
			for (List<JSONObject> group : groups(c, bar, area(c, bar, c.str("rateId")), Math.max(1, c.num("seatNum")), c.num("seatType") == 1)) {
				names.add(names(group));
			}
			return of("seatName", names, "girlSeats", girlSeats(c, bar), "barSeatImg",
					bar.getJSONObject("seatMap") == null ? "" : bar.getJSONObject("seatMap").getString("backgroundImage"));
		});
		f.put("bookQueue/postQueueSeat", c -> {
			JSONObject bar = bookable(c);
			JSONObject member = BarFunctions.member(c, c.user(), bar);
			double cost = queueCost(c, bar, c.num("seatNum"), c.lng("arriveTime"));
			if (member == null || member.getDoubleValue("balance") < cost) {
				throw fail(ResultEnum.NOT_BALANCE, "余额不足，请先充值");
			}
			return orderView(c, newOrder(c, bar, 2, c.num("orderChannel"), WAITING));
		});
		f.put("bookQueue/getQueueSeatList", c -> {
			JSONObject page = c.page(orderViews(c, orders(c, 2)));
			return of("remainCount", Math.max(0, page.getIntValue("total") - (c.num("pageIndex") + 1) * c.num("pageSize")),
					"total", page.get("total"), "list", page.get("list"));
		});
		f.put("bookQueue/goonQueueSeat", c -> {
			JSONObject order = order(c);
			require(order.getIntValue("state") <= BOOKED, "订单已结束");
			require(c.lng("arriveTime") > Store.now(), "到店时间有误");
			if (order.getIntValue("state") == BOOKED) {
				// 已分到座位：和订座续订一样按延长的时间扣费
				JSONObject bar = c.store.find("bars", "id", order.get("barId"));
				double extra = rateSum(c, bar, c.store.where("seats", "orderId", order.get("orderId")))
						* hours(order.getLongValue("arriveTime"), c.lng("arriveTime"));
				charge(c, bar, extra);
				order.put("expenseMoney", order.getDoubleValue("expenseMoney") + extra);
			}
			order.put("arriveTime", c.lng("arriveTime"));
			return orderView(c, order);
		});
		f.put("bookSeat/getSeatMapVersion", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject map = bar.getJSONObject("seatMap");
			return of("support", map == null ? 0 : bar.getIntValue("hasSeatMap"), "version", map == null ? 0 : map.getIntValue("version"));
		});
		f.put("bookSeat/getSeatMap", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			require(bar.getJSONObject("seatMap") != null, "本店暂无座位图");
			JSONObject map = flat(bar.getJSONObject("seatMap"));
			List<JSONObject> seats = new ArrayList<JSONObject>();
			for (JSONObject seat : c.store.where("seats", "barId", bar.get("id"))) {
				JSONObject area = c.store.find("areas", "barId", bar.get("id"), "name", seat.get("area"));
				JSONObject bo = flat(seat, "orderId");
				bo.putAll(of("seatId", seat.get("id"), "rate", area.getString("rate"), "unit", area.get("unit"), "vip",
						area.getIntValue("vip"), "isWomen", seat.getBooleanValue("isWomen")));
				seats.add(bo);
			}
			// 第一项是“全部区域”（vip -1，不计费）
			List<JSONObject> areas = areas(c, bar);
			areas.add(0, of("area", "全部区域", "rate", "", "unit", areas.isEmpty() ? "" : areas.get(0).get("unit"), "vip", -1, "restSeats",
					free(c, bar, null).size(), "totalSeats", seats.size()));
			map.putAll(of("snbid", bar.get("snbid"), "areas", areas, "tags", new ArrayList<Object>(), "seats", seats,
					"seriesSeats", bar.getJSONObject("seatMap").getJSONArray("seriesSeats")));
			return map;
		});
		f.put("bookSeat/getSeatMapStatus", c -> {
			JSONObject bar = tidy(c, BarFunctions.bar(c));
			JSONObject member = BarFunctions.member(c, c.userOrNull(), bar);
			List<JSONObject> all = c.store.where("seats", "barId", bar.get("id"));
			List<JSONObject> seats = new ArrayList<JSONObject>();
			for (JSONObject seat : all) {
				if (c.store.find("areas", "barId", bar.get("id"), "name", seat.get("area"), "vip", 1) == null) {
					seats.add(of("name", seat.get("name"), "status", seat.get("status"), "vip", 0));
				}
			}
			for (JSONObject area : c.store.where("areas", "barId", bar.get("id"), "vip", 1)) {
				// 包间整间预订，状态按区名给出
				seats.add(of("name", area.get("name"), "status", room(c, bar, area.getString("name")) == null ? 2 : 1, "vip", 1));
			}
			return of("serverTime", Store.now(), "remainMoney", member == null ? 0 : member.getDoubleValue("balance"), "total",
					all.size(), "absented", count(all, 1), "canBook", free(c, bar, null).size(), "booked", count(all, 2), "online",
					count(all, 3), "willLeave", count(all, 4), "discountDescribe", bar.getString("bookDiscountDes"), "areas",
					areas(c, bar), "seats", seats, "girlSeats", girlSeats(c, bar));
		});
	}

	/** 用户进行中（排队或已订）的订单 */
	static JSONObject activeOrder(Call c, JSONObject user) {
		for (JSONObject order : c.store.where("orders", "userId", user.get("id"))) {
			tidy(c, c.store.find("bars", "id", order.get("barId")));
			if (order.getIntValue("state") <= BOOKED) {
				return order;
			}
		}
		return null;
	}

	/** 座位放回后，按提交先后给排队的订单分座 */
	static void serveQueue(Call c, JSONObject bar) {
		for (JSONObject order : c.store.where("orders", "barId", bar.get("id"), "orderType", 2, "state", WAITING)) {
			List<JSONObject> seats = pickAny(c, bar, order.getIntValue("seatNum"));
			if (seats == null) {
				return;
			}
			JSONObject user = c.store.find("users", "id", order.get("userId"));
			JSONObject member = BarFunctions.member(c, user, bar);
			double cost = rateSum(c, bar, seats) * hours(order.getLongValue("arriveTime"));
			if (member == null || member.getDoubleValue("balance") < cost) {
				order.put("state", CANCELLED);
				pushState(c, order);
				continue;
			}
			member.put("balance", member.getDoubleValue("balance") - cost);
			take(order, seats, cost);
			pushState(c, order);
		}
	}

	/** 到店时间已过的订单结束（排队的不再等），放回座位 */
	private static JSONObject tidy(Call c, JSONObject bar) {
		for (JSONObject order : c.store.where("orders", "barId", bar.get("id"))) {
			if (order.getIntValue("state") <= BOOKED && order.getLongValue("arriveTime") < Store.now()) {
				boolean online = c.store.find("online", "idCard", order.get("idCard"), "barId", bar.get("id")) != null;
				finish(c, order, online && order.getIntValue("state") == BOOKED ? ARRIVED : ENDED);
			}
		}
		return bar;
	}

	private static JSONObject finish(Call c, JSONObject order, int state) {
		if (order.getIntValue("state") <= BOOKED) {
			order.put("state", state);
			order.put("endTime", Store.now());
			pushState(c, order);
			JSONObject bar = c.store.find("bars", "id", order.get("barId"));
			for (JSONObject seat : c.store.where("seats", "orderId", order.get("orderId"))) {
				seat.put("status", 1);
				seat.remove("orderId");
			}
			serveQueue(c, bar);
		}
		return order;
	}

	/** 订座前的检查：开通订座、绑定身份证、没有进行中的订单、到店时间在以后 */
	private static JSONObject bookable(Call c) {
		JSONObject user = c.user();
		JSONObject bar = tidy(c, BarFunctions.bar(c));
		require(bar.getIntValue("bookSeat") == 1, "本店暂未开通订座");
		if (user.getString("idcard") == null) {
			throw fail(ResultEnum.UNBIND_ERROR, "请先绑定身份证");
		}
		if (activeOrder(c, user) != null) {
			throw fail(ResultEnum.NOT_ANYMORE, "您已有进行中的订座，不能再订");
		}
		require(c.num("seatNum") > 0, "请选择座位数");
		require(c.lng("arriveTime") > Store.now(), "到店时间有误");
		return bar;
	}

	/** 订单状态变了，推送给订单的用户：订座 tp 3（os 是订单的 status），排队 305 排到座位、304 结束 */
	private static void pushState(Call c, JSONObject order) {
		JSONObject bo = orderView(c, order);
		int state = order.getIntValue("state");
		PushServer.push(c.store, c.store.find("users", "id", order.get("userId")), of("tp", order.getIntValue("orderType") != 2 ? 3
				: state == BOOKED ? 305 : 304, "os", bo.get("status"), "od", order.get("orderId"), "bn", bo.get("barName"), "ba",
				bo.get("barAvatar"), "bi", order.get("barId"), "ct", order.getIntValue("orderType") == 2 ? "排队订座" : "订座", "cc",
				state == BOOKED ? "已为您保留座位" + order.getString("seatName") : state == CANCELLED ? "订单已取消" : "订单已结束"));
	}

	/** 占座并扣费，生成已订的订单 */
	private static JSONObject book(Call c, JSONObject bar, List<JSONObject> seats, int channel) {
		double cost = rateSum(c, bar, seats) * hours(c.lng("arriveTime"));
		charge(c, bar, cost);
		JSONObject order = newOrder(c, bar, 1, channel, BOOKED);
		order.put("seatNum", seats.size());
		take(order, seats, cost);
		return order;
	}

	private static JSONObject newOrder(Call c, JSONObject bar, int orderType, int channel, int state) {
		JSONObject user = c.user();
		long id = c.store.newId();
		return c.store.insert("orders", of("id", id, "orderId", String.valueOf(100000000L + id), "userId", user.get("id"), "idCard",
				user.get("idcard"), "barId", bar.get("id"), "snbid", bar.get("snbid"), "orderType", orderType, "channel", channel,
				"state", state, "seatNum", c.num("seatNum"), "seatType", c.num("seatType"), "arriveTime", c.lng("arriveTime"),
				"submitTime", Store.now(), "finishHalfHour", c.num("finishHalfHour"), "phone", c.str("phone"), "expenseMoney", 0.0,
				"seatName", "", "areaName", ""));
	}

	private static void take(JSONObject order, List<JSONObject> seats, double cost) {
		for (JSONObject seat : seats) {
			seat.put("status", 2);
			seat.put("orderId", order.get("orderId"));
		}
		order.putAll(of("state", BOOKED, "seatName", names(seats), "areaName", seats.get(0).get("area"), "expenseMoney", cost,
				"checkCode", String.format("%04d", RANDOM.nextInt(10000))));
	}

	private static void charge(Call c, JSONObject bar, double cost) {
		JSONObject member = BarFunctions.member(c, c.user(), bar);
		if (member == null || member.getDoubleValue("balance") < cost) {
			throw fail(ResultEnum.NOT_BALANCE, "余额不足，请先充值");
		}
		member.put("balance", member.getDoubleValue("balance") - cost);
	}

	/** 请求的 orderId 指的、属于当前用户的订单 */
	private static JSONObject order(Call c) {
		JSONObject order = c.store.find("orders", "orderId", c.str("orderId"), "userId", c.user().get("id"));
		require(order != null, "订单不存在");
		tidy(c, c.store.find("bars", "id", order.get("barId")));
		return order;
	}

	/** 当前用户的未删除订单，新的在前；orderType 1 订座，2 排队 */
	private static List<JSONObject> orders(Call c, int orderType) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : c.store.where("orders", "userId", c.user().get("id"), "orderType", orderType)) {
			tidy(c, c.store.find("bars", "id", order.get("barId")));
			if (order.getIntValue("deleted") == 0) {
				orders.add(0, order);
			}
		}
		return orders;
	}

	/** 订单 -> BookSeatInfoBo */
	private static JSONObject orderView(Call c, JSONObject order) {
		JSONObject bar = c.store.find("bars", "id", order.get("barId"));
		JSONObject area = c.store.find("areas", "barId", bar.get("id"), "name", order.get("areaName"));
		int status = STATUS[order.getIntValue("orderType") == 2 ? 1 : 0][order.getIntValue("state")];
		JSONObject bo = flat(order, "state", "deleted", "userId", "channel");
		bo.putAll(of("status", status, "barName", bar.get("name"), "barAvatar", bar.get("avatar"), "barAddress", bar.get("address"),
				"barTel", bar.get("tel"), "latitude", bar.get("latitude"), "longitude", bar.get("longitude"), "nearSeat",
				order.getIntValue("seatType"), "isVip", area == null ? 0 : area.getIntValue("vip"), "costMoney",
				order.getDoubleValue("expenseMoney"), "expectedCost", order.getIntValue("state") == WAITING
						? queueCost(c, bar, order.getIntValue("seatNum"), order.getLongValue("arriveTime")) : order.getDoubleValue("expenseMoney"),
				"prizeContent", bar.getString("bookPrize"), "bookDiscountDes", bar.getString("bookDiscountDes"),
				"bookOnlineDiscountDes", bar.getString("bookOnlineDiscountDes"), "support", bar.getIntValue("hasSeatMap")));
		List<JSONObject> queue = c.store.where("orders", "barId", bar.get("id"), "orderType", 2, "state", WAITING);
		List<JSONObject> seats = c.store.where("seats", "barId", bar.get("id"));
		// 预计等待：排在第 n 位时，第 n 个到店时间最早的订座过时放出座位的分钟数
		List<Long> frees = new ArrayList<Long>();
		for (JSONObject booked : c.store.where("orders", "barId", bar.get("id"), "state", BOOKED)) {
			frees.add(booked.getLongValue("arriveTime"));
		}
		frees.sort(null);
		int ahead = Math.max(0, queue.indexOf(order));
		long spendTime = frees.isEmpty() ? 0 : Math.max(0, (frees.get(Math.min(ahead, frees.size() - 1)) - Store.now() + 59) / 60);
		bo.putAll(of("queueNum", queue.indexOf(order) + 1, "queueTotal", queue.size(), "total", seats.size(), "booked",
				count(seats, 2), "restSeat", count(seats, 1), "spendTime", spendTime));
		if (order.getIntValue("orderType") == 2) {
			// 排队单：目前排在第几（总排队几人）
			bo.putAll(of("booked", queue.indexOf(order) + 1, "total", c.store.where("orders", "barId", bar.get("id"), "orderType", 2).size()));
		}
		bo.put("seats", java.util.Collections.singletonList(of("orderId", order.get("orderId"), "seatName", order.get("seatName"),
				"seatNum", order.get("seatNum"), "areaName", order.get("areaName"), "areaRate", area == null ? 0 : area.getDoubleValue("rate"),
				"areaRateUnit", area == null ? "" : area.get("unit"), "arriveTime", order.get("arriveTime"), "status", status,
				"checkCode", order.get("checkCode"), "expenseMoney", order.get("expenseMoney"), "costMoney", order.get("expenseMoney"),
				"nearSeat", order.getIntValue("seatType"))));
		return bo;
	}

	private static List<JSONObject> orderViews(Call c, List<JSONObject> orders) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			views.add(orderView(c, order));
		}
		return views;
	}

	private static JSONObject area(Call c, JSONObject bar, String rateId) {
		JSONObject area = c.store.find("areas", "barId", bar.get("id"), "rateId", rateId);
		require(area != null, "请选择区域");
		return area;
	}

	/** 名字（不分大小写）指的包间整间都空着时，它的座位；否则 null */
	private static List<JSONObject> room(Call c, JSONObject bar, String name) {
		for (JSONObject area : c.store.where("areas", "barId", bar.get("id"), "vip", 1)) {
			if (area.getString("name").equalsIgnoreCase(name)) {
				List<JSONObject> seats = c.store.where("seats", "barId", bar.get("id"), "area", area.get("name"));
				return free(c, bar, area).size() == seats.size() ? seats : null;
			}
		}
		return null;
	}

	/** 名字（不分大小写）和区（可为空）指的座位 */
	private static JSONObject seat(Call c, JSONObject bar, String area, String name) {
		for (JSONObject seat : c.store.where("seats", "barId", bar.get("id"))) {
			if (seat.getString("name").equalsIgnoreCase(name.trim()) && (area == null || seat.getString("area").equalsIgnoreCase(area))) {
				return seat;
			}
		}
		return null;
	}

	/** 区里（area 为空时全店非VIP区）的空座位 */
	private static List<JSONObject> free(Call c, JSONObject bar, JSONObject area) {
		List<JSONObject> free = new ArrayList<JSONObject>();
		for (JSONObject seat : c.store.where("seats", "barId", bar.get("id"), "status", 1)) {
			JSONObject seatArea = c.store.find("areas", "barId", bar.get("id"), "name", seat.get("area"));
			if (area == null ? seatArea.getIntValue("vip") == 0 : seatArea == area) {
				free.add(seat);
			}
		}
		return free;
	}

	/** 在区里挑 seatNum 个空座位；adjacent 时要座位表里连着的；不够时 null */
	private static List<JSONObject> pick(Call c, JSONObject bar, JSONObject area, int seatNum, boolean adjacent) {
		List<List<JSONObject>> groups = groups(c, bar, area, seatNum, adjacent);
		return groups.isEmpty() ? null : groups.get(0);
	}

	/** 区里按座位表顺序分成的、每组 seatNum 个空座位（adjacent 时要连着的） */
	private static List<List<JSONObject>> groups(Call c, JSONObject bar, JSONObject area, int seatNum, boolean adjacent) {
		List<List<JSONObject>> groups = new ArrayList<List<JSONObject>>();
		List<JSONObject> run = new ArrayList<JSONObject>();
		for (JSONObject seat : c.store.where("seats", "barId", bar.get("id"), "area", area.get("name"))) {
			if (seat.getIntValue("status") == 1) {
				run.add(seat);
			} else if (adjacent) {
				run.clear();
			}
			if (seatNum > 0 && run.size() == seatNum) {
				groups.add(run);
				run = new ArrayList<JSONObject>();
			}
		}
		return groups;
	}

	/** 便宜的非VIP区优先，挑 seatNum 个空座位 */
	private static List<JSONObject> pickAny(Call c, JSONObject bar, int seatNum) {
		List<JSONObject> areas = c.store.where("areas", "barId", bar.get("id"), "vip", 0);
		areas.sort(Comparator.comparingDouble(area -> area.getDoubleValue("rate")));
		for (JSONObject area : areas) {
			List<JSONObject> seats = pick(c, bar, area, seatNum, false);
			if (seats != null) {
				return seats;
			}
		}
		return null;
	}

	private static double rateSum(Call c, JSONObject bar, List<JSONObject> seats) {
		double sum = 0;
		List<Object> rooms = new ArrayList<Object>();
		for (JSONObject seat : seats) {
			JSONObject area = c.store.find("areas", "barId", bar.get("id"), "name", seat.get("area"));
			if (area.getIntValue("vip") == 0 || !rooms.contains(area.get("id"))) {
				sum += area.getDoubleValue("rate");
				rooms.add(area.get("id"));
			}
		}
		return sum;
	}

	/** 排队最多花费：最贵的非VIP区 */
	private static double queueCost(Call c, JSONObject bar, int seatNum, long arriveTime) {
		double max = 0;
		for (JSONObject area : c.store.where("areas", "barId", bar.get("id"), "vip", 0)) {
			max = Math.max(max, area.getDoubleValue("rate"));
		}
		return seatNum * max * hours(arriveTime);
	}

	/** 从现在到到店时间的小时数 */
	private static double hours(long arriveTime) {
		return hours(Store.now(), arriveTime);
	}

	/** 两个时刻（秒）之间的小时数，按分钟计，不足一分钟按一分钟 */
	private static double hours(long from, long to) {
		return Math.max(1, (to - from + 59) / 60) / 60.0;
	}

	private static String names(List<JSONObject> seats) {
		List<String> names = new ArrayList<String>();
		for (JSONObject seat : seats == null ? new ArrayList<JSONObject>() : seats) {
			names.add(seat.getString("name"));
		}
		return String.join(",", names);
	}

	private static int count(List<JSONObject> seats, int status) {
		int count = 0;
		for (JSONObject seat : seats) {
			count += seat.getIntValue("status") == status ? 1 : 0;
		}
		return count;
	}

	/** 各区的价格和空位 -> BookSeatAreaRatesBo */
	private static List<JSONObject> areas(Call c, JSONObject bar) {
		List<JSONObject> areas = new ArrayList<JSONObject>();
		for (JSONObject area : c.store.where("areas", "barId", bar.get("id"))) {
			areas.add(of("area", area.get("name"), "rate", area.getString("rate"), "unit", area.get("unit"), "vip",
					area.getIntValue("vip"), "restSeats", free(c, bar, area).size(), "totalSeats",
					c.store.where("seats", "barId", bar.get("id"), "area", area.get("name")).size()));
		}
		return areas;
	}

	/** 空着的女生座位 */
	private static List<JSONObject> girlSeats(Call c, JSONObject bar) {
		List<JSONObject> girls = new ArrayList<JSONObject>();
		for (JSONObject seat : c.store.where("seats", "barId", bar.get("id"), "isWomen", true, "status", 1)) {
			girls.add(of("seatName", seat.get("name"), "posX", seat.get("posX"), "posY", seat.get("posY")));
		}
		return girls;
	}
}
