/*
 * Holds the raw result code and message of a power-on request, and the Rcode enum turns the
 * integer code into named outcomes.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 开机结果对象
 * 
 */
public class OpenComputerBo extends Entity {

	public int rcode; //服务器返回的状态码
	/** rcode ＝ 2 时使用*/
	public String rmsg;	//返回开机端消息
	public static enum Rcode {
		SUCCESS(1), //更改成功
		NOTACTIVATE (2), //包未激活
		OVERTIME(3), //包时间错误
		OTHER(4),//其他错误
		HASBOOK(4203),//搬到座位
		HASOPEN(4204);//开机成功
		private final int id;

		Rcode(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}

		/**
		 * Unknown codes fall back to OTHER, which is also the constant for code 4, so
		 * from(7).getValue() returns 4 and the original number is lost.
		 */
		public static Rcode from(int v) {
			switch (v) {
			case 1:
				return SUCCESS;
			case 2:
				return NOTACTIVATE;
			case 3:
				return OVERTIME;
			case 4:
				return OTHER;
			case 4203:
				return HASBOOK;
			case 4204:
				return HASOPEN;
			default:
				return OTHER;
			}
		}
	}
	
	

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
