package com.ralretor.app.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ralretor.app.http.ResultEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 替身服务器：应用后台的本机替身（stand-in of the app's backend），只用JDK自带的HTTP服务器，数据在内存里，从种子文件 seed.json 读入。
 * 接口：POST &lt;apiHost&gt;/&lt;function&gt;.html，表单字段 body=&lt;JSON&gt;，头 userId/sessionId/token；
 * 返回 {"code":int,"msg":String,"data":object}，code取自应用自己的 ResultEnum。
 * 各业务领域在自己的类里登记接口（见 DOMAINS），每个接口在存储的数据上做真实的事。
 * 同一程序在另一个TCP端口上提供推送（JsChat，见 PushServer），getMsgSetting 把它交给应用；管理员发消息：/admin/push?userId=..。
 * 充值SDK的支付网关（/pay/gateway.do）也在这里，它核对商户号和签名，只列出支付方式，从不收款；网吧里手机电脑（SG）盒子的 /appactived.php 也在这里。
 * 启动：main(端口, 种子文件)，默认端口8088、推送端口8089；测试用 start(0) / start(端口, 0) / port() / pushPort() / stop() / lastCode(mobile)。
 */
public class StubServer {

	/** 一个接口：读请求，改数据，返回 data（JSONObject、Raw 或 null） */
	public interface Function {
		Object call(Call call);
	}

	/** 一个业务领域：登记它的接口 */
	public interface Domain {
		void register(Map<String, Function> functions);
	}

	/** 原样返回的内容（图片、网页、XML） */
	public static final class Raw {
		final String type;
		final byte[] bytes;

		public Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static final Domain[] DOMAINS = { new UserFunctions(), new BarFunctions(), new BookSeatFunctions(), new CommentFunctions(),
			new ForumFunctions(), new CouponFunctions(), new PayFunctions(), new AuthFunctions(), new OtherFunctions() };

	/** 接口所在的路径前缀：api主机和LoL主机 */
	private static final String[] HOST_PATHS = { "/app/", "/lolapi/" };

	private static HttpServer server;
	private static Store store;
	/** 单独运行时把每次调用打印出来（测试里启动时不打印） */
	private static boolean logCalls;
	private static final Map<String, Function> FUNCTIONS = new HashMap<String, Function>();

