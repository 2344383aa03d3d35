// Stand-in for the app's web API server: the task list (taskGold), gold to silver, the share reward and the
// invite log (misc.n / misc).
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {
	/** Silver given for one gold. */
	static final int SILVER_PER_GOLD = 10;

	static void install(ApiServer s) {
		s.route("taskGold", "taskGoldList", r -> taskGoldList(s, r));
		s.route("misc.n", "gold2silver", r -> gold2silver(s, r));
		s.route("misc.n", "share", r -> share(s, r));
		s.route("misc", "getRecommends", r -> getRecommends(s, r));
	}

	/**
	 * The catalogue's tasks with this user's state: "0" not done yet (type = progress), "1" done, "2" done and its
	 * reward credited (only the share task is credited, by misc.n/share: no claim call exists).
	 */
	static JSONObject taskGoldList(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		JSONArray list = new JSONArray();
		for (int i = 0; i < s.store.tasks.length(); i++) {
			JSONObject t = s.store.tasks.getJSONObject(i);
			String alias = t.getString("alias");
			boolean done = alias.equals("bindmobile") ? a.mobile != null
					: alias.equals("uploadavatar") ? a.avatar != null
					: alias.equals("vip") ? a.vip > 0
					: alias.equals("share") && Store.now("yyyy-MM-dd").equals(a.shareDate);
			String status = !done ? "0" : alias.equals("share") ? "2" : "1";
			list.put(new JSONObject().put("name", t.getString("name")).put("alias", alias)
					.put("type", done ? "1/1" : "0/1").put("content", t.getString("content"))
					.put("credit", "奖励" + t.getInt("credit") + "积分").put("status", status)
					.put("tasktype", t.getString("tasktype")));
		}
		return ApiServer.ok(list);
	}

	/** Turns num gold into num * SILVER_PER_GOLD silver. */
	static JSONObject gold2silver(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		int num = r.i("num", 0);
		if (num <= 0)
			return ApiServer.fail("请输入正确的金币数量");
		if (num > a.gold)
			return ApiServer.fail("您的金币不足");
		a.gold -= num;
		a.silver += num * SILVER_PER_GOLD;
		return ApiServer.ok(new JSONObject()).put("gold", a.gold).put("silver", a.silver);
	}

	/** Credits the share task's points once a day. */
	static JSONObject share(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		String today = Store.now("yyyy-MM-dd");
		if (today.equals(a.shareDate))
			return ApiServer.fail("今天的分享奖励已经领取过了");
		int credit = GiftApi.find(s.store.tasks, "alias", "share").getInt("credit");
		a.shareDate = today;
		a.integral += credit;
		return ApiServer.ok(new JSONObject()).put("tips", "分享成功，获得" + credit + "积分");
	}

	/**
	 * The users who signed up with uid as their recommender. credit is the gold earned from their recharges:
	 * always 0 here, as the stand-in's payment answers unpaid.
	 */
	static JSONObject getRecommends(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		JSONArray list = new JSONArray();
		for (Account u : s.store.accounts.values()) {
			if (!a.uid.equals(u.recommend))
				continue;
			list.put(new JSONObject().put("nickname", u.nickname).put("uid", u.uid).put("avatar", UserApi.avatar(u))
					.put("sex", String.valueOf(u.sex)).put("age", String.valueOf(u.age))
					.put("vip", String.valueOf(u.vip)).put("credit", "0").put("height", "")
					.put("city", u.city == null ? "" : u.city));
		}
		return ApiServer.ok(list);
	}
}
