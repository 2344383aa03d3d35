package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user: thumbnail url and big url. Parcelable (photoList extra) and, through
 * Entity, Serializable (myPhotoListData extra). The 2nd and 3rd Strings are "" at every caller.
 */
public class UserPhotoEntity extends Entity implements Parcelable {
	public static final Creator<UserPhotoEntity> CREATOR = new Creator<UserPhotoEntity>() {

		@Override
		public UserPhotoEntity createFromParcel(Parcel source) {
			String id = source.readString();
			String s2 = source.readString();
			String s3 = source.readString();
			String url = source.readString();
			String burl = source.readString();
			return new UserPhotoEntity(id, s2, s3, url, burl);
		}

		@Override
		public UserPhotoEntity[] newArray(int size) {
			return new UserPhotoEntity[size];
		}

	};

	private String id;// 照片ID
	private String s2;
	private String s3;
	private String url;// 小图地址
	private String burl;// 大图地址

	public UserPhotoEntity(String id, String s2, String s3, String url, String burl) {
		this.id = id;
		this.s2 = s2;
		this.s3 = s3;
		this.url = url;
		this.burl = burl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(s2);
		dest.writeString(s3);
		dest.writeString(url);
		dest.writeString(burl);
	}

	public String getUrl() {
		return url;
	}

	public String getBurl() {
		return burl;
	}
}
