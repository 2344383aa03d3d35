/*
 * Holds a record linking two users (s_uid and s_touid) with a title, content, time and state. All
 * seven values are strings, and the record can be flattened into and restored from an Android
 * Parcel. writeToParcel and createFromParcel use the same order, which is also the constructor's
 * parameter order: id, uid, touid, title, content, time, state.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CQLogEntity extends Entity implements Parcelable {
	/**
	 * Every value is read with readString because every field is a String. The read order has to
	 * match writeToParcel exactly, since the parcel only records positions.
	 */
	public static final Creator<CQLogEntity> CREATOR = new Creator<CQLogEntity>() {

		@Override
		public CQLogEntity createFromParcel(Parcel source) {
			// 原生写法
			String s_id = source.readString();
			String s_uid = source.readString();
			String s_touid = source.readString();
			String s_title = source.readString();
			String s_content = source.readString();
			String s_time = source.readString();
			String s_state = source.readString();
			CQLogEntity people = new CQLogEntity(s_id, s_uid, s_touid, s_title,
					s_content, s_time, s_state);
			return people;

		}

		@Override
		public CQLogEntity[] newArray(int size) {
			return new CQLogEntity[size];
		}

	};

	private String s_id;// 选项ID
	private String s_uid;// 用户ID
	private String s_touid;// 对方用户ID
	private String s_title;// 标题
	private String s_content;// 内容
	private String s_time;// 时间
	private String s_state;// 状态

	/**
	 * touid is the third parameter but is assigned last. Each statement sets a different field, so
	 * the assignment order has no effect on the result.
	 */
	public CQLogEntity(String id, String uid, String touid, String title,
			String content, String time, String state) {
		this.s_id = id;
		this.s_uid = uid;
		this.s_title = title;
		this.s_content = content;
		this.s_time = time;
		this.s_state = state;
		this.s_touid = touid;
	}

	@Override
	public int describeContents() {
		// Zero means nothing in the flattened data needs special handling, such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// s_touid is written third, right after s_uid. createFromParcel relies on this exact
		// position.
		dest.writeString(s_id);
		dest.writeString(s_uid);
		dest.writeString(s_touid);
		dest.writeString(s_title);
		dest.writeString(s_content);
		dest.writeString(s_time);
		dest.writeString(s_state);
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

	public String gets_touid() {
		return s_touid;
	}

	public void sets_touid(String touid) {
		this.s_touid = touid;
	}

	public String gets_title() {
		return s_title;
	}

	public void sets_title(String title) {
		this.s_title = title;
	}

	public String gets_content() {
		return s_content;
	}

	public void sets_content(String content) {
		this.s_content = content;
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
}
