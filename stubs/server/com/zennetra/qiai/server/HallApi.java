// Stand-in for the app's web API server: the hall tab's modules "broad" (broadcast feed, tags, posting),
// "game" (rock-paper-scissors: open, join, list, log) and "videoGold" (the ordered video list).
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HallApi {
	static final int VIDEO_PAGE = 20;

	static void install(ApiServer s) {
		s.route("broad", "broadList", r -> broadList(s, false));
		s.route("broad", "broadListTop", r -> broadList(s, true));
		s.route("broad", "getBroadTag", r -> getBroadTag(s));
		s.route("broad", "postBroad", r -> postBroad(s, r));
		s.route("game", "gameList", r -> gameList(s, r));
		s.route("game", "addGame", r -> addGame(s, r));
		s.route("game", "applyGame", r -> applyGame(s, r));
		s.route("game", "gameLog", r -> gameLog(s, r));
		s.route("videoGold", "videoListOrder", r -> videoListOrder(s, r));
	}

	/** The feed, newest first; the top list holds only the pinned (gold-paid) broadcasts. */
	static JSONObject broadList(ApiServer s, boolean top) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = s.store.broads.size() - 1; i >= 0; i--) {
			JSONObject b = s.store.broads.get(i);
			if (!top || b.getInt("top") == 1)
				list.put(b);
		}
		return ApiServer.ok(list);
	}

	/** Tag texts for men (broad1) and for women (broad2), and the two prices. */
	static JSONObject getBroadTag(ApiServer s) throws Exception {
		JSONArray men = new JSONArray(), women = new JSONArray();
		for (int i = 0; i < s.store.broadTags.length(); i++) {
			JSONObject t = s.store.broadTags.getJSONObject(i);
			(t.getInt("sex") == 1 ? men : women).put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
		}
		return ApiServer.ok(new JSONObject()).put("broad1", men).put("broad2", women)
				.put("sendbroadGold", s.store.settings.getString("sendbroadgold"))
				.put("sendbroadSilver", s.store.settings.getString("sendbroadsilver"));
	}

	/** Posts tag `option` as a broadcast, paid in silver (top 0) or in gold (top 1, pinned to the carousel). */
	static JSONObject postBroad(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		JSONObject tag = null;
		for (int i = 0; i < s.store.broadTags.length(); i++)
			if (String.valueOf(s.store.broadTags.getJSONObject(i).getInt("id")).equals(r.v("option")))
				tag = s.store.broadTags.getJSONObject(i);
		if (tag == null)
			return ApiServer.fail("请选择要发送的内容！");
		boolean gold = r.i("top", 0) == 1;
		int price = s.store.settings.getInt(gold ? "sendbroadgold" : "sendbroadsilver");
		if (!pay(a, gold ? 1 : 2, price))
			return ApiServer.fail(gold ? "金币不足" : "银币不足");
		s.store.broads.add(new JSONObject()
				.put("id", String.valueOf(s.store.broads.size() + 1))
				.put("uid", a.uid).put("unickname", a.nickname).put("avatar", UserApi.avatar(a))
				.put("sex", a.sex).put("vip", a.vip).put("buy", 0)
				.put("touid", "").put("tnickname", "")
				.put("type", "normal").put("content", tag.getString("name")).put("ext", "")
				.put("top", gold ? 1 : 0).put("color", gold ? "RED" : "BLACK").put("status", "1")
				.put("dateline", String.valueOf(System.currentTimeMillis() / 1000)));
		return balances(ApiServer.ok(new JSONObject()), a);
	}

	/** All games, newest first (status "0" open, "1" decided), and the caller's balances. */
	static JSONObject gameList(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在").put("gold", 0).put("silver", 0);
		JSONArray list = new JSONArray();
		for (int i = s.store.games.size() - 1; i >= 0; i--) {
			Store.Game g = s.store.games.get(i);
			Account a = s.store.account(g.uid);
			list.put(new JSONObject().put("id", String.valueOf(g.id)).put("uid", g.uid).put("amount", g.amount)
					.put("type", String.valueOf(g.type)).put("status", g.result < 0 ? "0" : "1")
					.put("nickname", a.nickname).put("avatar", UserApi.avatar(a)).put("dateline", g.dateline));
		}
		return balances(ApiServer.ok(list), me);
	}

	/** Opens a game: coin type 1 gold / 2 silver, stake level 1-3 (coins from the settings), hand 1-3. */
	static JSONObject addGame(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		int type = r.i("type", 0), level = r.i("amount", 0), hand = r.i("option", 0);
		if (a == null)
			return ApiServer.fail("用户不存在");
		if (type < 1 || type > 2 || level < 1 || level > 3 || hand < 1 || hand > 3)
			return ApiServer.fail("参数错误");
		Store.Game g = new Store.Game();
		g.type = type;
		g.amount = s.store.settings.getJSONArray(type == 1 ? "gameGold" : "gameSilver").getInt(level - 1);
		if (!pay(a, type, g.amount))
			return ApiServer.fail(type == 1 ? "金币不足" : "银币不足");
		g.id = s.store.games.size() + 1;
		g.uid = a.uid;
		g.option = hand;
		g.result = -1;
		g.dateline = String.valueOf(System.currentTimeMillis() / 1000);
		s.store.games.add(g);
		return balances(ApiServer.ok(new JSONObject()), a);
	}

	/**
	 * Joins open game `id` with hand `result` (1 cloth, 2 scissors, 3 stone), paying the same stake; the two
	 * hands decide at once: the winner takes both stakes, a draw gives each his own back.
	 */
	static JSONObject applyGame(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		int id = r.i("id", 0), hand = r.i("result", 0);
		Store.Game g = id >= 1 && id <= s.store.games.size() ? s.store.games.get(id - 1) : null;
		if (a == null)
			return ApiServer.fail("用户不存在");
		if (g == null || g.result >= 0)
			return ApiServer.fail("该局已结束");
		if (g.uid.equals(a.uid))
			return ApiServer.fail("不能和自己猜拳");
		if (hand < 1 || hand > 3)
			return ApiServer.fail("请选择要出的拳！");
		if (!pay(a, g.type, g.amount))
			return ApiServer.fail(g.type == 1 ? "金币不足" : "银币不足");
		g.touid = a.uid;
		g.hand = hand;
		g.result = hand == g.option ? 0 : beats(g.option, hand) ? 2 : 1;
		Account creator = s.store.account(g.uid);
		if (g.result == 0) {
			pay(creator, g.type, -g.amount);
			pay(a, g.type, -g.amount);
		} else {
			pay(g.result == 2 ? creator : a, g.type, -2 * g.amount);
		}
		return balances(ApiServer.ok(new JSONObject()), a);
	}

	/** The caller's games, newest first: result "0" open or draw, "2" the creator won, "1" the joiner won. */
	static JSONObject gameLog(ApiServer s, ApiServer.Req r) throws Exception {
		String uid = r.v("uid");
		if (s.store.account(uid) == null)
			return ApiServer.fail("用户不存在");
		String[] hands = { "", "布", "剪刀", "石头" };
		JSONArray list = new JSONArray();
		for (int i = s.store.games.size() - 1; i >= 0; i--) {
			Store.Game g = s.store.games.get(i);
			if (!uid.equals(g.uid) && !uid.equals(g.touid))
				continue;
			String coin = g.amount + (g.type == 1 ? "金币" : "银币");
			String title = g.result < 0 ? "等待应战" : g.result == 0 ? "平局" : (g.result == 2) == uid.equals(g.uid) ? "胜" : "负";
			String content = g.result < 0 ? "下注" + coin + "，您出" + hands[g.option]
					: s.store.account(g.uid).nickname + "出" + hands[g.option] + "，" + s.store.account(g.touid).nickname
							+ "出" + hands[g.hand] + "，赌注" + coin;
			list.put(new JSONObject().put("gameid", String.valueOf(g.id)).put("uid", g.uid)
					.put("touid", g.touid == null ? "" : g.touid).put("title", title).put("content", content)
					.put("dateline", g.dateline).put("result", String.valueOf(Math.max(g.result, 0))));
		}
		return ApiServer.ok(list);
	}

	/** Listed videos (past review), most played first (type "3", the only order the app asks for), 20 a page. */
	static JSONObject videoListOrder(ApiServer s, ApiServer.Req r) throws Exception {
		List<DiscoverApi.Video> videos = new ArrayList<>();
		for (DiscoverApi.Video v : s.store.videos)
			if (v.status == 1)
				videos.add(v);
		videos.sort((x, y) -> y.view - x.view);
		int from = (Math.max(r.i("page", 1), 1) - 1) * VIDEO_PAGE;
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(from + VIDEO_PAGE, videos.size()); i++) {
			DiscoverApi.Video v = videos.get(i);
			Account a = s.store.account(v.uid);
			list.put(new JSONObject().put("username", a.nickname).put("uid", a.uid).put("cover", v.cover)
					.put("description", v.description).put("view", String.valueOf(v.view))
					.put("vid", v.vid).put("city", a.city == null ? "" : a.city).put("avatar", UserApi.avatar(a)));
		}
		return ApiServer.ok(list);
	}

	/** Cloth (1) beats stone (3), scissors (2) beat cloth (1), stone (3) beats scissors (2). */
	static boolean beats(int a, int b) {
		return a == 1 && b == 3 || a == 2 && b == 1 || a == 3 && b == 2;
	}

	/** Takes amount (a negative one credits) in gold (type 1) or silver; false when the balance is short. */
	static boolean pay(Account a, int type, int amount) {
		if ((type == 1 ? a.gold : a.silver) < amount)
			return false;
		if (type == 1)
			a.gold -= amount;
		else
			a.silver -= amount;
		return true;
	}

	static JSONObject balances(JSONObject reply, Account a) throws Exception {
		return reply.put("gold", a.gold).put("silver", a.silver);
	}
}
