// Stand-in for the app's web API server: the "misc" module (push client id).
package com.zennetra.qiai.server;

import org.json.JSONObject;

class MiscApi {
	static void install(ApiServer s) {
		s.route("misc", "setCid", r -> setCid(s, r));
	}

	/** Stores the push client id on the account; false for an unknown uid (a device without push has no cid). */
	static JSONObject setCid(ApiServer s, ApiServer.Req r) {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		a.cid = r.v("cid");
		return ApiServer.ok(new JSONObject());
	}
}
