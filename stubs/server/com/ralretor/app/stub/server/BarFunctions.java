package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器：网吧和网管（首页信息、附近/搜索、关注、相册、服务、活动、余额、评分、模块状态、在线状态与结账、网管信息/评价/呼叫）。
 * 表 bars、areas、seats、members（身份证在网吧的会员卡和余额）、online（正在上机）、follows、grades、activities、
 * services、album、staff、staffComments、calls；签到状态读 signs、万象红包读 wxPackages（由其他领域写入）。
 */
class BarFunctions implements StubServer.Domain {

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("getBars_new", c -> c.page(barViews(c, c.store.table("bars"))));
		f.put("barInfo/getIndexBarInfoV40", c -> barView(c, bar(c)));
		f.put("getBarSimpleInfo", c -> barView(c, c.lng("barId") > 0 ? bar(c) : c.store.find("bars", "name", c.str("name"))));
		f.put("getNearBars", c -> {
			List<JSONObject> bars = new ArrayList<JSONObject>();
			for (JSONObject bar : barViews(c, c.store.table("bars"))) {
				if (c.num("rechargeSwitch") == 0 || bar.getIntValue("rechargeSwitch") == 1) {
					bars.add(bar);
				}
			}
			bars.sort(Comparator.comparingDouble(bar -> bar.getDoubleValue("distance")));
			return c.page(bars);
		});
		f.put("barInfo/getFollowBarsInfoList", c -> c.page(barViews(c, followedBars(c))));
		f.put("barInfo/getFollowBarsSimpleList", c -> c.page(barViews(c, followedBars(c))));
		f.put("followBar", c -> {
			JSONObject user = c.user();
			JSONObject bar = bar(c);
			JSONObject follow = c.store.find("follows", "userId", user.get("id"), "barId", bar.get("id"));
			if (c.num("type") == 1) {
				c.store.table("follows").remove(follow);
				return null;
			}
			JSONObject prize = bar.getJSONObject("followPrize");
			boolean first = follow == null && c.store.find("followPrizes", "userId", user.get("id"), "barId", bar.get("id")) == null;
			if (follow == null) {
				c.store.insert("follows", of("userId", user.get("id"), "barId", bar.get("id"), "from", c.num("from"), "time", Store.now()));
			}
			boolean hasPrize = first && prize != null;
			if (hasPrize) {
				c.store.insert("followPrizes", of("userId", user.get("id"), "barId", bar.get("id")));
				c.store.insert("prizes", of("userId", user.get("id"), "type", 1, "title", "关注有礼", "content",
						prize.getString("prizeContent") + prize.getString("prizeUnit"), "barName", bar.getString("name"),
						"snbid", bar.getString("snbid"), "submitTime", Store.now()));
			}
			return of("snbid", bar.getString("snbid"), "barId", bar.get("id"), "hasPrize", hasPrize ? 1 : 0, "prizeContent",
					hasPrize ? prize.getString("prizeContent") : "", "prizeUnit", hasPrize ? prize.getString("prizeUnit") : "");
		});
		f.put("barSeat", c -> {
			JSONObject bar = bar(c);
			return of("allSeat", c.store.where("seats", "barId", bar.get("id")).size(), "freeSeat",
					c.store.where("seats", "barId", bar.get("id"), "status", 1).size());
		});
		f.put("barActivity/getBarActivityList", c -> c.page(activities(c, bar(c), false)));
		f.put("barActivity/indexBarActivity", c -> c.page(activities(c, bar(c), true)));
		f.put("barActivity/indexBarActivityNew", c -> c.page(activities(c, bar(c), true)));
		f.put("barActivity/getBarActivityInfo", c -> {
			JSONObject activity = c.store.find("activities", "id", c.lng("barHotActivityId"));
			require(activity != null, "活动不存在");
			return activityView(c, activity);
		});
		f.put("showHomePageAdv", c -> {
			JSONObject bar = bar(c);
			List<JSONObject> actives = new ArrayList<JSONObject>();
			for (JSONObject activity : activities(c, bar, true)) {
				actives.add(of("title", activity.get("title"), "content", activity.get("simpleContent"), "type", activity.get("type")));
			}
			return of("barId", bar.get("id"), "actives", actives);
		});
		f.put("getServices", c -> {
			JSONObject bar = bar(c);
			List<JSONObject> services = new ArrayList<JSONObject>();
			for (JSONObject service : c.store.where("services", "barId", bar.get("id"))) {
				// 类型1是wifi，详情是wifi名和密码的JSON
				String detail = service.getIntValue("type") == 1
						? of("wifiName", bar.getString("wifiName"), "wifiPwd", bar.getString("wifiPwd")).toJSONString()
						: service.getString("detail");
				services.add(of("type", service.get("type"), "name", service.get("name"), "detail", detail));
			}
			return Call.list(services);
		});
		f.put("barInfo/getIndexBarService", c -> c.page(services(c, bar(c))));
		f.put("barInfo/getIndexBarServiceV40", c -> {
			JSONObject bar = bar(c);
			return of("barName", bar.get("name"), "barAddress", bar.get("address"), "wifiName", bar.get("wifiName"), "wifiPwd",
					bar.get("wifiPwd"), "longitude", bar.get("longitude"), "latitude", bar.get("latitude"), "list", services(c, bar));
		});
		f.put("getComputerConfigByArea", c -> Call.list(configs(c, bar(c))));
		f.put("getComputerConfig", c -> configs(c, bar(c)).get(0));
		f.put("barAlbum", c -> Call.list(c.store.where("album", "barId", bar(c).get("id"))));
		f.put("myBalance", c -> {
			JSONObject member = member(c, c.user(), bar(c));
			return of("balance", member == null ? 0 : member.getDoubleValue("balance"));
		});
		f.put("gradeBar", c -> {
			JSONObject user = c.user();
			JSONObject bar = bar(c);
			require(c.dbl("grade") > 0 && c.dbl("grade") <= 5, "评分应在1到5之间");
			c.store.table("grades").removeAll(c.store.where("grades", "userId", user.get("id"), "barId", bar.get("id")));
			c.store.insert("grades", of("userId", user.get("id"), "barId", bar.get("id"), "grade", c.dbl("grade")));
			double sum = 0;
			List<JSONObject> grades = c.store.where("grades", "barId", bar.get("id"));
			for (JSONObject grade : grades) {
				sum += grade.getDoubleValue("grade");
			}
			bar.put("grade", Math.round(sum / grades.size() * 10) / 10.0);
			return of("grade", bar.get("grade"));
		});
		f.put("searchBarByName", c -> c.page(search(c)));
		f.put("searchBar/searchBarByPartName", c -> c.page(search(c)));
		f.put("searchBar/searchBarSimpleInfo", c -> c.page(search(c)));
		f.put("barBwlist/getPermCodeList", c -> {
			List<JSONObject> codes = new ArrayList<JSONObject>();
			JSONArray permCodes = bar(c).getJSONArray("permCodes");
			for (int i = 0; permCodes != null && i < permCodes.size(); i++) {
				codes.add(of("code", permCodes.getIntValue(i)));
			}
			return of("List", codes);
		});
		f.put("barInfo/getIndexBarModuleStatusV40", c -> {
			JSONObject bar = bar(c);
			JSONObject user = c.userOrNull();
			List<JSONObject> modules = new ArrayList<JSONObject>();
			for (JSONObject module : bar.getJSONArray("modules").toJavaList(JSONObject.class)) {
				module = flat(module);
				if (module.getIntValue("mcode") == 2 && module.getIntValue("mstatus") != 0) {
					// 订座：有订座单 1（座位图 5），排队中 2（座位图 6），没有订单时可订 4（座位图 3）
					JSONObject order = user == null ? null : BookSeatFunctions.activeOrder(c, user);
					boolean map = bar.getIntValue("hasSeatMap") == 1;
					if (order == null || order.getLongValue("barId") != bar.getLongValue("id")) {
						module.put("mstatus", map ? 3 : 4);
					} else {
						module.put("mstatus", order.getIntValue("orderType") == 2 ? (map ? 6 : 2) : (map ? 5 : 1));
						module.put("orderId", order.getString("orderId"));
					}
					module.put("bookGirlSeat", bar.getIntValue("bookGirlSeat"));
				}
				if (module.getIntValue("mcode") == 6 && module.getIntValue("mstatus") != 0) {
					// 签到：今天签过 8，可签 7
					module.put("mstatus", OtherFunctions.signedToday(c, user, bar) ? 8 : 7);
				}
				if (module.getString("url") != null && module.getString("url").startsWith("/")) {
					// 本服务器上的网页：网页不带会话，用 ticket 认出用户
					module.put("url", Call.url(module.getString("url")) + (user == null ? "" : "&ticket=" + user.getString("ticket")));
				}
				modules.add(module);
			}
			return Call.list(modules);
		});
		f.put("queryStatus", c -> {
			JSONObject online = c.store.find("online", "idCard", c.str("idCard"));
			if (online == null) {
				throw fail(ResultEnum.FAIL, "当前不在线");
			}
			JSONObject bar = c.store.find("bars", "id", online.get("barId"));
			return of("snbid", bar.get("snbid"), "barName", bar.get("name"), "code", 0, "seatName", online.get("seatName"));
		});
		f.put("netbar/getCheckoutInfoNew", c -> {
			JSONObject online = c.store.find("online", "idCard", c.str("idCard"));
			if (online == null) {
				return of("idCard", c.str("idCard"), "onLineStatus", 0);
			}
			JSONObject bar = c.store.find("bars", "id", online.get("barId"));
			JSONObject member = c.store.find("members", "idCard", c.str("idCard"), "barId", bar.get("id"));
			return of("idCard", c.str("idCard"), "cardNo", member == null ? "" : member.get("cardNo"), "snbid", bar.get("snbid"),
					"barName", bar.get("name"), "seatName", online.get("seatName"), "costMoney", onlineCost(c, online),
					"onLineStatus", 1, "checkOutStatus", bar.getIntValue("checkOutStatus"), "callOpenStatus", bar.getIntValue("callOpen"));
		});
		f.put("netbar/checkout", c -> {
			JSONObject user = c.user();
			require(c.str("idCard") != null && c.str("idCard").equals(user.getString("idcard")), "身份证与账号不符");
			JSONObject bar = bar(c);
			JSONObject online = c.store.find("online", "idCard", c.str("idCard"), "barId", bar.get("id"));
			require(online != null, "当前不在线");
			double cost = onlineCost(c, online);
			JSONObject member = c.store.find("members", "idCard", c.str("idCard"), "barId", bar.get("id"));
			require(member != null && member.getDoubleValue("balance") >= cost, "余额不足，请到前台结账");
			member.put("balance", member.getDoubleValue("balance") - cost);
			c.store.table("online").remove(online);
			JSONObject seat = c.store.find("seats", "barId", bar.get("id"), "name", online.get("seatName"));
			if (seat != null) {
				seat.put("status", 1);
				BookSeatFunctions.serveQueue(c, bar);
			}
			return of("idCard", c.str("idCard"), "cardNo", member.get("cardNo"), "snbid", bar.get("snbid"), "barName", bar.get("name"),
					"seatName", online.get("seatName"), "costMoney", cost, "onLineStatus", 0);
		});
		// 网管
		f.put("barAdmin/indexBarAdmin", c -> Call.list(staffViews(c, c.store.where("staff", "barId", bar(c).get("id")))));
		f.put("barAdmin/getBarAdminInfo", c -> staffView(c, staff(c)));
		f.put("barAdmin/getBarAdminCommentList", c -> {
			List<JSONObject> comments = c.store.where("staffComments", "suserId", staff(c).get("id"));
			comments.sort(Comparator.comparingLong(comment -> -comment.getLongValue("commentTime")));
			return c.page(comments);
		});
		f.put("barAdmin/postBarAdminComment", c -> {
			JSONObject user = c.user();
			JSONObject staff = staff(c);
			require(c.num("score") > 0, "请给网管打分");
			require(c.str("content") != null && c.str("content").trim().length() > 0, "请输入评价内容");
			c.store.insert("staffComments", of("userId", user.get("id"), "nickname", user.get("nickname"), "avatar", user.get("avatar"),
					"suser", staff.get("suser"), "suserId", staff.get("id"), "snbid", staff.get("snbid"), "content", c.str("content"),
					"score", c.num("score"), "tagName", c.str("tagName"), "commentTime", Store.now()));
			return null;
		});
		f.put("barAdmin/getBarAdminICall", c -> c.page(staffViews(c, c.store.where("staff", "barId", bar(c).get("id"), "icall", 1))));
		f.put("call/barOpenStatus", c -> of("status", bar(c).getIntValue("callOpen")));
		f.put("call/callNetManager", c -> {
			c.user();
			JSONObject bar = bar(c);
			require(bar.getIntValue("callOpen") == 1, "本店暂未开通呼叫网管");
			JSONObject online = c.store.find("online", "idCard", c.str("idCard"), "barId", bar.get("id"));
			require(online != null, "您当前不在本店上机");
			// staffId 是网管在本店的编号（suserNo），"0" 是随便哪位可呼叫的网管
			List<JSONObject> called = c.str("staffId") == null || c.str("staffId").isEmpty() || "0".equals(c.str("staffId"))
					? c.store.where("staff", "barId", bar.get("id"), "icall", 1)
					: c.store.where("staff", "barId", bar.get("id"), "suserNo", c.str("staffId"), "icall", 1);
			require(!called.isEmpty(), "网管不在岗");
			for (JSONObject staff : called) {
				c.store.insert("calls", of("snbid", bar.get("snbid"), "idCard", c.str("idCard"), "seatName", online.get("seatName"),
						"staffId", staff.get("id"), "time", Store.now()));
			}
			return c.page(staffViews(c, called));
		});
		f.put("barAdmin/getBarAdminTagList", c -> of("List", c.store.words("staffTags")));
	}

	/** 请求里 snbid 或 barId 指的网吧 */
	static JSONObject bar(Call c) {
		String snbid = c.str("snbid");
		JSONObject bar = snbid != null && snbid.length() > 0 ? c.store.find("bars", "snbid", snbid)
				: c.store.find("bars", "id", c.lng("barId"));
		if (bar == null && snbid != null && snbid.matches("[0-9]+")) {
			// 充值订单里继续付款时，应用把订单上网吧的数字id放在snbid里
			bar = c.store.find("bars", "id", snbid);
		}
		if (bar == null) {
			throw fail(ResultEnum.FAIL, "网吧不存在");
		}
		return bar;
	}

	/** 用户在这个网吧的会员卡（按绑定的身份证），没有时 null */
	static JSONObject member(Call c, JSONObject user, JSONObject bar) {
		String idcard = user == null ? null : user.getString("idcard");
		return idcard == null ? null : c.store.find("members", "idCard", idcard, "barId", bar.get("id"));
	}

	/** 网吧记录 -> BarBo（也满足 FollowBarBo、SimpleFollowBarBo、SearchBarBo、QuikSearchBarBo 的键） */
	static JSONObject barView(Call c, JSONObject bar) {
		require(bar != null, "网吧不存在");
		JSONObject user = c.userOrNull();
		JSONObject bo = flat(bar);
		bo.put("barId", bar.get("id"));
		bo.put("barName", bar.get("name"));
		bo.put("allSeat", c.store.where("seats", "barId", bar.get("id")).size());
		bo.put("restSeat", c.store.where("seats", "barId", bar.get("id"), "status", 1).size());
		double min = Double.MAX_VALUE, max = 0;
		for (JSONObject area : c.store.where("areas", "barId", bar.get("id"))) {
			min = Math.min(min, area.getDoubleValue("rate"));
			max = Math.max(max, area.getDoubleValue("rate"));
		}
		bo.put("minRate", min == Double.MAX_VALUE ? 0 : min);
		bo.put("maxRate", max);
		bo.put("rate", String.valueOf(min == Double.MAX_VALUE ? 0 : min));
		JSONObject member = member(c, user, bar);
		bo.put("isMember", member == null ? 0 : 1);
		bo.put("balance", member == null ? 0 : member.getDoubleValue("balance"));
		// 用户有没领的万象红包时，网吧主页弹出它的图片
		JSONObject wx = user == null || user.getString("idcard") == null ? null
				: c.store.find("wxPackages", "idCard", user.getString("idcard"), "shown", 0);
		if (wx != null) {
			bo.put("wxPrizeImgUrl", Call.url(wx.getString("img")));
		}
		bo.put("sign", OtherFunctions.signedToday(c, user, bar) ? 1 : 0);
		long latitude = c.lng("latitude"), longitude = c.lng("longitude");
		bo.put("distance", latitude > 0 && longitude > 0 ? distance(latitude / 1e6, longitude / 1e6,
				bar.getDoubleValue("latitude"), bar.getDoubleValue("longitude")) : 0);
		return bo;
	}

	private static List<JSONObject> barViews(Call c, List<JSONObject> bars) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject bar : bars) {
			views.add(barView(c, bar));
		}
		return views;
	}

	/** 用户关注的网吧；没登录（不带会话）时没有 */
	private static List<JSONObject> followedBars(Call c) {
		List<JSONObject> bars = new ArrayList<JSONObject>();
		String sessionId = c.header("sessionId");
		if (sessionId == null || sessionId.isEmpty()) {
			return bars;
		}
		for (JSONObject follow : c.store.where("follows", "userId", c.user().get("id"))) {
			bars.add(c.store.find("bars", "id", follow.get("barId")));
		}
		return bars;
	}

	private static List<JSONObject> search(Call c) {
		String key = c.str("key") == null ? "" : c.str("key").trim();
		List<JSONObject> bars = new ArrayList<JSONObject>();
		for (JSONObject bar : c.store.table("bars")) {
			if (bar.getString("name").contains(key) || bar.getString("address").contains(key)) {
				bars.add(bar);
			}
		}
		return barViews(c, bars);
	}

	/** 两点距离（米） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** 网吧的活动；current 时只要正在进行的 */
	private static List<JSONObject> activities(Call c, JSONObject bar, boolean current) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		long now = Store.now();
		for (JSONObject activity : c.store.where("activities", "barId", bar.get("id"))) {
			if (!current || (activity.getLongValue("startTime") <= now && now <= activity.getLongValue("endTime"))) {
				views.add(activityView(c, activity));
			}
		}
		return views;
	}

	private static JSONObject activityView(Call c, JSONObject activity) {
		JSONObject bo = flat(activity);
		bo.put("barHotActivityId", activity.get("id"));
		if (activity.getString("url").startsWith("/")) {
			bo.put("url", Call.url(activity.getString("url")));
		}
		bo.put("barName", c.store.find("bars", "id", activity.get("barId")).get("name"));
		bo.put("submitTimeFormat", new java.text.SimpleDateFormat("yyyy-MM-dd").format(activity.getLongValue("submitTime") * 1000));
		return bo;
	}

	/** 服务 -> BarServiceBo */
	private static List<JSONObject> services(Call c, JSONObject bar) {
		List<JSONObject> services = new ArrayList<JSONObject>();
		for (JSONObject service : c.store.where("services", "barId", bar.get("id"))) {
			services.add(of("serviceType", service.get("type"), "serviceName", service.get("name"), "serviceContent",
					service.get("detail"), "systemType", service.getIntValue("systemType")));
		}
		return services;
	}

	/** 各区的电脑配置 -> BarComputerConfigBo */
	private static List<JSONObject> configs(Call c, JSONObject bar) {
		List<JSONObject> configs = new ArrayList<JSONObject>();
		for (JSONObject area : c.store.where("areas", "barId", bar.get("id"))) {
			configs.add(of("fee", area.getString("rate") + area.getString("unit"), "areaName", area.get("name"), "overheadPercent",
					area.getDoubleValue("overheadPercent"), "list", area.getJSONArray("config")));
		}
		return configs;
	}

	/** 上机到现在的费用：按座位所在区的费率，不足一小时按一小时 */
	static double onlineCost(Call c, JSONObject online) {
		JSONObject seat = c.store.find("seats", "barId", online.get("barId"), "name", online.get("seatName"));
		JSONObject area = seat == null ? null : c.store.find("areas", "barId", online.get("barId"), "name", seat.get("area"));
		long since = online.containsKey("since") ? online.getLongValue("since") : c.store.startTime;
		long hours = Math.max(1, (Store.now() - since + 3599) / 3600);
		return area == null ? 0 : hours * area.getDoubleValue("rate");
	}

	private static JSONObject staff(Call c) {
		JSONObject staff = c.lng("sUserId") > 0 ? c.store.find("staff", "id", c.lng("sUserId")) : c.store.find("staff", "suser", c.str("sUser"));
		require(staff != null, "网管不存在");
		return staff;
	}

	/** 网管记录 -> StaffBo（评分是评价的平均分） */
	private static JSONObject staffView(Call c, JSONObject staff) {
		JSONObject bo = flat(staff);
		bo.put("suserId", staff.get("id"));
		// 员工的头像和照片应用原样显示：给出完整地址
		bo.put("headUrl", Call.url("/" + staff.getString("headUrl")));
		List<String> photos = new ArrayList<String>();
		for (Object photo : staff.getJSONArray("photos")) {
			photos.add(Call.url("/" + photo));
		}
		bo.put("List", photos);
		bo.put("barName", c.store.find("bars", "id", staff.get("barId")).get("name"));
		List<JSONObject> comments = c.store.where("staffComments", "suserId", staff.get("id"));
		int sum = 0;
		for (JSONObject comment : comments) {
			sum += comment.getIntValue("score");
		}
		bo.put("score", comments.isEmpty() ? staff.getIntValue("score") : Math.round((float) sum / comments.size()));
		return bo;
	}

	private static List<JSONObject> staffViews(Call c, List<JSONObject> staff) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject one : staff) {
			views.add(staffView(c, one));
		}
		return views;
	}
}
