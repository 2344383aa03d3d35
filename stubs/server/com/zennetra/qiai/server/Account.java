// Stand-in for the app's web API server: one user account as the server stand-in keeps it (plain public fields).
package com.zennetra.qiai.server;

public class Account {
	public String uid;
	public String nickname;
	public String password;
	public int sex; // 1 male, 2 female
	public String birth; // yyyy-MM-dd, or null when only the age is known
	public int age;
	public String avatar; // URL, or null (replies then hand out the "noavatar" placeholder URL)
	public String mobile; // verified (bound) number, or null
	public String model; // phone brand_model sent as "type"
	public int gold;
	public int silver;
	public int integral; // points, "credit" in replies
	public int vip; // 0 unless a test sets it
	public String cid; // push client id
	public String recommend; // uid of the inviter, or null
	public String province, city, address, lat, lng;
	public int signDay; // 1-5, day of the current sign-in run
	public String signDate; // yyyy-MM-dd of the last sign-in
	public String dateline; // sign-up time, yyyy-MM-dd HH:mm:ss
	public int height; // cm, 0 = not given
	public String ask, lsr; // profile texts (dating wish, love view), or null
	public String pokeText; // own greeting text, or null for the stand-in's default
}
