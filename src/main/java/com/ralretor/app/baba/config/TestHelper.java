/*
 * Supplies a fixed, ordered list of server environments, each bundling API, image and APK hosts,
 * and maps a host triple back to its position in that list.
 */
package com.ralretor.app.baba.config;

import android.text.TextUtils;

import com.ralretor.app.baba.bo.TestServerBo;

import java.util.ArrayList;
import java.util.List;

public class TestHelper {
	/**
	 * The order set by the constructor is the index order getSelectIndex reports; getList returns
	 * this same list, so changes made by callers affect later lookups.
	 */
	private List<TestServerBo> list = new ArrayList<TestServerBo>();
	public TestHelper() {
		// 新测试环境
		TestServerBo bo = new TestServerBo();
		bo.name = "新测试环境(57.48)";
		bo.app_api_host = "http://10.34.57.48";
		bo.app_img_host = "http://10.34.57.48";
		bo.app_apk_host = "http://10.34.57.48";
		list.add(bo);
		
		bo = new TestServerBo();
		bo.name = "研发环境(52.41)";
		bo.app_api_host = "http://10.34.52.41";
		bo.app_img_host = "http://10.34.52.41";
		bo.app_apk_host = "http://10.34.52.41";
		list.add(bo);
		
		bo = new TestServerBo();
		bo.name = "张三环境";
		bo.app_api_host = "http://10.34.43.36:8080/0013app-web";
		bo.app_img_host = "http://10.34.43.36:8080/0013app-web";
		bo.app_apk_host = "http://10.34.43.36:8080/0013app-web";
		list.add(bo);
		
		bo = new TestServerBo();
		bo.name = "李四环境";
		bo.app_api_host = "http://10.34.43.81:9080/0013app";
		bo.app_img_host = "http://10.34.43.81:9080/0013app";
		bo.app_apk_host = "http://10.34.43.81:9080/0013app";
		list.add(bo);
		
		bo = new TestServerBo();
		bo.name = "王五环境";
		bo.app_api_host = "http://10.34.41.18:8088/0013app-web";
		bo.app_img_host = "http://10.34.41.18:8088/0013app-web";
		bo.app_apk_host = "http://10.34.41.18:8088/0013app-web";
		list.add(bo);
		
		bo = new TestServerBo();
		bo.name = "生产环境";
		bo.app_api_host = "http://app.example";
		bo.app_img_host = "http://cdn.app.example";
		bo.app_apk_host = "http://app.example";
		list.add(bo);
	}
	
	/**
	 * Returns -1 if any host is empty or no entry matches all three exactly; otherwise the first
	 * matching index, e.g. the last entry's three hosts give 5.
	 */
	public int getSelectIndex(String app_api_host,String app_img_host,String app_apk_host) {
		int index = -1;
		if (TextUtils.isEmpty(app_api_host) 
				|| TextUtils.isEmpty(app_img_host)
				|| TextUtils.isEmpty(app_apk_host)) {
			return index;
		}
		int i = 0;
		for (TestServerBo bo : list) {
			if (app_api_host.equals(bo.app_api_host) 
					&& app_img_host.equals(bo.app_img_host)
					&& app_apk_host.equals(bo.app_apk_host)) {
				index = i;
				break;
			}
			i++;
		}
		
		return index;
	}
	
	public List<TestServerBo> getList() {
		return list;
	}
}
