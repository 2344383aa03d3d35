// Stand-in for the app's web API server: the "user" module (sign-up key, quick sign-up, login).
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

class UserApi {
	static void install(ApiServer s) {
		s.route("user", "getMhash", r -> ApiServer.ok(new JSONObject().put("mhash", Store.randomHex(32))));
		s.route("user", "registerNew", r -> registerNew(s, r));
		s.route("user", "login", r -> login(s, r));
	}

	/** Quick sign-up: sex 1 (male, no nickname: the server names him) or 2 (female, nickname and age given). */
	static JSONObject registerNew(ApiServer s, ApiServer.Req r) throws Exception {
		int sex = r.i("sex", 0);
		if (sex != 1 && sex != 2)
			return ApiServer.fail("性别错误");
		Account a = s.store.newAccount();
		a.sex = sex;
		a.nickname = r.v("nickname") != null ? r.v("nickname") : "用户" + a.uid;
		a.age = r.i("birth", 0);
		SignUpApi.place(a, r);
		return signUp(s, a);
	}

	/**
	 * Finishes a new account (password, starting balances, today's sign-in as day 1 with its silver credited)
	 * and replies with it.
	 */
	static JSONObject signUp(ApiServer s, Account a) throws Exception {
		JSONObject set = s.store.settings;
		JSONArray sign = set.getJSONArray("sign");
		if (a.password == null)
			a.password = String.format("%06d", Store.RANDOM.nextInt(1000000));
		a.gold = set.getInt("startGold");
		a.silver = set.getInt("startSilver") + sign.getInt(0);
		a.signDay = 1;
		a.signDate = Store.now("yyyy-MM-dd");
		return reply(s, a);
	}

	/** Login by uid or bound mobile number and password; the reply is the sign-up reply of the account as it stands. */
	static JSONObject login(ApiServer s, ApiServer.Req r) throws Exception {
		String name = r.v("username");
		Account a = name == null ? null : s.store.account(name) != null ? s.store.account(name) : SignUpApi.byMobile(s, name);
		if (a == null || a.password == null || !a.password.equals(r.v("password")))
			return ApiServer.fail("账号或密码错误");
		return reply(s, a);
	}

	/**
	 * The reply the Register* and login screens read: the account (with its sex and VIP state) and a new hash, the
	 * sign-in rewards and day.
	 */
	static JSONObject reply(ApiServer s, Account a) throws Exception {
		JSONObject set = s.store.settings;
		JSONArray sign = set.getJSONArray("sign");
		JSONObject data = new JSONObject()
				.put("nickname", a.nickname)
				.put("uid", a.uid)
				.put("avatar", avatar(a))
				.put("password", a.password)
				.put("sex", a.sex)
				.put("vip", a.vip)
				.put("hash", Store.randomHex(32))
				.put("gold", a.gold)
				.put("silver", a.silver)
				.put("credit", a.integral)
				.put("sendbroadgold", set.getInt("sendbroadgold"))
				.put("sendbroadsilver", set.getInt("sendbroadsilver"))
				.put("sharemsg", set.getString("sharemsg"));
		JSONObject days = new JSONObject();
		for (int i = 0; i < sign.length(); i++)
			days.put(String.valueOf(i + 1), sign.getString(i));
		return ApiServer.ok(data).put("sign", days).put("sign_day", String.valueOf(a.signDay));
	}

	/** The user's avatar URL; without one the placeholder under a name containing "noavatar". */
	static String avatar(Account a) {
		return a.avatar != null ? a.avatar : ApiServer.url("files/noavatar.png");
	}
}
