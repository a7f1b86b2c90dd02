package com.ralretor.app.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;
import com.sun.net.httpserver.Headers;

import java.util.List;

/**
 * 替身服务器的一次接口调用：请求的 body 和头，存储，以及接口共用的小工具（取参数、当前用户、分页、失败）。
 */
public final class Call {

	/** 业务失败：返回 ResultEnum 的 code、msg 和可选的 data */
	public static final class Failure extends RuntimeException {
		final ResultEnum result;
		final Object data;

		Failure(ResultEnum result, String msg, Object data) {
			super(msg);
			this.result = result;
			this.data = data;
		}
	}

	final Store store;
	final JSONObject body;
	private final Headers headers;
	/** 成功时给用户看的提示，没有时是 "success" */
	String msg;

	Call(Store store, JSONObject body, Headers headers) {
		this.store = store;
		this.body = body;
		this.headers = headers;
	}

	String str(String key) {
		return body.getString(key);
	}

	long lng(String key) {
		Long value = body.getLong(key);
		return value == null ? 0 : value;
	}

	int num(String key) {
		Integer value = body.getInteger(key);
		return value == null ? 0 : value;
	}

	double dbl(String key) {
		Double value = body.getDouble(key);
		return value == null ? 0 : value;
	}

	String header(String name) {
		return headers.getFirst(name);
	}

	static Failure fail(ResultEnum result, String msg) {
		return new Failure(result, msg, null);
	}

	static Failure fail(ResultEnum result, String msg, Object data) {
		return new Failure(result, msg, data);
	}

	/** 已登录的用户；会话无效时 LOGIN_LOSE，被别处登录顶掉时 LOGIN_SOLE（token 不检查：它的盐在应用里是占位串） */
	JSONObject user() {
		String sessionId = header("sessionId");
		Long userId = sessionId == null ? null : store.sessions.get(sessionId);
		String headerUserId = header("userId");
		if (userId == null || (headerUserId != null && headerUserId.length() > 0 && !headerUserId.equals(String.valueOf(userId)))) {
			throw fail(ResultEnum.LOGIN_LOSE, "登录已失效，请重新登录");
		}
		JSONObject user = store.find("users", "id", userId);
		if (!sessionId.equals(user.getString("session"))) {
			throw fail(ResultEnum.LOGIN_SOLE, "您的账号已在其他设备登录");
		}
		return user;
	}

	/** 已登录的用户，未登录时 null */
	JSONObject userOrNull() {
		try {
			return user();
		} catch (Failure e) {
			return null;
		}
	}

	/** 服务器的设置（种子数据 settings 表的那一行） */
	JSONObject settings() {
		return store.table("settings").get(0);
	}

	/** 分页列表 {"total":n,"list":[...]}，按请求的 pageIndex/pageSize 取一页 */
	JSONObject page(List<?> rows) {
		int size = num("pageSize") > 0 ? num("pageSize") : rows.size();
		int from = Math.min(rows.size(), num("pageIndex") * size);
		JSONObject page = list(rows.subList(from, Math.min(rows.size(), from + size)));
		page.put("total", rows.size());
		return page;
	}

	static JSONObject list(List<?> rows) {
		return of("list", new JSONArray(new java.util.ArrayList<Object>(rows)));
	}

	/** of("k1", v1, "k2", v2 ...) */
	static JSONObject of(Object... keyValues) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			object.put((String) keyValues[i], keyValues[i + 1]);
		}
		return object;
	}

	/** 记录的简单值（不含嵌套的对象和数组），去掉 drop 中的键 */
	static JSONObject flat(JSONObject row, String... drop) {
		JSONObject copy = new JSONObject(true);
		for (String key : row.keySet()) {
			Object value = row.get(key);
			if (!(value instanceof JSONObject || value instanceof JSONArray)) {
				copy.put(key, value);
			}
		}
		for (String key : drop) {
			copy.remove(key);
		}
		return copy;
	}

	/** 本服务器上的地址（网页、下载的图片），path 以 / 开头 */
	static String url(String path) {
		return "http://localhost:" + StubServer.port() + path;
	}

	/** 两个id相同（种子里的是Integer，新分配的是Long，按字符串比较） */
	static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	/** 秒 -> "yyyy-MM-dd HH:mm" */
	static String time(long seconds) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(seconds * 1000);
	}

	/** 参数缺失或不合法 */
	static void require(boolean condition, String msg) {
		if (!condition) {
			throw fail(ResultEnum.FAIL, msg);
		}
	}
}
