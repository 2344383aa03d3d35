package com.zennetra.qiai.bean;

/**
 * One row of the moving (feed) list; the video lists reuse it for a video (see the second constructor).
 */
public class MovingEntity extends Entity {
	private String uid;
	private String nickname;
	private String avatarUrl;
	private String isvip;
	private String city;
	private String sex;
	private String height;
	private String age;
	private String photoNum;
	private String tips;
	private String content;
	private String photoDate;// 照片 JSON 数组文本
	private String type;
	private String rose;// 积分; set by no constructor

	public MovingEntity(String uid, String nickname, String avatarUrl,
			String isvip, String city, String sex, String height, String age,
			String photoNum, String tips, String content, String photoDate,
			String type) {
		this.uid = uid;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.isvip = isvip;
		this.city = city;
		this.sex = sex;
		this.height = height;
		this.age = age;
		this.photoNum = photoNum;
		this.tips = tips;
		this.content = content;
		this.photoDate = photoDate;
		this.type = type;
	}

	/**
	 * Video form (TagVideo, VideoFlList): the cover goes in avatarUrl, the avatar in isvip, the
	 * play count in photoNum and the vid in tips. The last int (1 at both callers) is read by nobody.
	 */
	public MovingEntity(String uid, String nickname, String avatarUrl,
			String isvip, String city, String sex, String height, String age,
			String photoNum, String tips, String content, String photoDate,
			String type, int video) {
		this(uid, nickname, avatarUrl, isvip, city, sex, height, age,
				photoNum, tips, content, photoDate, type);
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

	public String getSex() {
		return sex;
	}

	public String getHeight() {
		return height;
	}

	public String getAge() {
		return age;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public String getTips() {
		return tips;
	}

	public String getContent() {
		return content;
	}

	public String getPhotoDate() {
		return photoDate;
	}

	public String getType() {
		return type;
	}

	public String getRose() {
		return rose;
	}
}
