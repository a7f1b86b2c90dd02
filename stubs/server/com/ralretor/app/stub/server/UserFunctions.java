/*
 * Registers request handlers into the shared function map for login, registration, passwords,
 * phone and ID binding, profile, albums, appeals and verification codes; each handler reads
 * request values from Call, reads or changes in-memory store tables, and rejects bad input through
 * require or fail. login, loginThird and register all finish in logIn, which stores a new session
 * token for the user id, records each new device and user pair, and returns the record through
 * view with password, openId and honorUrl removed. A text code is kept per mobile with its type
 * and send time, must match its type within 600 seconds, and is cleared once it passes checkCode.
 * After three sends a picture captcha is required, and a submitted captcha row is removed before
 * it is compared.
 */
package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 替身服务器：用户、账号和验证码（登录、注册、找回/修改密码、绑定手机和身份证、头像昵称、短信验证码和图形验证码、申诉）。
 * 表 users、devices、codes、captchas、appeals；userAlbum/userForumAlbum 读 comments 的 imgs 和 posts 的 images，
 * getPrizeList 读 prizes，redpacket/mypacket 读 packets（这些表由对应的领域写入）。
 */
class UserFunctions implements StubServer.Domain {

	/** 同一手机号不需图形验证码可发的短信条数 */
	static final int SMS_WITHOUT_CAPTCHA = 3;

	/** 验证码有效期（秒） */
	static final long CODE_LIFE = 600;

