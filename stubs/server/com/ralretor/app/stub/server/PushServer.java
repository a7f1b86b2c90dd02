package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.same;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替身服务器的推送（JsChat）端口：TCP，帧 = 4位十六进制总长度 + 1位标志 + 2位十六进制消息id + JSON消息体（UTF-8）。
 * 登录（0x28 按imei / 0x2a 按用户和ticket，用户是 userId0013）、心跳 0x06、按id取新消息 0x34 -> 0x35，
 * 给在线用户推送 0x21（广播 0x33）。消息存在 pushes 表（userId 0 为广播），各连接已取到的最大id存在 pushReads 表。
 */
final class PushServer {

	static final int LOGIN_NO_AUTH = 0x28, LOGIN_AUTH = 0x2a, ACK = 0x06, NOTIFY_USER = 0x21, NOTIFY_BROADCAST = 0x33,
			GET_NEW_MSG = 0x34, NEW_MSG = 0x35;

	/** 0x35 里每个列表最多带的条数，多的客户端再取 */
	static final int PAGE = 20;

	private static ServerSocket server;
	private static final List<Connection> CONNECTIONS = new CopyOnWriteArrayList<Connection>();

	static synchronized int start(int port, Store store) throws IOException {
		stop();
		server = new ServerSocket();
		server.bind(new InetSocketAddress("localhost", port));
		final ServerSocket listening = server;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Connection connection = new Connection(listening.accept(), store);
					CONNECTIONS.add(connection);
					connection.start();
				} catch (IOException e) {
					// 端口已关闭
				}
			}
		}, "stub-push");
		accept.setDaemon(true);
		accept.start();
		return port();
	}

	static synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// 已关闭
			}
			server = null;
		}
		for (Connection connection : CONNECTIONS) {
			connection.close();
		}
	}

	static int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** JsChat 里的用户号：userId0013，没有时是用户id */
	static long jsUser(JSONObject user) {
		return user.containsKey("userId0013") ? user.getLongValue("userId0013") : user.getLongValue("id");
	}

	/**
	 * 存一条消息并推给在线的接收者：user 为 null 时是广播。payload 是消息内容（短键，见应用的 MessageBaseBo），
	 * 这里补上消息id（id）和时间（st）。调用方持有 store 的锁。
	 */
	static JSONObject push(Store store, JSONObject user, JSONObject payload) {
		JSONObject row = store.insert("pushes", of("userId", user == null ? 0 : user.getLongValue("id"), "time", Store.now()));
		payload.put("id", row.get("id"));
		payload.putIfAbsent("st", Store.now());
		row.put("tp", payload.getIntValue("tp"));
		row.put("s", payload.toJSONString());
		for (Connection connection : CONNECTIONS) {
			if (user == null || (connection.user != null && same(connection.user.get("id"), user.get("id")))) {
				connection.send(user == null ? NOTIFY_BROADCAST : NOTIFY_USER, of("user", connection.jsUser(), "mt", row.get("tp"),
						"mid", row.get("id"), "s", row.get("s"), "i", row.get("time")));
			}
		}
		return row;
	}

	/** 管理员发消息：/admin/push?userId=&amp;tp=&amp;title=&amp;content=&amp;snbid=&amp;url=，不给userId时广播；返回消息id */
	static long adminPush(Store store, Map<String, String> params) {
		synchronized (store) {
			JSONObject user = params.containsKey("userId") ? store.find("users", "id", params.get("userId")) : null;
			Call.require(user != null || !params.containsKey("userId"), "用户不存在");
			JSONObject payload = of("tp", params.containsKey("tp") ? Integer.parseInt(params.get("tp")) : 0, "ct",
					params.get("title"), "cc", params.get("content"), "ju", params.get("url"));
			JSONObject bar = params.containsKey("snbid") ? store.find("bars", "snbid", params.get("snbid")) : null;
			if (bar != null) {
				payload.putAll(of("bn", bar.get("name"), "ba", bar.get("avatar"), "bi", bar.get("id"), "sn", bar.get("snbid")));
			}
			return push(store, user, payload).getLongValue("id");
		}
	}

	/** 一个客户端连接：读帧、回应 */
	private static final class Connection extends Thread {
		private final Socket socket;
		private final Store store;
		/** 登录的用户，按imei登录时为 null */
		volatile JSONObject user;
		private String key;

		Connection(Socket socket, Store store) {
			super("stub-push-client");
			setDaemon(true);
			this.socket = socket;
			this.store = store;
		}

		long jsUser() {
			return user == null ? 0 : PushServer.jsUser(user);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] head = new byte[4];
					in.readFully(head);
					byte[] rest = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII), 16) - 4];
					in.readFully(rest);
					int id = Integer.parseInt(new String(rest, 1, 2, StandardCharsets.US_ASCII), 16);
					String text = new String(rest, 3, rest.length - 3, StandardCharsets.UTF_8);
					JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
					synchronized (store) {
						if (!answer(id, body)) {
							break;
						}
					}
				}
			} catch (IOException | RuntimeException e) {
				// 客户端断开或发来坏帧
			}
			close();
		}

		/** 回应一帧；返回 false 时断开 */
		private boolean answer(int id, JSONObject body) {
			if (id == LOGIN_NO_AUTH) {
				key = "imei:" + body.getString("imei");
				send(id + 1, of("t", 0));
			} else if (id == LOGIN_AUTH) {
				JSONObject found = null;
				for (JSONObject row : store.table("users")) {
					if (PushServer.jsUser(row) == body.getLongValue("user") && row.getString("ticket") != null
							&& row.getString("ticket").equals(body.getString("ticket"))) {
						found = row;
					}
				}
				send(id + 1, of("user", body.getLongValue("user"), "t", found == null ? 1 : 0));
				if (found == null) {
					return false;
				}
				user = found;
				key = "user:" + found.get("id");
			} else if (key == null) {
				return false;
			} else if (id == ACK) {
				JSONObject read = read();
				long sm = latest(true), bm = latest(false);
				send(ACK, of("user", jsUser(), "nf", sm > read.getLongValue("rsm") || bm > read.getLongValue("rbm") ? 1 : 0, "sm", sm,
						"bm", bm, "rsm", read.get("rsm"), "rbm", read.get("rbm")));
			} else if (id == GET_NEW_MSG) {
				JSONObject read = read();
				List<JSONObject> sl = after(true, body.getLongValue("sm")), bl = after(false, body.getLongValue("bm"));
				read.put("rsm", Math.max(body.getLongValue("sm"), sl.isEmpty() ? 0 : sl.get(sl.size() - 1).getLongValue("i")));
				read.put("rbm", Math.max(body.getLongValue("bm"), bl.isEmpty() ? 0 : bl.get(bl.size() - 1).getLongValue("i")));
				send(NEW_MSG, of("user", jsUser(), "t", 0, "sm", latest(true), "bm", latest(false), "rsm", read.get("rsm"), "rbm",
						read.get("rbm"), "sl", sl, "bl", bl));
			}
			return true;
		}

		/** 这个连接（用户或imei）已取到的最大消息id */
		private JSONObject read() {
			JSONObject read = store.find("pushReads", "key", key);
			return read != null ? read : store.insert("pushReads", of("key", key, "rsm", 0L, "rbm", 0L));
		}

		/** 给这个连接的消息：system 时是发给用户的，否则是广播 */
		private List<JSONObject> messages(boolean system) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (!system || user != null) {
				rows = store.where("pushes", "userId", system ? user.get("id") : 0);
			}
			return rows;
		}

		private long latest(boolean system) {
			List<JSONObject> rows = messages(system);
			return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getLongValue("id");
		}

		/** id 大于 since 的消息，最多 PAGE 条：{i, a, s} */
		private List<JSONObject> after(boolean system, long since) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : messages(system)) {
				if (row.getLongValue("id") > since && list.size() < PAGE) {
					list.add(of("i", row.get("id"), "a", row.get("time"), "s", row.get("s")));
				}
			}
			return list;
		}

		void send(int id, JSONObject body) {
			byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
			byte[] head = String.format("%04x0%02x", bytes.length + 7, id).getBytes(StandardCharsets.US_ASCII);
			synchronized (this) {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(head);
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			CONNECTIONS.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
	}
}
