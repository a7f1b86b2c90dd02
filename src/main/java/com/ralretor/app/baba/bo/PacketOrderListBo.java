/*
 * Pairs a total count with a list of package orders; the list stays null until it is assigned,
 * because neither parse override fills it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 套餐订单列表对象
 * 
 */
public class PacketOrderListBo extends Entity {
	
	public int total;
	public List<PacketOrderBo> packages;

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