	private static final Random RANDOM = new Random();

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("login", c -> {
			JSONObject user = c.store.find("users", "mobile", c.str("mobile"));
			if (user == null) {
				throw fail(ResultEnum.FAIL, "该手机号尚未注册");
			}
			if (!user.getString("password").equalsIgnoreCase(c.str("password"))) {
				throw fail(ResultEnum.FAIL, "用户名或密码有误");
			}
			if (user.getString("honorUrl") != null) {
				throw fail(ResultEnum.USER_SETHONOR, "您的账号因违规已被处理，<a>查看详情</a>", user.getString("honorUrl"));
			}
			return logIn(c, user);
		});
		f.put("loginThird", c -> {
			JSONObject user = c.store.find("users", "openId", c.str("openId"), "loginType", c.str("type"));
			if (user == null) {
				user = c.store.insert("users", of("openId", c.str("openId"), "loginType", c.num("type"), "password", "",
						"nickname", (c.num("type") == 5 ? "微信用户" : "QQ用户") + RANDOM.nextInt(10000), "sex", 0, "bind", 0));
			}
			return logIn(c, user);
		});
		f.put("register", c -> {
			require(c.store.find("users", "mobile", c.str("mobile")) == null, "该手机号已注册");
			checkCode(c, c.str("mobile"), 1, c.str("checkCode"));
			String mobile = c.str("mobile");
			JSONObject user = c.store.insert("users", of("mobile", mobile, "password", c.str("password"), "nickname",
					"网吧用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatar", "", "sex", 0, "bind", 0, "loginType", 3));
			return logIn(c, user);
		});
		f.put("findPassword", c -> {
			JSONObject user = c.store.find("users", "mobile", c.str("phone"));
			require(user != null, "该手机号尚未注册");
			checkCode(c, c.str("phone"), 2, c.str("checkCode"));
			user.put("password", c.str("password"));
			return null;
		});
		f.put("modifyPassword", c -> {
			JSONObject user = c.user();
			require(user.getString("password").equalsIgnoreCase(c.str("oldPassword")), "原密码有误");
			user.put("password", c.str("newPassword"));
			return null;
		});
		f.put("user/bindPhone", c -> {
			JSONObject user = c.user();
			JSONObject other = c.store.find("users", "mobile", c.str("mobile"));
			require(other == null || other == user, "该手机号已被其他账号使用");
			checkCode(c, c.str("mobile"), 4, c.str("checkCode"));
			user.put("mobile", c.str("mobile"));
			user.put("password", c.str("password"));
			c.msg = "手机号绑定成功";
			return view(user);
		});
		f.put("modifyUserInfo", c -> {
			JSONObject user = c.user();
			user.put("nickname", c.str("nickname"));
			user.put("sex", c.num("sex"));
			if (c.str("regionPlace") != null) {
				user.put("regionPlace", c.str("regionPlace"));
			}
			return null;
		});
		f.put("getDeviceAccount", c -> {
			List<JSONObject> accounts = new ArrayList<JSONObject>();
			for (JSONObject device : c.store.where("devices", "deviceId", c.header("deviceId"))) {
				JSONObject user = c.store.find("users", "id", device.get("userId"));
				accounts.add(of("type", user.getIntValue("loginType"), "account", user.getString("mobile"), "userName",
						user.getString("nickname")));
			}
			return Call.list(accounts);
		});
		f.put("uploadAvatar", c -> {
			JSONObject user = c.user();
			String path = "upload/avatar/" + user.get("id") + "_" + c.store.newId() + ".jpg";
			c.store.files.put(path, Base64.getMimeDecoder().decode(c.str("content")));
			user.put("avatar", path);
			return of("avatarPath", path);
		});
		f.put("user/getRandomUserNickname", c -> {
			List<String> names = c.store.words("nicknames");
			return of("nickname", names.get(RANDOM.nextInt(names.size())) + RANDOM.nextInt(1000));
		});
		f.put("user/getSysUserHead", c -> {
			List<String> heads = c.store.words("sysAvatars");
			return of("size", heads.size(), "list", heads);
		});
		f.put("user/modifyHeadAndNickname", c -> {
			JSONObject user = c.user();
			user.put("nickname", c.str("nickname"));
			user.put("avatar", c.str("headpath"));
			c.msg = "昵称和头像设置成功";
			return null;
		});
		f.put("userBind", c -> {
			JSONObject user = c.user();
			require(c.lng("userId") == user.getLongValue("id"), "用户信息不符");
			if (c.num("type") == 1) {
				JSONObject other = c.store.find("users", "idcard", c.str("idcard"));
				if (other != null && other != user) {
					// 告诉应用是哪个账号绑定了（bindType2 是它的登录方式，手机号账号给手机号）
					throw fail(ResultEnum.IS_BIND, "该身份证已被其他账号绑定", of("bindType2", other.getIntValue("loginType"), "bindName",
							other.getIntValue("loginType") == 3 ? other.getString("mobile") : other.getString("nickname")));
				}
				// 扫网吧二维码绑定（bindType 1）时应用不传姓名
				require(c.num("bindType") == 1 || c.str("realname") != null && c.str("realname").length() > 0, "请输入真实姓名");
				user.put("idcard", c.str("idcard"));
				user.put("realname", c.str("realname"));
				user.put("bind", 1);
				user.remove("isUnBind");
			} else {
				user.remove("idcard");
				user.remove("realname");
				user.put("bind", 0);
			}
			return view(user);
		});
		f.put("queryUserBindStatus", c -> of("bindType", c.user().getIntValue("bind")));
		f.put("userAlbum", c -> {
			List<JSONObject> images = new ArrayList<JSONObject>();
			for (JSONObject comment : c.store.where("comments", "userId", c.lng("userId"))) {
				JSONArray imgs = comment.getJSONArray("imgs");
				if (imgs != null) {
					images.addAll(imgs.toJavaList(JSONObject.class));
				}
			}
			return c.page(images);
		});
		f.put("userForumAlbum", c -> {
			List<JSONObject> images = new ArrayList<JSONObject>();
			for (JSONObject post : c.store.where("posts", "userId", c.lng("userId"))) {
				JSONArray urls = post.getJSONArray("images");
				for (int i = 0; urls != null && i < urls.size(); i++) {
					images.add(of("url", urls.getString(i), "title", post.getString("title")));
				}
			}
			return c.page(images);
		});
		f.put("getPrizeList", c -> {
			List<JSONObject> prizes = c.store.where("prizes", "userId", c.user().get("id"));
			if (c.num("type") != 0) {
				prizes = c.store.where("prizes", "userId", c.user().get("id"), "type", c.num("type"));
			}
			return c.page(prizes);
		});
		f.put("redpacket/mypacket", c -> {
			JSONObject page = c.page(c.store.where("packets", "userId", c.user().get("id")));
			return of("total", page.get("total"), "packets", page.get("list"));
		});
		f.put("user/applyForUnbind", c -> {
			JSONObject user = c.user();
			require(c.store.find("appeals", "userId", user.get("id"), "status", 0) == null, "您已有正在处理的申诉");
			c.store.insert("appeals", of("userId", user.get("id"), "idCard", c.str("idCard"), "name", c.str("name"), "front",
					c.str("front"), "back", c.str("back"), "appealType", c.num("appealType"), "status", 0, "submitTime", Store.now()));
			user.put("hasAppeal", 1);
			return of("title", "申诉已提交", "content", "我们会在3个工作日内处理您的申诉，结果以短信通知");
		});
		f.put("user/validMobile", c -> {
			JSONObject user = c.user();
			require(c.str("mobile") != null && c.str("mobile").equals(user.getString("mobile")), "手机号与账号不符");
			checkCode(c, c.str("mobile"), 3, c.str("code"));
			return null;
		});
		f.put("user/isUserAppealing", c -> {
			require(c.store.find("appeals", "userId", c.user().get("id"), "status", 0) == null, "您已有正在处理的申诉，请耐心等待");
			return null;
		});
		f.put("sendCheckCodeCaptcha", c -> {
			String mobile = c.str("mobile");
			int type = c.num("type");
			require(mobile != null && mobile.matches("1\\d{10}"), "请输入正确的手机号");
			JSONObject owner = c.store.find("users", "mobile", mobile);
			if (type == 1) {
				require(owner == null, "该手机号已注册");
			} else if (type == 2) {
				require(owner != null, "该手机号尚未注册");
			} else if (type == 3) {
				require(owner == c.user(), "手机号与账号不符");
			} else {
				require(owner == null || owner == c.user(), "该手机号已被其他账号使用");
			}
			JSONObject row = c.store.find("codes", "mobile", mobile);
			int sent = row == null ? 0 : row.getIntValue("sent");
			String captcha = c.str("captcha");
			if (captcha != null && captcha.length() > 0) {
				JSONObject expected = c.store.find("captchas", "field", c.str("field"));
				c.store.table("captchas").remove(expected);
				require(expected != null && expected.getString("code").equalsIgnoreCase(captcha), "图形验证码有误");
			} else if (sent >= SMS_WITHOUT_CAPTCHA) {
				throw fail(ResultEnum.JCAPTCHA_MXANUM, "发送次数过多，请输入图形验证码");
			}
			if (row == null) {
				row = c.store.insert("codes", of("mobile", mobile));
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			row.putAll(of("type", type, "code", code, "time", Store.now(), "sent", sent + 1));
			// The code is only printed to standard output, not sent as a text message, so a tester
			// reads it from the console.
			System.out.println("[stub] 短信验证码 mobile=" + mobile + " type=" + type + " code=" + code);
			return null;
		});
		f.put("jcaptcha", c -> {
			String code = String.format("%04d", RANDOM.nextInt(10000));
			JSONObject row = c.store.find("captchas", "field", c.str("field"));
			if (row == null) {
				row = c.store.insert("captchas", of("field", c.str("field")));
			}
			row.put("code", code);
			return new StubServer.Raw("image/png", Png.captcha(code));
		});
	}