	static {
		for (Domain domain : DOMAINS) {
			domain.register(FUNCTIONS);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		if (args.length > 1) {
			System.setProperty("stub.seed", args[1]);
		}
		logCalls = true;
		start(port);
		System.out.println("[stub] 替身服务器已启动: http://localhost:" + port() + "/app  推送端口: " + pushPort()
				+ "  (短信验证码: /admin/lastCode?mobile=...，发消息: /admin/push?userId=..&title=..&content=..)");
	}

	/** 启动（0 = 任选空闲端口，推送端口也任选；否则推送端口是下一个），每次启动重新读入种子数据 */
	public static synchronized int start(int port) throws IOException {
		return start(port, port == 0 ? 0 : port + 1);
	}

	/** 推送端口另给：0取空闲端口（测试里在原端口上重启时用，原端口+1可能正被本机别的连接占着） */
	public static synchronized int start(int port, int pushPort) throws IOException {
		stop();
		store = new Store(seedFile());
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		PushServer.start(pushPort, store);
		return port();
	}

	public static synchronized void stop() {
		PushServer.stop();
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** 推送（JsChat）端口 */
	public static int pushPort() {
		return PushServer.port();
	}

	/** 登记的接口（一个接口借用另一个时用） */
	static Function function(String name) {
		return FUNCTIONS.get(name);
	}

	/** 最后发给这个手机号的短信验证码 */
	public static String lastCode(String mobile) {
		synchronized (store) {
			JSONObject row = store.find("codes", "mobile", mobile);
			return row == null ? null : row.getString("code");
		}
	}

	/** 图形验证码 field 对应的字符 */
	public static String captchaCode(String field) {
		synchronized (store) {
			JSONObject row = store.find("captchas", "field", field);
			return row == null ? null : row.getString("code");
		}
	}

	private static File seedFile() {
		String path = System.getProperty("stub.seed");
		if (path != null) {
			return new File(path);
		}
		File file = new File("stubs/server/seed.json");
		if (!file.exists()) {
			// 从类所在目录（target/test-classes）往上找项目根目录
			try {
				File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				file = new File(dir.getParentFile().getParentFile(), "stubs/server/seed.json");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return file;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/admin/lastCode")) {
				String code = params.containsKey("field") ? captchaCode(params.get("field")) : lastCode(params.get("mobile"));
				reply(exchange, "text/plain;charset=UTF-8", String.valueOf(code).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/admin/push")) {
				long id = PushServer.adminPush(store, params);
				reply(exchange, "text/plain;charset=UTF-8", String.valueOf(id).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.equals("/pay/gateway.do") ? "pay/gateway" : path.equals("/appactived.php") ? "appactived" : functionName(path);
			Function function = name == null ? null : FUNCTIONS.get(name);
			if (name != null && function == null) {
				System.out.println("[stub] 未知接口 " + path);
				function = call -> {
					throw Call.fail(ResultEnum.FAIL, "未知接口 " + name);
				};
			}
			if (function == null) {
				// 其余的GET：安装包或图片路径
				boolean apk = path.startsWith("/apk/") || path.endsWith(".apk");
				byte[] file;
				synchronized (store) {
					file = store.files.get(path.substring(1));
				}
				reply(exchange, apk ? "application/vnd.android.package-archive" : "image/png",
						file != null ? file : apk ? apk() : Png.solid(64, 64, path.hashCode()));
				return;
			}
			JSONObject body = params.containsKey("body") ? JSON.parseObject(params.get("body")) : null;
			if (body == null) {
				body = new JSONObject();
				// GET 接口的参数在查询串里
				body.putAll(params);
			}
			JSONObject envelope = new JSONObject(true);
			Object data;
			synchronized (store) {
				Call call = new Call(store, body, exchange.getRequestHeaders());
				try {
					data = function.call(call);
					envelope.put("code", ResultEnum.SUCCESS.getCode());
					envelope.put("msg", call.msg == null ? "success" : call.msg);
				} catch (Call.Failure failure) {
					data = failure.data;
					envelope.put("code", failure.result.getCode());
					envelope.put("msg", failure.getMessage());
				}
			}
			if (data instanceof Raw) {
				reply(exchange, ((Raw) data).type, ((Raw) data).bytes);
				return;
			}
			if (data != null || envelope.getIntValue("code") == ResultEnum.SUCCESS.getCode()) {
				envelope.put("data", data == null ? new JSONObject() : data);
			}
			String text = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
			if (logCalls) {
				System.out.println("[stub] " + name + " " + shorten(body.toJSONString()) + " -> " + shorten(text));
			}
			reply(exchange, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, "application/json;charset=UTF-8", ("{\"code\":" + ResultEnum.FAIL.getCode()
					+ ",\"msg\":\"服务器错误: " + e + "\"}").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String shorten(String text) {
		return text.length() > 300 ? text.substring(0, 300) + "..." : text;
	}

	/** "/app/barInfo/getIndexBarInfoV40.html" -> "barInfo/getIndexBarInfoV40"；不是接口返回 null */
	private static String functionName(String path) {
		if (!path.endsWith(".html")) {
			return null;
		}
		for (String prefix : HOST_PATHS) {
			if (path.startsWith(prefix)) {
				return path.substring(prefix.length(), path.length() - ".html".length());
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** 一个很小的安装包文件（zip） */
	static byte[] apk() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("README.txt");
			entry.setTime(0); // 每次下载的文件一样
			zip.putNextEntry(entry);
			zip.write("stand-in package".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
