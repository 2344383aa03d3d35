/*
 * Holds one listing row of twelve strings and two ints (sex, recordtype). Unlike the other beans
 * in this package it does not implement Parcelable, so it cannot be put into a Parcel directly.
 * The constructor sets each field through its public setter instead of assigning it directly. The
 * getters and setters are plain field accessors.
 */
package com.zennetra.qiai.bean;

public class LivelistEntity extends Entity{

	private String rid;// 房间号
	private String uid;// 用户ID
	private String username;// 用户昵称
	private int sex;// 性别
	private String pospic;// 海报地址
	private String linkm;// 视频地址
	private String avatar;// 头像地址
	private String time;// 时间
	/**
	 * count is kept as a String, so any arithmetic or comparison needs parsing by the caller.
	 */
	private String count;
	private String wealthrank;// 财富等级
	private String cate_name;//直播类型名
	private String cate_id;// 直播类型ID
	private String tagid;// 标签ID
	/**
	 * recordtype has no field comment. It is an int and is set last in the constructor.
	 */
	private int recordtype;
	
	/**
	 * Each value passes through its setter. Because the setters are public and not final, a
	 * subclass that overrides one will have its version run during construction, before the
	 * subclass's own fields are initialised.
	 */
	public LivelistEntity(String rid, String uid,String username, int sex,
			String pospic,String linkm,String avatar,String time,String count,String wealthrank,String cate_name,String cate_id,String tagid,int recordtype){
		this.setrid(rid);
		this.setuid(uid);
		this.setusername(username);
		this.setsex(sex);
		this.setpospic(pospic);
		this.setlinkm(linkm);
		this.setavatar(avatar);
		this.settime(time);
		this.setcount(count);
		this.setwealthrank(wealthrank);
		this.setcate_name(cate_name);
		this.setcate_id(cate_id);
		this.settagid(tagid);
		this.setrecordtype(recordtype);
	}

	/**
	 * A plain accessor pair. No check is made on the value passed to setrecordtype.
	 */
	public int getrecordtype() {
		return recordtype;
	}

	public void setrecordtype(int recordtype) {
		this.recordtype = recordtype;
	}
	public String gettagid() {
		return tagid;
	}

	public void settagid(String tagid) {
		this.tagid = tagid;
	}
	public String getcate_id() {
		return cate_id;
	}

	public void setcate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public String getcate_name() {
		return cate_name;
	}

	public void setcate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getwealthrank() {
		return wealthrank;
	}

	public void setwealthrank(String wealthrank) {
		this.wealthrank = wealthrank;
	}
	
	/**
	 * Returns the string exactly as stored. It may be null if null was passed in.
	 */
	public String getcount() {
		return count;
	}

	public void setcount(String count) {
		this.count = count;
	}
	
	public String gettime() {
		return time;
	}

	public void settime(String time) {
		this.time = time;
	}

	public String getrid() {
		return rid;
	}

	public void setrid(String rid) {
		this.rid = rid;
	}

	public String getuid() {
		return uid;
	}

	public void setuid(String uid) {
		this.uid = uid;
	}
	public String getusername() {
		return username;
	}

	public void setusername(String username) {
		this.username = username;
	}
	public int getsex() {
		return sex;
	}

	public void setsex(int sex) {
		this.sex = sex;
	}
	public String getpospic() {
		return pospic;
	}

	public void setpospic(String pospic) {
		this.pospic = pospic;
	}
	
	public String getlinkm() {
		return linkm;
	}

	public void setlinkm(String linkm) {
		this.linkm = linkm;
	}
	public String getavatar() {
		return avatar;
	}

	public void setavatar(String avatar) {
		this.avatar = avatar;
	}
}
