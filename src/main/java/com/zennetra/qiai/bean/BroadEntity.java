/*
 * Carries one message record of thirteen strings and four ints (sex, top, chongzhi, vip), and
 * flattens it into an Android Parcel so it can be passed between components. writeToParcel sends
 * the values out in one fixed sequence, CREATOR.createFromParcel reads them back in that sequence,
 * and the constructor rebuilds the object from them. The get/set pairs do no checking, so any
 * string may be null and any int may take any value.
 */
package com.zennetra.qiai.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable message with sender, recipient and display fields. CREATOR reads the fields in
 * exactly the order and with the types writeToParcel writes them.
 */
public class BroadEntity extends Entity implements Parcelable {
	/**
	 * A Parcel stores no field names, only positions. If a field is added, dropped or moved here
	 * but not in writeToParcel, every later value shifts, and a readInt may consume string data.
	 */
	public static final Creator<BroadEntity> CREATOR = new Creator<BroadEntity>() {

		@Override
		public BroadEntity createFromParcel(Parcel source) {
			String id = source.readString();
			String uid = source.readString();
			String touid = source.readString();
			String name = source.readString();
			String toname = source.readString();
			String avatarurl = source.readString();
			// time is the seventh value read, straight after the avatar URL. It is passed to the
			// constructor tenth, after chongzhi, because the parcel layout and the constructor's
			// parameter order are separate orders that must each be kept.
			String time = source.readString();
			// The four ints come after the seven leading strings, in the order sex, top, chongzhi,
			// vip, matching the writeInt calls.
			int sex = source.readInt();
			int top = source.readInt();
			int chongzhi = source.readInt();
			int vip = source.readInt();
			String content = source.readString();
			String type = source.readString();
			String status = source.readString();
			String ext = source.readString();
			String color = source.readString();
			String videoid = source.readString();
			return new BroadEntity(id, uid, touid, name, toname, avatarurl, sex,
					top, chongzhi, time, vip, content, type, status, ext, color,
					videoid);
		}

		@Override
		public BroadEntity[] newArray(int size) {
			// Parcel calls this when it reads a typed array. The array has the given size, and
			// every slot is null until it is filled.
			return new BroadEntity[size];
		}

	};

	private String bid; // 回复 ID
	private String buid;// 回复者的 ID
	private String btouid;// 被回复者的 ID
	private String bname;// 回复者名称
	private String btoname;// 被回复者名称
	private String bavatarurl;// 回复者头像地址
	private String btime;// 发送时间
	private int bsex;// 性别
	private int bvip;// VIP
	private int btop;// Top 数
	private int bchongzhi;// 充值
	private String bcontent;// 内容
	private String bstatus;// 弹幕状态
	private String bext;// 弹幕扩展
	private String bcolor;// 弹幕颜色
	/**
	 * bvideoid is the seventeenth and last value in the parcel. btype is the thirteenth, after
	 * bcontent and before bstatus.
	 */
	private String bvideoid;
	private String btype;

	/**
	 * Each argument is stored directly, with no copying or checks. time sits among the ints here
	 * (sex, top, chongzhi, time, vip), unlike in the parcel layout.
	 */
	public BroadEntity(String id, String uid, String touid, String name,
			String toname, String avatarurl, int sex, int top, int chongzhi,
			String time, int vip, String content, String type, String status,
			String ext, String color, String videoid) {
		this.bid = id;
		this.buid = uid;
		this.btouid = touid;
		this.bname = name;
		this.btoname = toname;
		this.bavatarurl = avatarurl;
		this.btime = time;
		this.bsex = sex;
		this.bchongzhi = chongzhi;
		this.bvip = vip;
		this.btop = top;
		this.bcontent = content;
		this.btype = type;
		this.bstatus = status;
		this.bext = ext;
		this.bcolor = color;
		this.bvideoid = videoid;
	}

	@Override
	public int describeContents() {
		// Zero means the flattened data contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// null strings are allowed. writeString records the null, and readString returns null in
		// the same position.
		dest.writeString(bid);
		dest.writeString(buid);
		dest.writeString(btouid);
		dest.writeString(bname);
		dest.writeString(btoname);
		dest.writeString(bavatarurl);
		dest.writeString(btime);
		dest.writeInt(bsex);
		dest.writeInt(btop);
		dest.writeInt(bchongzhi);
		dest.writeInt(bvip);
		dest.writeString(bcontent);
		dest.writeString(btype);
		dest.writeString(bstatus);
		dest.writeString(bext);
		dest.writeString(bcolor);
		dest.writeString(bvideoid);
	}

	public String getbid() {
		return bid;
	}

	public void setbid(String id) {
		this.bid = id;
	}

	public String getbuid() {
		return buid;
	}

	public void setbuid(String uid) {
		this.buid = uid;
	}

	public String getbtouid() {
		return btouid;
	}

	public void setbtouid(String touid) {
		this.btouid = touid;
	}

	public String getbname() {
		return bname;
	}

	public void setbname(String bname) {
		this.bname = bname;
	}

	public String getbtoname() {
		return btoname;
	}

	public void setbtoname(String btoname) {
		this.btoname = btoname;
	}

	public String getbavatarurl() {
		return bavatarurl;
	}

	public void setbavatarurl(String avatarurl) {
		this.bavatarurl = avatarurl;
	}

	public int getbsex() {
		return bsex;
	}

	public void setbsex(int sex) {
		this.bsex = sex;
	}

	public int getbtop() {
		return btop;
	}

	public void setbtop(int top) {
		this.btop = top;
	}

	public String getbtime() {
		return btime;
	}

	public void setbtime(String btime) {
		this.btime = btime;
	}

	public int getbchongzhi() {
		return bchongzhi;
	}

	public void setbchongzhi(int bchongzhi) {
		this.bchongzhi = bchongzhi;
	}

	public int getbvip() {
		return bvip;
	}

	public void setbvip(int bvip) {
		this.bvip = bvip;
	}

	public String getbcontent() {
		return bcontent;
	}

	public void setbcontent(String bcontent) {
		this.bcontent = bcontent;
	}

	public String getbtype() {
		return btype;
	}

	public void setbtype(String btype) {
		this.btype = btype;
	}
	public String getbstatus() {
		return bstatus;
	}

	public void setbstatus(String bstatus) {
		this.bstatus = bstatus;
	}
	public String getbext() {
		return bext;
	}

	public void setbext(String bext) {
		this.bext = bext;
	}
	public String getbcolor() {
		return bcolor;
	}

	public void setbcolor(String color) {
		this.bcolor = color;
	}
	public String getbvideoid() {
		return bvideoid;
	}

	public void setbvideoid(String videoid) {
		this.bvideoid = videoid;
	}
}
