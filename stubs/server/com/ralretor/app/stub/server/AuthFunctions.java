/*
 * Turns app and box requests into reads and writes on the shared Store, keyed by endpoint name in
 * register. Each handler gets a Call that carries the user, the request body, the store and the
 * settings, and rejects a request by throwing fail or require. Bar QR requests go through qr,
 * which decrypts and normalises the code before any check runs. Identity checks go through
 * authenticate, and every log-on path goes through logOn, which decides the rcode and only writes
 * the online row when commit is true. Device logins take two calls: scanDRCodeLogin records a
 * check that a later confirm consumes, and phoneComputer issues a token that appactived consumes.
 */
package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 替身服务器：实名认证、扫网吧的二维码（激活会员卡、激活并上机）、扫电脑的二维码上机、手机电脑的令牌。
 * 网吧二维码的内容是 DES/CBC 加密、Base64 表示的 JSON（二维码格式规定的密钥和向量），请求里原样放在 ciphertext。
 * 表 auths（status 0 审核中、1 已认证；expire 认证到期时间）、members（activated 会员卡已扫码激活）、online、seats、packageOrders、
 * pcChecks（扫电脑二维码的检查时间）、sgTokens、sgActivations；开关和认证有效期在 settings。带自拍的认证要人工审核（审核中，
 * 应答 state 1），在网吧扫码或用手机号的认证当场通过（state 0）。
 * 网吧里的手机电脑（SG）盒子收 appactived.php：DES加密的表单，带 phoneComputer 发的令牌。
 */
class AuthFunctions implements StubServer.Domain {

	/** 二维码格式的密钥和向量 */
	private static final String QR_KEY = "wy$@tere", QR_IV = "salt#&@!";

	/** SG 盒子的表单的密钥和向量 */
	private static final String SG_KEY = "KEY_HERE", SG_IV = "SALTHERE";

	/** 电脑二维码检查后可以确认上机的秒数 */
	private static final long PC_CODE_LIFE = 180;

	/** 二维码短键 -> 长键 */
	private static final String[][] QR_KEYS = { { "ide", "identify" }, { "sid", "snbid" }, { "idc", "idcard" }, { "n", "name" },
			{ "sc", "scode" } };