	/** 新会话：旧会话失效（再用时 LOGIN_SOLE），记下设备上的账号 */
	static JSONObject logIn(Call c, JSONObject user) {
		String session = UUID.randomUUID().toString().replace("-", "");
		c.store.sessions.put(session, user.getLong("id"));
		user.put("session", session);
		user.put("ticket", UUID.randomUUID().toString().replace("-", ""));
		String deviceId = c.header("deviceId");
		if (deviceId != null && c.store.find("devices", "deviceId", deviceId, "userId", user.get("id")) == null) {
			c.store.insert("devices", of("deviceId", deviceId, "userId", user.get("id")));
		}
		return view(user);
	}

	/** 用户记录 -> UserBo */
	static JSONObject view(JSONObject user) {
		JSONObject bo = Call.flat(user, "password", "openId", "honorUrl");
		bo.put("appUserId", user.getLong("id"));
		bo.put("userId0013", user.containsKey("userId0013") ? user.getLong("userId0013") : user.getLong("id"));
		bo.put("hasPrize", 0);
		return bo;
	}

	/** 核对并用掉短信验证码 */
	static void checkCode(Call c, String mobile, int type, String code) {
		JSONObject row = c.store.find("codes", "mobile", mobile);
		require(row != null && row.getIntValue("type") == type && row.getString("code") != null
				&& row.getString("code").equals(code) && Store.now() - row.getLongValue("time") <= CODE_LIFE, "验证码有误或已过期");
		row.remove("code");
	}
}
