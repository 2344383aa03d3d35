// Stand-in for the app's web API server: the "giftGold" module (gift catalogue).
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
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.route("giftGold", "giftList", r -> giftList(s));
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
}
