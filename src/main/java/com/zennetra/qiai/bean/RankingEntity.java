package com.zennetra.qiai.bean;

/**
 * One user of the ranking (nearby) list; ShareLogActivity reuses it for an invited user with a
 * credit label (second constructor).
 */
public class RankingEntity extends Entity {
	private String uid;
	private String nickname;
	private String avatarUrl;
	private String isvip;
	private String city;
	private String sex;
	private String height;
	private String age;
	private String albumnum;
	private String ask;
	private String lsr;
	private String province;
	private String credit;// 返利标签, e.g. "返利：5金币"

	public RankingEntity(String uid, String nickname, String avatarUrl,
			String isvip, String city, String sex, String height, String age,
			String albumnum, String ask, String lsr, String province) {
		this.uid = uid;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.isvip = isvip;
		this.city = city;
		this.sex = sex;
		this.height = height;
		this.age = age;
		this.albumnum = albumnum;
		this.ask = ask;
		this.lsr = lsr;
		this.province = province;
	}

	/**
	 * Invited-user form (ShareLogActivity): the 12th String is the credit label. The three ints
	 * (0 at the one caller) are read by nobody.
	 */
	public RankingEntity(String uid, String nickname, String avatarUrl,
			String isvip, String city, String sex, String height, String age,
			String albumnum, String ask, String lsr, String credit, int i1,
			int i2, int i3) {
		this(uid, nickname, avatarUrl, isvip, city, sex, height, age,
				albumnum, ask, lsr, "");
		this.credit = credit;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getIsvip() {
		return isvip;
	}

	public String getCity() {
		return city;
	}

	public String getAge() {
		return age;
	}

	public String getCredit() {
		return credit;
	}
}
