/*
 * Describes one bookable seat with price, area, name, VIP flag, status and type, plus its
 * percentage position and rotation inside a parent view.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BookSeatBo extends Entity {

	// 普通座位
	public static final int NORMAL_SEAT = 0;
	// VIP座位
	public static final int VIP_SEAT = 1;

	// 男生（默认）
	public boolean isWomen = false;

	public String unit;// 预约价(包含区域间)
	public String rate;// 费率unit
	public String area;// 区域名
	public String name;// 座位名
	public int vip;// 座位是否为VIP 0 不是 1 是
	/**
	 * Example: posX 50 and posY 25 place the seat halfway across and a quarter of the way down its
	 * parent.
	 */
	public float posX;// 距离父view的左上顶点x的相对距离百分比（0~100）
	public float posY;// 距离父view的左上顶点y的相对距离百分比（0~100）
	public int status;// 座位状态 0 可用 1 不可用
	public int type;// 座位类型

	public float angle;// 座位所在父view的旋转角度
	public String tags;// 男女展示的标识
	public long seatId;// 座位id



	public BookSeatBo() {
	}

	public BookSeatBo(String name, String area, int vip) {
		this.name = name;
		this.area = area;
		this.vip = vip;
	}

	/**
	 * Only this constructor sets a position; the others leave posX and posY at 0, the parent's
	 * top-left corner.
	 */
	public BookSeatBo(String name, String area, int vip, float posX, float posY) {
		this.name = name;
		this.area = area;
		this.vip = vip;
		this.posX = posX;
		this.posY = posY;
	}

	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
