package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 替身服务器：其余的接口：推送设置和消息列表、LoL排行（LoL主机）、签到、皮肤和首页标签、分享地址、红包和抽奖、统计、意见反馈、
 * 升级检查、上传图片、闪屏和游戏入口，以及应用在网页里打开的页面（/app/h5/...，网页不带会话，用户由地址里的 ticket 认出）。
 * 表 settings（一行：各种开关、推送心跳秒数、认证有效天数、游戏和一元夺宝入口）、pushes、pushReads、lolRanks、signs、signRewards、
 * skins、labels、flashScreens、redPackets、packets（抢到的红包）、wxPackages、lotteryEvents、lotteryChances、lotteryPrizes、
 * prizes、statistics、feedbacks、versions、pages。
 */
class OtherFunctions implements StubServer.Domain {

	/** 应用分享用的地址名 */
	static final String[] SHARES = { "bar.share.book", "bar.share.mapbook", "bar.share.recharge", "bar.share.forumcontent",
			"bar.share.barinfo" };

	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, StubServer.Function> f) {
		// 推送设置和消息
		f.put("getMsgSetting", c -> {
			JSONObject user = c.userOrNull();
			return of("ticket", user == null ? "" : user.get("ticket"), "userId0013", user == null ? 0 : PushServer.jsUser(user),
					"imgDomainURL", Call.url("/"), "messageHost", "localhost", "messagePort", PushServer.port(), "messageAck",
					c.settings().getIntValue("messageAck"));
		});
		f.put("imusermsg/getUserPushMsgDetailList", c -> messagePage(c, messages(c)));
		f.put("imusermsg/getUserPushMsgBarList", c -> {
			List<JSONObject> bars = new ArrayList<JSONObject>();
			for (JSONObject message : messages(c)) {
				JSONObject bar = null;
				for (JSONObject one : bars) {
					bar = Call.same(one.get("barId"), message.get("barId")) ? one : bar;
				}
				if (bar == null) {
					bars.add(message);
				} else {
					bar.put("unRead", bar.getIntValue("unRead") + message.getIntValue("unRead"));
				}
			}
			return messagePage(c, bars);
		});
		// LoL
		f.put("lol/getLOLRankList", c -> c.page(lolRanks(c)));
		f.put("lol/getLOLUserInfo", c -> {
			for (JSONObject rank : lolRanks(c)) {
				if (rank.getLongValue("userId") == c.lng("userId")) {
					JSONObject bo = flat(rank);
					bo.putAll(of("heros", rank.getJSONArray("heros"), "ranks", new ArrayList<Object>(java.util.Collections.singletonList(rank))));
					return bo;
				}
			}
			throw fail(ResultEnum.FAIL, "该用户还没有LoL战绩");
		});
		f.put("getOneYuanGem", c -> {
			JSONObject gem = c.settings().getJSONObject("oneYuan");
			return of("title", gem.get("title"), "url", Call.url("/app/h5/page.html?name=oneYuan&snbid=" + c.str("snbid")), "labelTitle",
					gem.get("labelTitle"), "labelIcon", Call.url("/" + gem.getString("labelIcon")));
		});
		// 签到
		f.put("h5/sign", c -> {
			JSONObject user = ticketUser(c);
			JSONObject bar = BarFunctions.bar(c);
			if (user.getString("idcard") == null) {
				return html("签到", "请先在应用里绑定身份证");
			}
			if (signedToday(c, user, bar)) {
				return html("签到", "今天已经签到过了，已连续签到" + continuous(c, user, bar) + "天");
			}
			c.store.insert("signs", of("userId", user.get("id"), "barId", bar.get("id"), "idCard", user.get("idcard"), "day", today(),
					"time", Store.now()));
			StringBuilder text = new StringBuilder("签到成功，已连续签到" + continuous(c, user, bar) + "天");
			int total = c.store.where("signs", "userId", user.get("id"), "barId", bar.get("id")).size();
			for (JSONObject rule : c.store.where("signRewards", "barId", bar.get("id"))) {
				if (rule.getIntValue("dayCount") == (rule.getIntValue("type") == 1 ? continuous(c, user, bar) : total)) {
					c.store.insert("prizes", of("userId", user.get("id"), "type", 1, "title", "签到奖励", "content",
							rule.get("prizeMoney") + "元网费", "barName", bar.get("name"), "snbid", bar.get("snbid"), "submitTime",
							Store.now(), "signRule", rule.get("id")));
					JSONObject member = BarFunctions.member(c, user, bar);
					if (member != null) {
						member.put("balance", member.getDoubleValue("balance") + rule.getDoubleValue("prizeMoney"));
					}
					text.append("，获得").append(rule.get("prizeMoney")).append("元网费");
				}
			}
			return html("签到", text.toString());
		});
		f.put("sign/getBarSignRecord", c -> {
			JSONObject user = c.user();
			JSONObject bar = BarFunctions.bar(c);
			long month = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			int totalMonth = 0;
			for (JSONObject sign : c.store.where("signs", "userId", user.get("id"), "barId", bar.get("id"))) {
				totalMonth += sign.getLongValue("time") >= month ? 1 : 0;
			}
			return of("nickName", user.get("nickname"), "avatar", user.get("avatar"), "continuousDay", continuous(c, user, bar),
					"totalDay", c.store.where("signs", "userId", user.get("id"), "barId", bar.get("id")).size(), "totalMonth", totalMonth,
					"signTotals", signRules(c, user, bar, 2, false), "signContinous", signRules(c, user, bar, 1, false));
		});
		f.put("sign/getBarSignResult", c -> {
			JSONObject user = c.user();
			JSONObject bar = BarFunctions.bar(c);
			List<JSONObject> rules = signRules(c, user, bar, 1, false);
			rules.addAll(signRules(c, user, bar, 2, false));
			List<JSONObject> received = signRules(c, user, bar, 1, true);
			received.addAll(signRules(c, user, bar, 2, true));
			return of("online", c.store.find("online", "idCard", c.str("idCard"), "barId", bar.get("id")) == null ? 0 : 1,
					"continuousDay", continuous(c, user, bar), "totalDay", c.store.where("signs", "userId", user.get("id"), "barId",
							bar.get("id")).size(), "signNumber", c.store.where("signs", "barId", bar.get("id"), "day", today()).size(),
					"rewardDescribes", rules, "personalRewards", received);
		});
		// 皮肤、首页标签、闪屏、游戏
		f.put("skin/getSkinVersion", c -> {
			int type = c.settings().getIntValue("skinTypeId");
			int version = 0;
			for (JSONObject skin : c.store.where("skins", "skinTypeId", type)) {
				version = Math.max(version, skin.getIntValue("version"));
			}
			return of("skinTypeId", type, "version", version);
		});
		f.put("skin/getSkinInfo", c -> {
			List<JSONObject> skins = new ArrayList<JSONObject>();
			for (JSONObject skin : c.store.where("skins", "skinTypeId", c.num("skinTypeId"))) {
				skins.add(flat(skin, "version").fluentPut("skinPic", Call.url("/" + skin.getString("skinPic"))));
			}
			return Call.list(skins);
		});
		f.put("skin/getHomeLabelAD", c -> {
			List<JSONObject> labels = new ArrayList<JSONObject>();
			for (JSONObject label : c.store.table("labels")) {
				if ((label.getString("snbid").isEmpty() || label.getString("snbid").equals(c.str("snbid")))
						&& label.getLongValue("startTime") <= Store.now() && Store.now() <= label.getLongValue("endTime")) {
					labels.add(flat(label).fluentPut("currentTime", Store.now()).fluentPut("labelUrl", Call.url(label.getString("labelUrl"))));
				}
			}
			return of("list", labels);
		});
		f.put("other/findFlashScreen", c -> {
			List<JSONObject> covers = new ArrayList<JSONObject>();
			for (JSONObject cover : c.store.table("flashScreens")) {
				if (cover.getString("snbid").isEmpty() || cover.getString("snbid").equals(c.str("snbid"))) {
					covers.add(of("coverUrl", Call.url("/" + cover.getString("coverUrl"))));
				}
			}
			return Call.list(covers);
		});
		f.put("other/getGameConfig", c -> {
			JSONObject game = c.settings().getJSONObject("game");
			return of("isOpen", game.getBooleanValue("isOpen") && game.getLongValue("startTime") <= Store.now()
					&& Store.now() <= game.getLongValue("endTime"), "url", Call.url(game.getString("url")), "startTime",
					game.get("startTime"), "endTime", game.get("endTime"));
		});
		// 分享
		f.put("other/getShareUrl", c -> {
			require(java.util.Arrays.asList(SHARES).contains(c.str("shareName")), "不支持的分享");
			return of("shareUrl", Call.url("/app/h5/share/" + c.str("shareName") + ".html"));
		});
		for (String share : SHARES) {
			// 应用在分享地址后加 ?body=<JSON>，它就是这次调用的 body
			f.put("h5/share/" + share, c -> {
				StringBuilder text = new StringBuilder();
				for (String key : c.body.keySet()) {
					text.append(key).append("：").append(c.body.get(key)).append("<br>");
				}
				return html("分享", text.toString());
			});
		}
		f.put("barActivity/getActionShareContent", c -> {
			JSONObject activity = c.store.find("activities", "id", c.str("actionId"));
			require(activity != null, "活动不存在");
			JSONObject user = c.userOrNull();
			return of("title", activity.get("title"), "content", activity.get("simpleContent"), "imageUrl",
					Call.url("/" + activity.getString("coverUrl")), "actionUrl", activity.getString("url") == null
							|| activity.getString("url").isEmpty() ? Call.url("/app/h5/page.html?name=activity") : activity.get("url"),
					"prizeOpportunity", user != null && c.store.find("lotteryEvents", "event", 6) != null
							&& c.store.find("lotteryChances", "userId", user.get("id"), "event", 6, "day", today()) == null ? 1 : 0);
		});
		// 抽奖
		f.put("lottery/getLotteryNum", c -> {
			JSONObject user = c.user();
			JSONObject event = c.store.find("lotteryEvents", "event", c.num("lotteryEvnet"));
			if (event == null || c.store.find("lotteryChances", "userId", user.get("id"), "event", event.get("event"), "day", today()) != null) {
				return of("winLottery", 0);
			}
			c.store.insert("lotteryChances", of("userId", user.get("id"), "event", event.get("event"), "day", today(), "used", 0));
			return of("winLottery", 1, "content", event.get("content"), "url", Call.url("/app/h5/lottery.html?ticket="
					+ user.getString("ticket")), "shareurl", Call.url("/app/h5/page.html?name=lottery"));
		});
		f.put("h5/lottery", c -> {
			JSONObject user = ticketUser(c);
			JSONObject chance = c.store.find("lotteryChances", "userId", user.get("id"), "used", 0);
			if (chance == null) {
				return html("抽奖", "您没有抽奖机会了");
			}
			chance.put("used", 1);
			List<JSONObject> prizes = c.store.table("lotteryPrizes");
			int sum = 0;
			for (JSONObject prize : prizes) {
				sum += prize.getIntValue("weight");
			}
			int pick = RANDOM.nextInt(sum);
			for (JSONObject prize : prizes) {
				pick -= prize.getIntValue("weight");
				if (pick < 0) {
					if (prize.getString("name").isEmpty()) {
						return html("抽奖", "很遗憾，没有抽中");
					}
					c.store.insert("prizes", of("userId", user.get("id"), "type", 1, "title", "幸运抽奖", "content", prize.get("name"),
							"barName", "", "submitTime", Store.now(), "lottery", 1));
					return html("抽奖", "恭喜您抽中了" + prize.get("name"));
				}
			}
			return null;
		});
		f.put("lottery/getHomeForLotteryRed", c -> {
			List<JSONObject> wins = new ArrayList<JSONObject>();
			for (JSONObject prize : CommentFunctions.newest(c.store.where("prizes", "lottery", 1))) {
				JSONObject winner = c.store.find("users", "id", prize.get("userId"));
				if (wins.size() < c.num("limit")) {
					wins.add(of("prizeTitle", winner.get("nickname"), "prizeName", prize.get("content"), "prizeTime", prize.get("submitTime")));
				}
			}
			return of("url", Call.url("/app/h5/page.html?name=lottery"), "shareurl", Call.url("/app/h5/page.html?name=lottery"),
					"openActivity", c.store.table("lotteryEvents").isEmpty() ? 0 : 1, "lotteryPrizeList", wins);
		});
		// 红包
		StubServer.Function packetInfo = c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject packet = packet(c, bar);
			JSONObject user = c.userOrNull();
			// 抢红包的网页：网页不带会话，用 ticket 认出用户
			return of("snbid", bar.get("snbid"), "currentTime", Store.now(), "startTime", packet == null ? 0 : packet.get("startTime"),
					"redPacketUrl", Call.url("/app/h5/redpacket.html?snbid=" + bar.get("snbid") + (user == null ? "" : "&ticket="
							+ user.getString("ticket"))), "packetStatus", packet == null
							? 0 : packet.getLongValue("startTime") > Store.now() ? 2 : 1);
		};
		f.put("redpacket/packetInfo", packetInfo);
		f.put("redpacket/h5packetInfo", packetInfo);
		f.put("redpacket/getPacket", c -> {
			JSONObject bar = BarFunctions.bar(c);
			return packetResult(c, bar, grab(c, c.user(), bar));
		});
		f.put("h5/redpacket", c -> {
			JSONObject user = ticketUser(c);
			JSONObject bar = BarFunctions.bar(c);
			try {
				JSONObject packet = grab(c, user, bar);
				return html("摇红包", "恭喜您抢到" + c.store.find("packets", "userId", user.get("id"), "packetId", packet.get("packetId"))
						.get("packetMoney") + "元" + packet.get("packetTitle"));
			} catch (Call.Failure e) {
				return html("摇红包", e.getMessage());
			}
		});
		f.put("redpacket/winners", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject packet = packet(c, bar);
			require(packet != null, "本店暂无红包活动");
			return packetResult(c, bar, packet);
		});
		f.put("redpacket/packetDetail", c -> {
			JSONObject bar = BarFunctions.bar(c);
			JSONObject packet = c.store.find("redPackets", "packetId", c.str("packetId"), "barId", bar.get("id"));
			require(packet != null, "红包不存在");
			return packetResult(c, bar, packet);
		});
		f.put("redpacket/wanxiangShare", c -> {
			JSONObject share = flat(c.settings().getJSONObject("wanxiangShare"));
			return share.fluentPut("url", Call.url(share.getString("url"))).fluentPut("picUrl", Call.url(share.getString("picUrl")));
		});
		f.put("wxpackage/getWxRedPackageInfo", c -> {
			c.user();
			JSONObject wx = c.store.find("wxPackages", "idCard", c.str("idCard"), "shown", 0);
			if (wx == null) {
				return of("hasPackage", 0);
			}
			wx.put("shown", 1);
			return flat(wx, "idCard", "shown", "img").fluentPut("hasPackage", 1).fluentPut("url", Call.url(wx.getString("url")))
					.fluentPut("sharePicUrl", Call.url(wx.getString("sharePicUrl"))).fluentPut("shareUrl", Call.url(wx.getString("shareUrl")));
		});
		// 统计、反馈、升级、上传、网页
		f.put("statistical", c -> {
			JSONObject user = c.userOrNull();
			c.store.insert("statistics", of("deviceId", c.header("deviceId"), "userId", user == null ? 0 : user.get("id"), "barId",
					c.lng("barId"), "type", c.num("type"), "idCard", c.str("idCard"), "time", Store.now()));
			return null;
		});
		f.put("feedBack", c -> {
			require(c.str("content") != null && !c.str("content").trim().isEmpty(), "请输入反馈内容");
			JSONObject user = c.userOrNull();
			c.store.insert("feedbacks", of("userId", user == null ? 0 : user.get("id"), "phone", c.str("phone"), "content",
					c.str("content"), "time", Store.now()));
			return null;
		});
		f.put("appUpgrade/checkVersion", c -> {
			List<JSONObject> versions = c.store.table("versions");
			versions.sort(Comparator.comparingInt(version -> version.getIntValue("versionCode")));
			int force = 0;
			for (JSONObject version : versions) {
				force = Math.max(force, version.getIntValue("versionCode") > c.num("versionCode") ? version.getIntValue("forceUpdate") : 0);
			}
			return flat(versions.get(versions.size() - 1)).fluentPut("forceUpdate", force).fluentPut("size", StubServer.apk().length);
		});
		f.put("uploadPic", c -> {
			c.user();
			require(c.str("content") != null && !c.str("content").isEmpty(), "请选择图片");
			String name = c.str("fileName") == null ? "pic.jpg" : c.str("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
			String path = "upload/pic/" + c.store.newId() + "_" + name;
			c.store.files.put(path, Base64.getMimeDecoder().decode(c.str("content")));
			return of("url", path);
		});
		f.put("h5/page", c -> {
			JSONObject page = c.store.find("pages", "name", c.str("name"));
			return page == null ? html("页面", "页面不存在") : html(page.getString("title"), page.getString("text"));
		});
		// 注册页的协议链接（/app/protocol/register.html）
		f.put("protocol/register", c -> html("用户注册协议", "注册即表示您同意本协议和网吧的上网管理规定。"));
		// 设置页的常见问题（app_api_host + faq_url = /app/faq.html）
		f.put("faq", c -> html("常见问题", "忘记密码：在登录页点“忘记密码”用手机验证码重设。消息收不到：在设置里打开“接收消息通知”。"));
	}

	private static long today() {
		return Store.now() / 86400;
	}

	/** 这个用户今天在这家店签过到 */
	static boolean signedToday(Call c, JSONObject user, JSONObject bar) {
		return user != null && c.store.find("signs", "userId", user.get("id"), "barId", bar.get("id"), "day", today()) != null;
	}

	static StubServer.Raw html(String title, String text) {
		return new StubServer.Raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** 网页地址里 ticket 指的用户 */
	private static JSONObject ticketUser(Call c) {
		JSONObject user = c.str("ticket") == null ? null : c.store.find("users", "ticket", c.str("ticket"));
		if (user == null) {
			throw fail(ResultEnum.LOGIN_LOSE, "请先登录");
		}
		return user;
	}

	/** 推给当前用户的和广播的消息 -> MessageListBo，新的在前；unRead 是推送连接还没取到的 */
	private static List<JSONObject> messages(Call c) {
		JSONObject user = c.user();
		JSONObject read = c.store.find("pushReads", "key", "user:" + user.get("id"));
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (JSONObject row : c.store.table("pushes")) {
			boolean system = Call.same(row.get("userId"), user.get("id"));
			if (system || row.getLongValue("userId") == 0) {
				JSONObject payload = JSON.parseObject(row.getString("s"));
				int unread = read == null || row.getLongValue("id") > read.getLongValue(system ? "rsm" : "rbm") ? 1 : 0;
				messages.add(0, of("snbid", payload.get("sn"), "barId", payload.getLongValue("bi"), "barName", payload.get("bn"),
						"barAvatar", payload.get("ba"), "title", payload.get("ct"), "submitTime", payload.get("st"), "content",
						payload.get("cc"), "imgUrl", payload.get("ci"), "type", payload.get("tp"), "status", 1 - unread, "unRead", unread,
						"datetimeText", Call.time(payload.getLongValue("st")), "activityUrl", payload.get("ju"), "msgId", row.get("id")));
			}
		}
		return messages;
	}

	private static JSONObject messagePage(Call c, List<JSONObject> messages) {
		JSONObject page = c.page(messages);
		page.put("remainCount", Math.max(0, messages.size() - (c.num("pageIndex") + 1) * c.num("pageSize")));
		return page;
	}

	/** 网吧的LoL战绩，KDA高的在前，rank 是名次 */
	private static List<JSONObject> lolRanks(Call c) {
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		for (JSONObject rank : c.store.where("lolRanks", "barId", c.lng("barId"))) {
			ranks.add(flat(rank, "barId").fluentPut("heros", rank.getJSONArray("heros")));
		}
		ranks.sort(Comparator.comparingDouble(rank -> -rank.getDoubleValue("kda")));
		for (int i = 0; i < ranks.size(); i++) {
			ranks.get(i).put("rank", i + 1);
		}
		return ranks;
	}

	/** 到今天（或昨天）为止连续签到的天数 */
	private static int continuous(Call c, JSONObject user, JSONObject bar) {
		long day = today();
		if (c.store.find("signs", "userId", user.get("id"), "barId", bar.get("id"), "day", day) == null) {
			day--;
		}
		int count = 0;
		while (c.store.find("signs", "userId", user.get("id"), "barId", bar.get("id"), "day", day - count) != null) {
			count++;
		}
		return count;
	}

	/** 网吧的签到奖励（type 1 连续、2 累计） -> SignBaseBo；received 时只要用户拿到过的 */
	private static List<JSONObject> signRules(Call c, JSONObject user, JSONObject bar, int type, boolean received) {
		List<JSONObject> rules = new ArrayList<JSONObject>();
		for (JSONObject rule : c.store.where("signRewards", "barId", bar.get("id"), "type", type)) {
			int times = c.store.where("prizes", "userId", user.get("id"), "signRule", rule.get("id")).size();
			if (!received || times > 0) {
				rules.add(of("type", type, "prizeMoney", rule.get("prizeMoney"), "totalReceive", times, "dayCount", rule.get("dayCount")));
			}
		}
		return rules;
	}

	/** 网吧正在进行或将要开始的红包 */
	private static JSONObject packet(Call c, JSONObject bar) {
		for (JSONObject packet : c.store.where("redPackets", "barId", bar.get("id"))) {
			if (Store.now() <= packet.getLongValue("endTime")
					&& c.store.where("packets", "packetId", packet.get("packetId")).size() < packet.getIntValue("totalCount")) {
				return packet;
			}
		}
		return null;
	}

	/** 用户抢网吧正在进行的红包：最后一个拿走剩下的，拼手气红包随机，普通红包平分；返回这个红包 */
	private static JSONObject grab(Call c, JSONObject user, JSONObject bar) {
		JSONObject packet = packet(c, bar);
		require(packet != null && packet.getLongValue("startTime") <= Store.now(), "红包活动还没开始或已结束");
		require(c.store.find("packets", "userId", user.get("id"), "packetId", packet.get("packetId")) == null, "您已经抢过这个红包了");
		List<JSONObject> taken = c.store.where("packets", "packetId", packet.get("packetId"));
		int left = packet.getIntValue("totalCount") - taken.size();
		double rest = packet.getDoubleValue("totalMoney") - sum(taken);
		double money = packet.getIntValue("packetType") == 2 || left == 1 ? (left == 1 ? rest
				: packet.getDoubleValue("totalMoney") / packet.getIntValue("totalCount"))
				: Math.max(0.01, Math.floor(RANDOM.nextDouble() * 2 * rest / left * 100) / 100);
		c.store.insert("packets", of("userId", user.get("id"), "packetId", packet.get("packetId"), "snbid", bar.get("snbid"), "barName",
				bar.get("name"), "barPic", bar.get("avatar"), "packetTitle", packet.get("packetTitle"), "packetMoney",
				Math.round(money * 100) / 100.0, "packetType", packet.get("packetType"), "prizeTime", Store.now()));
		return packet;
	}

	private static double sum(List<JSONObject> packets) {
		double sum = 0;
		for (JSONObject packet : packets) {
			sum += packet.getDoubleValue("packetMoney");
		}
		return sum;
	}

	/** 红包 -> SharkRedResultBo：当前用户抢到的、已抢和剩下的、抢到的人（每页10个） */
	private static JSONObject packetResult(Call c, JSONObject bar, JSONObject packet) {
		JSONObject me = c.userOrNull();
		List<JSONObject> taken = c.store.where("packets", "packetId", packet.get("packetId"));
		JSONObject mine = me == null ? null : c.store.find("packets", "packetId", packet.get("packetId"), "userId", me.get("id"));
		List<JSONObject> winners = new ArrayList<JSONObject>();
		for (JSONObject one : taken) {
			JSONObject winner = c.store.find("users", "id", one.get("userId"));
			winners.add(0, of("headPic", winner.get("avatar"), "name", winner.get("nickname"), "prizeTime", one.get("prizeTime"),
					"prizeMoney", one.get("packetMoney")));
		}
		int from = Math.min(winners.size(), c.num("pageIndex") * 10);
		return of("snbid", bar.get("snbid"), "packetId", packet.get("packetId"), "barName", bar.get("name"), "barPic", bar.get("avatar"),
				"packetTitle", packet.get("packetTitle"), "packetType", packet.get("packetType"), "packetMoney", mine == null ? 0
						: mine.get("packetMoney"), "getPacketCount", taken.size(), "getPacketMoney", sum(taken), "remainPacketCount",
				packet.getIntValue("totalCount") - taken.size(), "remainPacketMoney", packet.getDoubleValue("totalMoney") - sum(taken),
				"total", winners.size(), "winUsers", winners.subList(from, Math.min(winners.size(), from + 10)));
	}
}
