/*
 * Holds url, coverUrl and content for one recharge item. The three-argument constructor takes
 * coverUrl first and url second, which is not the order in which the fields are declared.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class RechargeActivityBo extends Entity {

	private static final long serialVersionUID = 1L;
	public String url;
	public String coverUrl;
	public String content; 
	

	public RechargeActivityBo() {
		
	}
	
	public RechargeActivityBo(String coverUrl, String url, String content) {
		this.coverUrl = coverUrl;
		this.url = url;
		this.content = content;
	}
	
	@Override
	public void parse(JSONObject data) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