	@Override
	public void register(Map<String, StubServer.Function> f) {
		// isAuth needs status 1 and an unexpired record, while isAbPastDue looks only at expiry,
		// so a lapsed record reports isAuth 0 and isAbPastDue 1.
		f.put("realnameAuth/getRealnameAuthStatusNew", c -> {
			JSONObject auth = auth(c, c.user());
			return of("isAuth", auth != null && auth.getIntValue("status") == 1 && !expired(auth) ? 1 : 0, "isAuthInfo",
					auth == null ? 0 : 1, "authType", auth == null ? 0 : auth.getIntValue("authType"), "isAbPastDue",
					auth != null && expired(auth) ? 1 : 0);
		});
		StubServer.Function authNation = c -> {
			JSONObject user = c.user();
			JSONObject qr = qr(c);
			// Either spelling of the image key is accepted; the capitalised one is read only when
			// the lower-case key is absent.
			String image = c.body.containsKey("imgContent") ? c.str("imgContent") : c.str("ImgContent");
			JSONObject auth = c.store.find("auths", "idcard", qr.getString("idcard"));
			// The order matters: a valid passed record and a pending one are refused here, while
			// an expired passed record falls through to authenticate, which answers EXPIRED_ERROR.
			if (auth != null && auth.getIntValue("status") == 1 && !expired(auth)) {
				throw fail(ResultEnum.REPEAT_BIND, "该身份证已通过实名认证");
			}
			if (auth != null && auth.getIntValue("status") == 0) {
				throw fail(ResultEnum.VERIFYING_BIND, "实名认证正在审核中");
			}
			boolean selfie = image != null && !image.isEmpty();
			// The decoded selfie is kept as a file under a fresh id, and its path, not the image
			// data, becomes the record's picture.
			if (selfie) {
				String path = "upload/auth/" + c.store.newId() + ".jpg";
				c.store.files.put(path, Base64.getMimeDecoder().decode(image));
				image = path;
			}
			auth = authenticate(c, user, qr.getString("idcard"), selfie ? 2 : 1);
			// authenticate has just set status 1. A selfie overrides that with 0 (pending review)
			// but keeps authType 2 and the new expiry.
			auth.putAll(of("status", selfie ? 0 : 1, "picture", image, "phone", c.str("phone")));
			return of("state", selfie ? 1 : 0);
		};
		f.put("realnameAuth/auth", authNation);
		f.put("realnameAuth/authNew", authNation);
		// When the user already holds a valid record, authenticate leaves it as it is, so the
		// answer is still state 0.
		f.put("realnameAuth/authNoQRCode", c -> of("state", authenticate(c, c.user(), null, 3).getIntValue("status") == 1 ? 0 : 1));
		f.put("realnameAuth/auth52", c -> {
			JSONObject user = c.user();
			authenticate(c, user, qr(c).getString("idcard"), 1);
			return null;
		});
		f.put("realnameAuth/authNoQRCode52", c -> {
			authenticate(c, c.user(), null, 3);
			return null;
		});
		f.put("realnameAuth/authPostpone52", c -> {
			JSONObject user = c.user();
			JSONObject auth = auth(c, user);
			require(auth != null && auth.getIntValue("status") == 1, "您还没有通过实名认证");
			UserFunctions.checkCode(c, c.str("phone"), 5, c.str("code"));
			// Renewal counts from now, not from the old expiry. For example, authDays 365 gives
			// now + 31,536,000 seconds.
			auth.putAll(of("expire", Store.now() + c.settings().getLongValue("authDays") * 86400, "phone", c.str("phone")));
			return null;
		});
		StubServer.Function activate = c -> {
			JSONObject qr = qr(c);
			JSONObject member = qrMember(c, qr);
			if (member.getIntValue("activated") == 1) {
				throw fail(ResultEnum.ACTIVITY_FAIL_SECOND, "这张会员卡已经激活过了");
			}
			// Activation happens once per card; a second scan hits the check above.
			member.put("activated", 1);
			return qr;
		};
		f.put("realnameAuth/activate", activate);
		f.put("realnameAuth/activateNew", activate);
		StubServer.Function activatePc = c -> {
			JSONObject qr = qr(c);
			// The card is marked activated before logOn runs, so it stays activated even when
			// logging on then fails.
			qrMember(c, qr).put("activated", 1);
			int rcode = logOn(c, BarFunctions.bar(c), qr.getString("idcard"), qr.getString("pcn"), true);
			if (rcode != 1) {
				throw fail(ResultEnum.ACTIVITY_FAIL_SECOND, rcodeMessage(rcode));
			}
			return qr;
		};
		f.put("realnameAuth/activatePC", activatePc);
		f.put("realnameAuth/activatePCNew", activatePc);
		f.put("realnameAuth/activatePC52", c -> {
			JSONObject user = c.user();
			JSONObject qr = qr(c);
			JSONObject auth = auth(c, user);
			if (auth != null && expired(auth)) {
				throw fail(ResultEnum.EXPIRED_ERROR, "您的实名认证已过期，请续期");
			}
			if (auth == null || auth.getIntValue("status") != 1) {
				throw fail(ResultEnum.ACTIVITY_FAIL_FIRST, "请先完成实名认证再上机");
			}
			JSONObject bar = c.store.find("bars", "snbid", qr.getString("snbid"));
			require(bar != null, "网吧不存在");
			// Unlike qrMember, a missing card is not an error here; logOn then answers 4.
			JSONObject member = c.store.find("members", "idCard", user.getString("idcard"), "barId", bar.get("id"));
			if (member != null) {
				member.put("activated", 1);
			}
			// This logs on with the user's bound ID card, not the one on the QR code.
			int rcode = logOn(c, bar, user.getString("idcard"), qr.getString("pcn"), true);
			if (rcode != 1) {
				throw fail(ResultEnum.ACTIVITY_FAIL_SECOND, rcodeMessage(rcode));
			}
			return null;
		});
		f.put("realnameAuth/getRealnameAuthInfo", c -> {
			JSONObject user = c.user();
			JSONObject auth = auth(c, user);
			return of("sIDNO", user.get("idcard"), "sName", user.get("realname"), "sTelNumber", auth == null || auth.get("phone") == null
					? user.get("mobile") : auth.get("phone"), "picture", auth == null ? "" : auth.get("picture"), "isNeedRefresh",
					auth != null && expired(auth));
		});
		f.put("realnameAuth/queryScanCodeSwitch", c -> of("openScanCode", c.settings().getIntValue("openScanCode")));
		f.put("realnameAuth/queryCheckCodeSwitch", c -> {
			JSONObject user = c.user();
			JSONObject auth = auth(c, user);
			return of("closeCheckCode", c.settings().getIntValue("closeCheckCode"), "isGzAuth", "", "phone", user.get("mobile"),
					"status", auth == null ? 0 : auth.getIntValue("status"));
		});
		f.put("realnameAuth/sendCheckCodeAuth52", c -> {
			// This reuses the registered sendCheckCodeCaptcha function, and the answer always
			// reports a 60-second wait.
			StubServer.function("sendCheckCodeCaptcha").call(c);
			return of("second", 60, "openMsg", "");
		});
		// scanType 1 检查，其余确认上机（检查过、未过期才上机）
		f.put("scanDRCodeLogin", c -> {
			String idcard = c.user().getString("idcard");
			if (idcard == null) {
				return of("rcode", 4, "rmsg", "请先绑定身份证");
			}
			JSONObject bar = BarFunctions.bar(c);
			// The check is read before every pcChecks row of this ID card is removed, in any bar
			// and for any computer. A check therefore serves one confirm, and a new scan replaces
			// the older ones.
			JSONObject check = c.store.find("pcChecks", "idCard", idcard, "barId", bar.get("id"), "computer", c.str("computer"));
			c.store.table("pcChecks").removeAll(c.store.where("pcChecks", "idCard", idcard));
			boolean login = c.num("scanType") != 1;
			// Confirming needs a check at most 180 s old. A check at t=1000 still works at t=1180
			// but gives 3 at t=1181. A check scan calls logOn without committing.
			int rcode = login && (check == null || Store.now() - check.getLongValue("time") > PC_CODE_LIFE) ? 3
					: logOn(c, bar, idcard, c.str("computer"), login);
			if (!login && rcode == 1) {
				c.store.insert("pcChecks", of("idCard", idcard, "barId", bar.get("id"), "computer", c.str("computer"), "time", Store.now()));
			}
			// A passed check says the user can use this computer, while a confirm reports the
			// logOn outcome.
			return of("rcode", rcode, "rmsg", !login && rcode == 1 ? "可以在这台电脑上机" : rcodeMessage(rcode));
		});
		f.put("phoneComputer", c -> {
			JSONObject user = c.user();
			// Each user holds at most one token, because issuing a new one drops the old one.
			c.store.table("sgTokens").removeAll(c.store.where("sgTokens", "userId", user.get("id")));
			String token = UUID.randomUUID().toString().replace("-", "");
			c.store.insert("sgTokens", of("userId", user.get("id"), "token", token, "time", Store.now()));
			return of("token", token);
		});
		// SG 盒子：整个请求体是加密的表单 name、account（身份证）、phone、snbid、token，令牌用一次
		f.put("appactived", c -> {
			Map<String, String> form = new HashMap<String, String>();
			try {
				// The encrypted form arrives as the body's only key. An empty body or a pair
				// without '=' throws inside the try and is answered FAIL.
				for (String pair : decrypt(c.body.keySet().iterator().next(), SG_KEY, SG_IV).split("&")) {
					form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "utf-8"));
				}
			} catch (Exception e) {
				throw fail(ResultEnum.FAIL, "无法识别的请求");
			}
			JSONObject token = c.store.find("sgTokens", "token", form.get("token"));
			JSONObject user = token == null ? null : c.store.find("users", "id", token.get("userId"));
			// Short-circuiting means a missing token fails here without reading its time. A token
			// lives under 600 seconds.
			require(user != null && Store.now() - token.getLongValue("time") < 600, "令牌无效，请重新扫码");
			require(form.get("account").equalsIgnoreCase(user.getString("idcard")), "身份证与账号不符");
			require(c.store.find("bars", "snbid", form.get("snbid")) != null, "网吧不存在");
			// The token is removed only after every check has passed, so a refused attempt leaves
			// it usable.
			c.store.table("sgTokens").remove(token);
			c.store.insert("sgActivations", of("userId", user.get("id"), "snbid", form.get("snbid"), "name", form.get("name"), "idCard",
					form.get("account"), "phone", form.get("phone"), "time", Store.now()));
			return null;
		});
	}

	/** DES/CBC/PKCS5Padding 解密 Base64 文字 */
	private static String decrypt(String text, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		// The MIME decoder accepts Base64 that contains line breaks.
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static boolean expired(JSONObject auth) {
		// A record with no expire reads as 0 and so counts as expired.
		return auth.getLongValue("expire") < Store.now();
	}

	/** 用户绑定的身份证的认证记录 */
	private static JSONObject auth(Call c, JSONObject user) {
		return user.getString("idcard") == null ? null : c.store.find("auths", "idcard", user.getString("idcard"));
	}

	/** 当场认证（authType 1 扫码、2 自拍、3 手机号）；过期的要先续期 */
	private static JSONObject authenticate(Call c, JSONObject user, String idcard, int authType) {
		// Rules are applied in order: an ID card must be bound, a QR ID card must match it
		// case-insensitively, and a phone must be bound for type 3.
		if (user.getString("idcard") == null) {
			throw fail(ResultEnum.UNBIND_ERROR, "请先绑定身份证");
		}
		require(idcard == null || idcard.equalsIgnoreCase(user.getString("idcard")), "二维码上的身份证与您绑定的不符");
		require(authType != 3 || user.getString("mobile") != null, "请先绑定手机号");
		JSONObject auth = auth(c, user);
		if (auth != null && auth.getIntValue("status") == 1 && expired(auth)) {
			throw fail(ResultEnum.EXPIRED_ERROR, "您的实名认证已过期，请续期");
		}
		if (auth == null) {
			auth = c.store.insert("auths", of("idcard", user.get("idcard"), "userId", user.get("id"), "submitTime", Store.now()));
		}
		// A scan (type 1) always resets authType and expiry, even on a valid record. Types 2 and 3
		// change only a record that is not yet status 1.
		if (auth.getIntValue("status") != 1 || authType == 1) {
			auth.putAll(of("status", 1, "authType", authType, "expire", Store.now() + c.settings().getLongValue("authDays") * 86400));
		}
		return auth;
	}

	/** 二维码上的身份证在二维码上的网吧的会员卡，要与用户绑定的身份证一致 */
	private static JSONObject qrMember(Call c, JSONObject qr) {
		JSONObject user = c.user();
		// The match ignores case, so an ID card ending in x matches one ending in X.
		require(qr.getString("idcard") != null && qr.getString("idcard").equalsIgnoreCase(user.getString("idcard")),
				"二维码上的身份证与您绑定的不符");
		JSONObject bar = c.store.find("bars", "snbid", qr.getString("snbid"));
		JSONObject member = bar == null ? null : c.store.find("members", "idCard", user.getString("idcard"), "barId", bar.get("id"));
		if (member == null) {
			throw fail(ResultEnum.ACTIVITY_FAIL_SECOND, "您在本店还没有会员卡，请到前台办理");
		}
		return member;
	}

	/**
	 * 用身份证在网吧的电脑上机（commit 为 false 时只检查），返回 rcode：1 成功（可以上机），2 会员卡还没有扫码激活，
	 * 4203 电脑被别人预订，4204 已在上机，4 其他（没有会员卡，余额和今天买的包时套餐都没有，电脑不空）。上机时用上今天买的套餐。
	 */
	private static int logOn(Call c, JSONObject bar, String idcard, String computer, boolean commit) {
		JSONObject member = c.store.find("members", "idCard", idcard, "barId", bar.get("id"));
		JSONObject order = c.store.find("packageOrders", "idCard", idcard, "barId", bar.get("id"), "orderStatus", 2);
		// With no card, or a balance of 0 or less and no package order with status 2, the answer
		// is 4.
		if (member == null || member.getDoubleValue("balance") <= 0 && order == null) {
			return 4;
		}
		// Being online in any bar counts, so this check runs before any seat is looked at.
		if (c.store.find("online", "idCard", idcard) != null) {
			return 4204;
		}
		JSONObject seat = null;
		for (JSONObject one : c.store.where("seats", "barId", bar.get("id"))) {
			// The last seat whose name matches case-insensitively wins. A null computer is
			// compared as the text "null".
			seat = one.getString("name").equalsIgnoreCase(String.valueOf(computer)) ? one : seat;
		}
		// A booked seat (status 2) is allowed only to the booking's ID card. Otherwise a seat row
		// that is not 1, or anyone online under that seat name, gives 4.
		if (seat != null && seat.getIntValue("status") == 2) {
			JSONObject booking = c.store.find("orders", "orderId", seat.get("orderId"));
			if (booking == null || !idcard.equals(booking.getString("idCard"))) {
				return 4203;
			}
		} else if (seat != null && seat.getIntValue("status") != 1 || c.store.find("online", "barId", bar.get("id"), "seatName",
				computer) != null) {
			return 4;
		}
		// Activation is checked after availability, so an inactive card at a busy seat gets 4, not
		// 2.
		if (member.getIntValue("activated") != 1) {
			return 2;
		}
		if (!commit) {
			return 1;
		}
		// useBeginTime is set only on the first log-on that uses the order.
		if (order != null && order.get("useBeginTime") == null) {
			order.put("useBeginTime", Store.now());
		}
		if (seat != null) {
			seat.put("status", 3);
		}
		// When no seat row matched, the raw computer name becomes the seat name.
		c.store.insert("online", of("idCard", idcard, "barId", bar.get("id"), "seatName", seat == null ? computer : seat.get("name"),
				"since", Store.now()));
		return 1;
	}

	private static String rcodeMessage(int rcode) {
		switch (rcode) {
		case 1:
			return "上机成功";
		case 2:
			return "您在本店的会员卡还没有激活，请先扫网吧的二维码激活";
		// Only scanDRCodeLogin produces 3; the default branch also covers rcode 4.
		case 3:
			return "电脑的二维码已过期，请重新扫码";
		case 4203:
			return "这台电脑已被别人预订";
		case 4204:
			return "您已经在上机了";
		default:
			return "会员卡余额不足或电脑正在使用，请到前台处理";
		}
	}

	/** 请求里的网吧二维码 -> ScanDataBo 的键；读不出时失败 */
	private static JSONObject qr(Call c) {
		try {
			JSONObject qr = JSON.parseObject(decrypt(c.str("ciphertext"), QR_KEY, QR_IV));
			// Each short key is copied to its long name only when the long name is absent, so a
			// long key present in the code wins.
			for (String[] keys : QR_KEYS) {
				qr.putIfAbsent(keys[1], qr.get(keys[0]));
			}
			qr.put("jsonData", c.str("ciphertext"));
			return qr;
		} catch (Exception e) {
			// Any failure, including a missing ciphertext, bad JSON or a parse that gives null, is
			// answered FAIL.
			throw fail(ResultEnum.FAIL, "无法识别的二维码");
		}
	}
}
