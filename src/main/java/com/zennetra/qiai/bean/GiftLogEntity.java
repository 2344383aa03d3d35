/*
 * Holds a log entry with seven strings (id, uid, puid, dateline, username, name, imgurl) followed
 * by four ints (currencytype, price, integral, type). It round-trips through an Android Parcel.
 * writeToParcel, createFromParcel and the constructor all share this single eleven-value order, so
 * a field change must be made in all three places. The accessors read and write fields directly
 * with no validation.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftLogEntity extends Entity implements Parcelable {
	/**
	 * Seven readString calls, then four readInt calls. If the position of any read differs from
	 * the matching write, every value after it takes the wrong data.
	 */
	public static final Creator<GiftLogEntity> CREATOR = new Creator<GiftLogEntity>() {

		@Override
		public GiftLogEntity createFromParcel(Parcel source) {
			// 原生写法
			String id = source.readString();
			String uid = source.readString();
			String puid = source.readString();
			String dateline = source.readString();
			String username = source.readString();
			String name = source.readString();
			String imgurl = source.readString();
			// The ints start at the eighth position. currencytype comes first, and type is the
			// eleventh and final value.
			int currencytype = source.readInt();
			int price = source.readInt();
			int integral = source.readInt();
			int type = source.readInt();
			GiftLogEntity people = new GiftLogEntity(id,uid, puid, dateline,
					username,name, imgurl, currencytype, price, integral,
					type);
			return people;

		}

		@Override
		public GiftLogEntity[] newArray(int size) {
			return new GiftLogEntity[size];
		}

	};

	/**
	 * id, uid and puid have no field comments. They are the first three strings in the parcel.
	 */
	private String id;
	private String uid;
	private String puid;
	private String dateline;// 时间
	private String username;// 用户名
	private String name;// 名称
	private String imgurl;// 图片地址
	private int currencytype;// 货币类型
	private int price;// 价格
	private int integral;// 花费积分
	private int type;

	/**
	 * Eleven arguments in parcel order, each assigned as given with no checks.
	 */
	public GiftLogEntity(String gid, String guid, String gpuid,
			String gdateline, String gusername,String gname, String gimgurl,
			int gcurrencytype, int gprice, int gintegral, int gtype) {
		this.id = gid;
		this.uid = guid;
		this.puid = gpuid;
		this.dateline = gdateline;
		this.username = gusername;
		this.name = gname;
		this.imgurl = gimgurl;
		this.currencytype = gcurrencytype;
		this.price = gprice;
		this.integral = gintegral;
		this.type = gtype;
	}

	@Override
	public int describeContents() {
		// Zero declares that the flattened contents contain no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is not consulted. The write order here is the one createFromParcel depends on.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(puid);
		dest.writeString(dateline);
		dest.writeString(username);
		dest.writeString(name);
		dest.writeString(imgurl);
		dest.writeInt(currencytype);
		dest.writeInt(price);
		dest.writeInt(integral);
		dest.writeInt(type);
	}

	public String getid() {
		return id;
	}

	public void setid(String gid) {
		this.id = gid;
	}

	public String getuid() {
		return uid;
	}

	public void setuid(String guid) {
		this.uid = guid;
	}

	public String getpuid() {
		return puid;
	}

	public void setpuid(String gpuid) {
		this.puid = gpuid;
	}

	public String getdateline() {
		return dateline;
	}

	public void setdateline(String gdateline) {
		this.dateline = gdateline;
	}

	public String getusername() {
		return username;
	}

	public void setusername(String gusername) {
		this.username = gusername;
	}

	public String getname() {
		return name;
	}

	public void setname(String gname) {
		this.name = gname;
	}

	public String getimgurl() {
		return imgurl;
	}

	public void setimgurl(String gimgurl) {
		this.imgurl = gimgurl;
	}

	public int getcurrencytype() {
		return currencytype;
	}

	public void setcurrencytype(int gcurrencytype) {
		this.currencytype = gcurrencytype;
	}

	public int getprice() {
		return price;
	}

	public void setprice(int gprice) {
		this.price = gprice;
	}

	public int getintegral() {
		return integral;
	}

	public void setintegral(int gintegral) {
		this.integral = gintegral;
	}

	public int gettype() {
		return type;
	}

	public void settype(int gtype) {
		this.type = gtype;
	}
}
