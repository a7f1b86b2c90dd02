/*
 * A Parcelable carrier for one location fix. writeToParcel and CREATOR write and read the same ten
 * fields in the same order, so a new field must be appended at the same position in both.
 */
package com.ralretor.app.baidumap;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationBean implements Parcelable {

	public LocationBean() {
		super();
	}

	public double latitude;
	public double longitude;
	public float radius;
	public String time;
	public String addr;
	public float dSpeed;// 速率
	public double altitude;// 海拔高度
	public float dBearing;// 方向
	public long time_long;
	public String city;

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}

	/**
	 * 重新定义序列化与反序列化的顺序
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All fields are written; the order here must match createFromParcel.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(radius);
		dest.writeString(time);
		dest.writeString(addr);
		// city is written right after addr, not at its place in the field list; the read order
		// mirrors this.
		dest.writeString(city);
		dest.writeFloat(dSpeed);
		dest.writeDouble(altitude);
		dest.writeFloat(dBearing);
		dest.writeLong(time_long);
	}

	// 创建对象实例（反序列化）
	public static final Parcelable.Creator<LocationBean> CREATOR = new Creator<LocationBean>() {

		@Override
		public LocationBean createFromParcel(Parcel source) {
			// 与序列化的顺序必须保持一致，否则出错
			LocationBean temp = new LocationBean();
			temp.latitude = source.readDouble();
			temp.longitude = source.readDouble();
			temp.radius = source.readFloat();
			temp.time = source.readString();
			temp.addr = source.readString();
			temp.city = source.readString();
			temp.dSpeed = source.readFloat();
			temp.altitude = source.readDouble();
			temp.dBearing = source.readFloat();
			temp.time_long = source.readLong();
			return temp;
		}

		@Override
		public LocationBean[] newArray(int size) {
			// The array's slots are all null until filled.
			return new LocationBean[size];
		}

	};

}
