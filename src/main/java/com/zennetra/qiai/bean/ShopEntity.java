/*
 * Holds a shop item made of seven strings, which can be flattened into and restored from an
 * Android Parcel. The parcel order (id, name, imgurl, mgmun, content, jiage, duihuangnum) differs
 * from the constructor's parameter order (id, name, imgurl, mgmun, jiage, duihuangnum, content).
 * createFromParcel therefore reads in parcel order and reorders the values when it calls the
 * constructor.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopEntity extends Entity implements Parcelable {
	/**
	 * Every field is a String, so a swapped pair of reads would not fail. It would quietly put,
	 * for example, the content text into the price field.
	 */
	public static final Creator<ShopEntity> CREATOR = new Creator<ShopEntity>() {

		@Override
		public ShopEntity createFromParcel(Parcel source) {
			// 原生写法
			String s_id = source.readString();
			String s_name = source.readString();
			String s_imgurl = source.readString();
			String s_mgmun = source.readString();
			// content is the fifth value in the parcel, read right after s_mgmun, even though it
			// is the constructor's last argument.
			String s_content = source.readString();
			String s_jiage = source.readString();
			String s_duihuangnum = source.readString();
			// Here content moves to the end and jiage and duihuangnum move up. Written as id,
			// name, imgurl, mgmun, content, jiage, duihuangnum, the values come in as id, name,
			// imgurl, mgmun, jiage, duihuangnum, content.
			ShopEntity people = new ShopEntity(s_id, s_name, s_imgurl, s_mgmun,
					s_jiage, s_duihuangnum, s_content);
			return people;

		}

		@Override
		public ShopEntity[] newArray(int size) {
			return new ShopEntity[size];
		}

	};

	private String s_id;// 选项ID
	private String s_name;// 名称
	private String s_imgurl;// 图片地址
	private String s_mgmun;// 金币
	private String s_duihuangnum;// 兑换人数
	private String s_content;// 介绍文字
	private String s_jiage;// 人民币

	/**
	 * Each argument goes to its field with no checks. The assignment order inside the constructor
	 * does not matter.
	 */
	public ShopEntity(String id, String name, String imgurl, String mgmun,
			String jiage, String duihuangnum, String content) {
		this.s_id = id;
		this.s_name = name;
		this.s_imgurl = imgurl;
		this.s_mgmun = mgmun;
		this.s_duihuangnum = duihuangnum;
		this.s_content = content;
		this.s_jiage = jiage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order defines the parcel layout, and createFromParcel's reads must follow it.
		dest.writeString(s_id);
		dest.writeString(s_name);
		dest.writeString(s_imgurl);
		dest.writeString(s_mgmun);
		dest.writeString(s_content);
		dest.writeString(s_jiage);
		dest.writeString(s_duihuangnum);
	}

	public String gets_id() {
		return s_id;
	}

	public void sets_id(String id) {
		this.s_id = id;
	}

	public String gets_name() {
		return s_name;
	}

	public void sets_name(String name) {
		this.s_name = name;
	}

	public String gets_imgurl() {
		return s_imgurl;
	}

	public void sets_imgurl(String imgurl) {
		this.s_imgurl = imgurl;
	}

	public String gets_mgmun() {
		return s_mgmun;
	}

	public void sets_mgmun(String mgmun) {
		this.s_mgmun = mgmun;
	}

	public String gets_content() {
		return s_content;
	}

	public void sets_content(String content) {
		this.s_content = content;
	}

	public String gets_jiage() {
		return s_jiage;
	}

	public void sets_jiage(String jiage) {
		this.s_jiage = jiage;
	}

	public String gets_duihuangnum() {
		return s_duihuangnum;
	}

	public void sets_duihuangnum(String duihuangnum) {
		this.s_duihuangnum = duihuangnum;
	}
}
