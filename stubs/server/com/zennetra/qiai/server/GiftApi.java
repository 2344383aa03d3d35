// Stand-in for the app's web API server: the "giftGold" module (gift catalogue, giving gifts and their log,
// the exchange shop where points buy items).
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftApi {
	static void install(ApiServer s) {
		try {
			// Each gift's picture: a solid square in the gift's catalogue colour.
			for (int i = 0; i < s.store.gifts.length(); i++) {
				JSONObject g = s.store.gifts.getJSONObject(i);
				s.keepFile("gift" + g.getString("id") + ".png",
						ApiServer.png(Integer.parseInt(g.getString("color").substring(1), 16)));
			}
			for (int i = 0; i < s.store.shop.length(); i++) {
				JSONObject g = s.store.shop.getJSONObject(i);
				s.keepFile("shop" + g.getString("id") + ".png",
						ApiServer.png(Integer.parseInt(g.getString("color").substring(1), 16)));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.route("giftGold", "giftList", r -> giftList(s));
		s.route("giftGold", "giveGift", r -> giveGift(s, r));
		s.route("giftGold", "myGift", r -> myGift(s, r));
		s.route("giftGold", "giftExchangeList", r -> giftExchangeList(s));
		s.route("giftGold", "addGiftLog", r -> addGiftLog(s, r));
	}

	static JSONObject giftList(ApiServer s) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < s.store.gifts.length(); i++) {
			JSONObject g = s.store.gifts.getJSONObject(i);
			list.put(new JSONObject()
					.put("id", g.getString("id"))
					.put("name", g.getString("name"))
					.put("pic", pic(g))
					.put("type", g.getInt("type"))
					.put("amount", g.getInt("amount"))
					.put("credit", g.getInt("credit"))
					.put("flag", g.getInt("flag")));
		}
		return ApiServer.ok(list);
	}

	static String pic(JSONObject gift) throws Exception {
		return ApiServer.url("files/gift" + gift.getString("id") + ".png");
	}

	static JSONObject find(JSONArray list, String key, String value) throws Exception {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString(key).equals(value))
				return list.getJSONObject(i);
		return null;
	}

	/** uid gives puid the gift: its price leaves the giver's gold (type 1) or silver, its points go to the receiver. */
	static JSONObject giveGift(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid")), p = s.store.account(r.v("puid"));
		JSONObject g = find(s.store.gifts, "id", r.p("giftid", ""));
		if (a == null || p == null)
			return ApiServer.fail("用户不存在");
		if (g == null)
			return ApiServer.fail("礼物不存在");
		int amount = g.getInt("amount");
		if (g.getInt("type") == 1 ? a.gold < amount : a.silver < amount)
			return ApiServer.fail(g.getInt("type") == 1 ? "您的金币不足，请充值" : "您的银币不足");
		if (g.getInt("type") == 1)
			a.gold -= amount;
		else
			a.silver -= amount;
		p.integral += g.getInt("credit");
		s.store.giftLog.add(new JSONObject().put("id", String.valueOf(s.store.giftLog.size() + 1))
				.put("giftid", g.getString("id")).put("uid", a.uid).put("puid", p.uid)
				.put("dateline", Store.now("yyyy-MM-dd HH:mm:ss")));
		return ApiServer.ok(new JSONObject()).put("gold", a.gold).put("silver", a.silver)
				.put("filepath", pic(g)).put("giftname", g.getString("name"));
	}

	/** The gifts puid (else uid) sent (type 1) or received (type 2), newest first; username is the other party. */
	static JSONObject myGift(ApiServer s, ApiServer.Req r) throws Exception {
		String who = r.v("puid") != null ? r.v("puid") : r.v("uid");
		if (s.store.account(who) == null)
			return ApiServer.fail("用户不存在");
		boolean sent = r.i("type", 2) == 1;
		JSONArray list = new JSONArray();
		for (int i = s.store.giftLog.size() - 1; i >= 0; i--) {
			JSONObject e = s.store.giftLog.get(i);
			if (!who.equals(e.getString(sent ? "uid" : "puid")))
				continue;
			JSONObject g = find(s.store.gifts, "id", e.getString("giftid"));
			list.put(new JSONObject().put("gid", e.getString("id")).put("uid", e.getString("uid"))
					.put("puid", e.getString("puid")).put("dateline", e.getString("dateline"))
					.put("username", s.store.account(e.getString(sent ? "puid" : "uid")).nickname)
					.put("name", g.getString("name")).put("pic", pic(g)).put("type", g.getInt("type"))
					.put("amount", g.getInt("amount")).put("credit", g.getInt("credit")));
		}
		return ApiServer.ok(list);
	}

	/** The exchange items; hits counts the exchanges made of each. */
	static JSONObject giftExchangeList(ApiServer s) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < s.store.shop.length(); i++) {
			JSONObject g = s.store.shop.getJSONObject(i);
			int hits = 0;
			for (JSONObject e : s.store.exchangeLog)
				if (e.getString("eid").equals(g.getString("id")))
					hits++;
			list.put(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name"))
					.put("pic", ApiServer.url("files/shop" + g.getString("id") + ".png"))
					.put("price", g.getString("price")).put("credit", g.getString("credit"))
					.put("hits", String.valueOf(hits)));
		}
		return ApiServer.ok(list);
	}

	/** Records an exchange request and spends the item's points. */
	static JSONObject addGiftLog(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		JSONObject g = find(s.store.shop, "id", r.p("eid", ""));
		if (a == null)
			return ApiServer.fail("用户不存在");
		if (g == null)
			return ApiServer.fail("商品不存在");
		if (r.v("username") == null || r.v("phone") == null)
			return ApiServer.fail("请填写姓名和手机号码");
		int credit = Integer.parseInt(g.getString("credit"));
		if (a.integral < credit)
			return ApiServer.fail("您的积分不足");
		a.integral -= credit;
		s.store.exchangeLog.add(new JSONObject().put("eid", g.getString("id")).put("uid", a.uid)
				.put("username", r.v("username")).put("phone", r.v("phone")).put("address", r.p("address", ""))
				.put("dateline", Store.now("yyyy-MM-dd HH:mm:ss")));
		return ApiServer.ok(new JSONObject()).put("tips", "兑换成功，消耗" + credit + "积分，我们会尽快为您处理");
	}
}
