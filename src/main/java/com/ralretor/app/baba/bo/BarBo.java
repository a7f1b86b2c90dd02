/*
 * Describes one bar with its identity, location, seat counts, rates and feature flags. Equality
 * and hashing rest on the numeric id from Entity alone, so two objects with the same id are equal
 * even when every other field differs. The parse overrides are empty, so instances are filled
 * through the constructors or by setting fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String snbid;
	public String name;
	public String avatar;
	public String address;
	public String logoImg;
	public String tel;
	
	/**
	 * Boxed types let these values stay null when unknown, unlike the primitive int flags below,
	 * which default to 0.
	 */
	public Float distance;
	public Float grade;
	public Float minRate;
	public Float maxRate;
	public Integer allSeat;
	public Integer restSeat;
	public Float configGrade;
	public Double latitude;
	public Double longitude;
	public Float balance;
	public Integer wx;
	public String wifiName;
	public String wifiPwd;
	public int rechargeSwitch;
	
	public int hasOpen;// 是否开店
	public int sign;// 是否签到[1有 0无]
	public int firstPay;
	public int showLottery;
	public String permVersion;
	public int hasSeatMap; // 是否配置座位图 0：没有  1：有效
	public String perfee;
	public int isMember;

	public int qqPay;

	public int isValidCoupon;
	public int isValidPackage;
	public int seatTogetherNum;

	public String wxPrizeImgUrl;

	/*** 是否支持抽奖(预约座位) */
	public int hasBookSeatPrize = 1;

	public int bookSeat;
	public int bookGirlSeat;
	public int seatMapSupported;

	public BarBo() {

	}

	/**
	 * Sets only id, name, avatar and remaining seats; snbid and address stay null.
	 */
	public BarBo(long id, String name, String avatar, Integer restSeat) {
		this.id = id;
		this.restSeat = restSeat;
		this.name = name;
		this.avatar = avatar;
	}

	public BarBo(long id, String snbid, String name, String address,
			String avatar) {
		this.id = id;
		this.snbid = snbid;
		this.name = name;
		this.address = address;
		this.avatar = avatar;
	}

	public BarBo(long id, String snbid, String name, String avatar) {
		this.id = id;
		this.snbid = snbid;
		this.name = name;
		this.avatar = avatar;
	}

	/**
	 * Does not set id, so equality for bars built this way depends only on the id value Entity
	 * starts with.
	 */
	public BarBo(String snbid, String name) {
		this.snbid = snbid;
		this.name = name;
	}

	@Override
	public String toString() {
		// Labels the seat counts as allSite and restSite and leaves out distance and the int
		// flags.
		return "BarBo [snbid=" + snbid + ", name=" + name + ", avatar="
				+ avatar + ", address=" + address + ", logoImg=" + logoImg
				+ ", tel=" + tel + ", grade=" + grade + ", minRate=" + minRate
				+ ", maxRate=" + maxRate + ", allSite=" + allSeat
				+ ", restSite=" + restSeat + ", configGrade=" + configGrade
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", balance=" + balance + ", wx=" + wx + ", wifiName="
				+ wifiName + ", wifiPwd=" + wifiPwd + ", rechargeSwitch="
				+ rechargeSwitch + "]";
	}
	
	@Override
	public int hashCode() {
		// The hash comes from the id, matching equals.
		return (int) (id ^ (id >>> 32));
	}
	
	/**
	 * Compares only id, so any BarBo subclass instance with the same id also matches.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o != null && o instanceof BarBo) {
			return id == ((BarBo)o).id;
		}
		
		return false;
	}

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
