/*
 * Pairs an id card number with a bind flag, set through the two-argument constructor. Both parse
 * methods are empty, so nothing is read from JSON or a cursor.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class RechargeUserIdCardBo extends Entity{

	private static final long serialVersionUID = 1L;

	/**身份证号*/
	public String idCard;
	/**是否绑定：1-未绑定，2-已绑定*/
	public int isBind;
	
	
	public RechargeUserIdCardBo() {
		
	}
	
	public RechargeUserIdCardBo(String idCard, int isBind) {
		this.idCard = idCard;
		this.isBind = isBind;
	}
	
	@Override
	public void parse(JSONObject data) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	
}
