/*
 * Holds an item record of seven strings and one int (s_jbmun), and writes it to and reads it from
 * an Android Parcel. The write sequence, the read sequence and the constructor's parameter order
 * are all the same: id, uid, name, imgurl, jbmun, time, state, type. The getters and setters
 * expose each field without validation.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CQEntity extends Entity implements Parcelable {
	/**
	 * s_jbmun is the only int, so its readInt must stay fifth, between the image URL and the time.
	 * If it moves, each later string is read from the wrong position.
	 */
	public static final Creator<CQEntity> CREATOR = new Creator<CQEntity>() {

		@Override
		public CQEntity createFromParcel(Parcel source) {
			// 原生写法
			String s_id = source.readString();
			String s_uid = source.readString();
			String s_name = source.readString();
			String s_imgurl = source.readString();
			int s_jbmun = source.readInt();
			String s_time = source.readString();
			String s_state = source.readString();
			String s_type = source.readString();
			// The locals are passed in the same order they were read, so one unchanged sequence
			// runs from writeToParcel through to the constructor.
			CQEntity people = new CQEntity(s_id, s_uid, s_name, s_imgurl,
					s_jbmun, s_time, s_state, s_type);
			return people;

		}

		// Returns an array of the requested size. All its entries are null.
		@Override
		public CQEntity[] newArray(int size) {
			return new CQEntity[size];
		}

	};

	private String s_id;// 选项ID
	private String s_uid;// 用户ID
	private String s_name;// 名称
	private String s_imgurl;// 图片地址
	private int s_jbmun;
	private String s_time;// 时间
	private String s_state;// 状态
	private String s_type;// 类型

	public CQEntity(String id, String uid, String name, String imgurl,
			int jbmun, String time, String state, String type) {
		this.s_id = id;
		this.s_uid = uid;
		this.s_name = name;
		this.s_imgurl = imgurl;
		this.s_jbmun = jbmun;
		this.s_time = time;
		this.s_state = state;
		this.s_type = type;
	}

	@Override
	public int describeContents() {
		// Zero means there are no file descriptors among the flattened contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is ignored, so the output is identical whatever write flags the caller passes.
		dest.writeString(s_id);
		dest.writeString(s_uid);
		dest.writeString(s_name);
		dest.writeString(s_imgurl);
		dest.writeInt(s_jbmun);
		dest.writeString(s_time);
		dest.writeString(s_state);
		dest.writeString(s_type);
	}

	public String gets_id() {
		return s_id;
	}

	public void sets_id(String id) {
		this.s_id = id;
	}

	public String gets_uid() {
		return s_uid;
	}

	public void sets_uid(String uid) {
		this.s_uid = uid;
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

	public int gets_jbmun() {
		return s_jbmun;
	}

	public void sets_jbmun(int jbmun) {
		this.s_jbmun = jbmun;
	}

	public String gets_time() {
		return s_time;
	}

	public void sets_time(String time) {
		this.s_time = time;
	}

	public String gets_state() {
		return s_state;
	}

	public void sets_state(String state) {
		this.s_state = state;
	}

	public String gets_type() {
		return s_type;
	}

	public void sets_type(String type) {
		this.s_type = type;
	}
}
