package com.ralretor.app.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器的内存数据：表名 -> 记录（JSONObject），从种子文件读入，由各接口增删改。
 * 种子里每个顶层数组是一张表；用户的 password 在种子里是明文，读入时换成应用发送的MD5。
 */
final class Store {

	private final JSONObject data;
	/** 上传的文件，按相对路径（图片主机下） */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 会话id -> 用户id */
	final Map<String, Long> sessions = new HashMap<String, Long>();
	/** 读入种子的时间（秒） */
	final long startTime = now();
	private long nextId = 1000;

	Store(File seed) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		for (JSONObject user : table("users")) {
			user.put("password", md5(user.getString("password")));
		}
	}

	@SuppressWarnings("unchecked")
	List<JSONObject> table(String name) {
		JSONArray rows = data.getJSONArray(name);
		if (rows == null) {
			rows = new JSONArray();
			data.put(name, rows);
		}
		return (List<JSONObject>) (List<?>) rows;
	}

	/** 字符串表（如随机昵称） */
	List<String> words(String name) {
		JSONArray rows = data.getJSONArray(name);
		return rows == null ? new ArrayList<String>() : rows.toJavaList(String.class);
	}

	/** 满足所有 键=值 的记录（值按字符串比较） */
	List<JSONObject> where(String name, Object... keyValues) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			boolean match = true;
			for (int i = 0; i < keyValues.length && match; i += 2) {
				match = String.valueOf(keyValues[i + 1]).equals(String.valueOf(row.get((String) keyValues[i])));
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	JSONObject find(String name, Object... keyValues) {
		List<JSONObject> found = where(name, keyValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** 加入一条记录，没有id时分配一个 */
	JSONObject insert(String name, JSONObject row) {
		if (!row.containsKey("id")) {
			row.put("id", nextId++);
		}
		table(name).add(row);
		return row;
	}

	long newId() {
		return nextId++;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
