// Stand-in for the app's web API server: one user account as the server stand-in keeps it (plain public fields).
package com.zennetra.qiai.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
	public String bindMobile; // number awaiting its code (misc/mobileCredit), or null
	public String poke; // own greeting text (misc/setPoke), or null
	// Profile texts shown on user/space ("" when not filled in); tag fields are comma lists.
	public String height = "", ask = "", qq = "", weixin = "", momo = "", lsr = "", job = "";
	public String zhao = "", ah = "", whjr = "", wm = "", gx = "", gn = "";
	public final List<String> photos = new ArrayList<>(); // album photo URLs
	public final Set<String> follows = new LinkedHashSet<>(); // uids this user follows
	public final Set<String> blacklist = new LinkedHashSet<>(); // uids this user blocks
	public String likesDate; // yyyy-MM-dd of the date requests counted in likesToday
	public int likesToday;
	public String shareDate; // yyyy-MM-dd of the last share that was credited
	public LinkedHashMap<String, String> visitors = new LinkedHashMap<>(); // who looked at this profile: uid -> time of the last look, oldest first
}
