package com.zennetra.qiai.bean;

/**
 * One recent visitor (TagMe) or photo thumbnail (UserInfoActivity): uid and avatar url. The 2nd,
 * 4th and 5th Strings are "" at every caller.
 */
public class VisitorEntity extends Entity {
	private String uid;
	private String nickname;
	private String avatarUrl;
	private String s4;
	private String s5;
	private String dateline;// 访问时间

	public VisitorEntity(String uid, String nickname, String avatarUrl,
			String s4, String s5, String dateline) {
		this.uid = uid;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.s4 = s4;
		this.s5 = s5;
		this.dateline = dateline;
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
}
