/*
 * Holds a title and content pair for an unbind result. The no-argument constructor leaves both
 * null, and the two-argument one sets them as given.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class UnBindResultBo extends Entity{

	private static final long serialVersionUID = 1L;
	
	public String title;
	public String content;
	
	public UnBindResultBo(){
		
	}
	
	public UnBindResultBo(String title, String content){
		this.title = title;
		this.content = content;
	}

	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	

}
