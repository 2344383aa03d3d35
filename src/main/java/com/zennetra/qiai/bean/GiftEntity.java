/*
 * Holds a catalogue entry of three strings (id, name, imgurl) and four ints (currencytype, price,
 * integral, type), and flattens it into an Android Parcel. writeToParcel writes the strings and
 * then the ints. createFromParcel reads them back in that same order and passes them to the
 * constructor, whose parameters follow that order as well.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftEntity extends Entity implements Parcelable {
	/**
	 * The three readString calls must come before the four readInt calls, mirroring writeToParcel.
	 * Reordering only one side would silently mix up price, integral and type.
	 */
	public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {

		@Override
		public GiftEntity createFromParcel(Parcel source) {
			// 原生写法
			String id = source.readString();
			String name = source.readString();
			String imgurl = source.readString();
			int currencytype = source.readInt();
			int price = source.readInt();
			int integral = source.readInt();
			int type = source.readInt();
			// The arguments match the read order one to one, so no reordering happens between the
			// parcel and the constructor.
			GiftEntity people = new GiftEntity(id,name, imgurl, currencytype, price,integral,type);
			return people;

		}

		@Override
		public GiftEntity[] newArray(int size) {
			return new GiftEntity[size];
		}

	};

	private String id;// 选项ID
	private String name;// 名称
	private String imgurl;// 图片地址
	private int currencytype;// 货币类型
	private int price;// 价格
	private int integral;// 花费积分
	/**
	 * type has no field comment. It is the seventh and last value in the parcel.
	 */
	private int type;

	/**
	 * The g-prefixed parameters are stored directly into the same-named fields, with no range
	 * checks on the ints.
	 */
	public GiftEntity(String gid, String gname, String gimgurl,
			int gcurrencytype, int gprice, int gintegral,int gtype) {
		this.id = gid;
		this.name = gname;
		this.imgurl = gimgurl;
		this.currencytype = gcurrencytype;
		this.price = gprice;
		this.integral = gintegral;
		this.type = gtype;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings first, then ints, in the order createFromParcel expects.
		dest.writeString(id);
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
