/*
 * Holds one service entry: a type code, a name and detail text, with the id inherited from Entity.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class HotServiceBo extends Entity {

	private static final long serialVersionUID = 1L;
	public int type; // 服务类型
	public String name; // 服务名
	public String detail; // 服务详情
	
	public HotServiceBo(){
		
	}
	/**
	 * Writes the inherited id field directly alongside the three fields declared here.
	 */
	public HotServiceBo(long id,int type,String name,String detail) {
		super();
		this.id = id;
		this.type = type;
		this.name = name;
		this.detail = detail;
	}
	@Override
	public void parse(JSONObject jsonObject) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
	/**
	 * For id 3, type 1, name "Wifi" and detail "Free" this yields ServiceBo [type=1, name=Wifi,
	 * details=Free, id=3].
	 */
	@Override
	public String toString() {
		return "ServiceBo [type=" + type + ", name=" + name + ", details="
				+ detail + ", id=" + id
				+ "]";
	}

}
