/*
 * Plain holder for wait-for-seat figures: remaining and maximum spend amounts, a current time, a
 * seat standard and remaining seats, all used as public fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class WaitBookSeatBo extends Entity {
	private static final long serialVersionUID = 1L;
    
    public float remainMoney;
    
    public float expenseMostMoney;
    
    public long currentTime;
    
    public int seatStandard;
    
    public int restSeat;
	
    @Override
    public void parse(JSONObject json) {
	
    }
    
    @Override
    public void parse(Cursor cursor) {
		
    }
}
