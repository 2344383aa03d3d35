// Stand-in for the app's web API server: another user's profile (user/space), follows and blacklist
// (misc/addFocus, cancalFocus, focusList, addBlackList, delBlackList), greetings and invites (message/poke), the dating
// list (love/loveList, addLove, likes), and the outside live-room list (coop/pub/getLiveList.php?act=livelist)
// answered from the rooms of catalogue.json.
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;

class ProfileApi {
	/** Date requests a day, as the app's dialog says: 3 for members, 10 for VIPs. */
	static final int LIKES = 3, VIP_LIKES = 10;

	static void install(ApiServer s) {
		try {
			// Each room's poster and avatar: a solid square in the room's catalogue colour.
			for (int i = 0; i < s.store.liveRooms.length(); i++) {
				JSONObject room = s.store.liveRooms.getJSONObject(i);
				s.keepFile("room" + room.getString("rid") + ".png",
						ApiServer.png(Integer.parseInt(room.getString("color").substring(1), 16)));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		s.route("user", "space", r -> space(s, r));
		s.route("misc", "addFocus", r -> mark(s, r, true, true));
		s.route("misc", "cancalFocus", r -> mark(s, r, true, false));
		s.route("misc", "focusList", r -> focusList(s, r));
		s.route("misc", "addBlackList", r -> mark(s, r, false, true));
		s.route("misc", "delBlackList", r -> mark(s, r, false, false));
		DiscoverApi.pokeVariants.put("inviteAlbum", r -> invite(s, r));
		DiscoverApi.pokeVariants.put("invite", r -> invite(s, r));
		s.route("love", "loveList", r -> loveList(s, r));
		s.route("love", "addLove", r -> addLove(s, r));
		s.route("love", "likes", r -> likes(s, r));
		s.route("coop/pub/getLiveList", "livelist", r -> liveList(s, r));
	}

	/** puid's profile as uid sees it: its follow and blacklist marks, contacts only for a VIP viewer. */
	static JSONObject space(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid")), a = s.store.account(r.v("puid"));
		if (me == null || a == null)
			return ApiServer.fail("用户不存在");
		if (me != a) {
			a.visitors.remove(me.uid);
			a.visitors.put(me.uid, Store.now("yyyy-MM-dd HH:mm:ss"));
		}
		boolean vip = me.vip > 0;
		JSONArray pics = new JSONArray();
		for (int i = 0; i < a.photos.size(); i++)
			pics.put(new JSONObject().put("id", String.valueOf(i + 1)).put("url", a.photos.get(i)).put("burl", a.photos.get(i)));
		JSONObject d = new JSONObject()
				.put("avatar", UserApi.avatar(a))
				.put("avatar_big", UserApi.avatar(a))
				.put("nickname", a.nickname)
				.put("sex", String.valueOf(a.sex))
				.put("age", String.valueOf(a.birth != null
						? Integer.parseInt(Store.now("yyyy")) - Integer.parseInt(a.birth.substring(0, 4)) : a.age))
				.put("height", a.height)
				.put("province", str(a.province))
				.put("city", str(a.city))
				.put("ask", a.ask)
				.put("address", str(a.address))
				.put("qq", contact(a.qq, vip))
				.put("weixin", contact(a.weixin, vip))
				.put("momo", contact(a.momo, vip))
				.put("mobile", str(a.model)) // shown as the phone model
				.put("inBlackList", me.blacklist.contains(a.uid) ? "1" : "0")
				.put("payurl", ApiServer.url("pay.php?ac=vip&uid=" + me.uid))
				.put("mvip", vip ? "1" : "0")
				.put("vip", String.valueOf(a.vip))
				.put("distance", distance(me, a))
				.put("focusType", me.follows.contains(a.uid) ? "0" : "1") // "0" = already followed
				.put("lsr", a.lsr).put("cszy", a.job)
				.put("zhao", a.zhao).put("ah", a.ah).put("whjr", a.whjr).put("wm", a.wm).put("gx", a.gx).put("gn", a.gn)
				.put("lastlogin", str(a.dateline)) // the stand-in knows no later activity than the sign-up
				.put("picnum", String.valueOf(a.photos.size()))
				.put("pics", pics);
		return ApiServer.ok(d).put("notice", new JSONArray());
	}

	/** Contacts are locked for a viewer without VIP (the page offers the pay link to unlock them). */
	private static String contact(String value, boolean vip) {
		return vip || value.isEmpty() ? value : "******";
	}

	private static String str(String v) {
		return v == null ? "" : v;
	}

	/** Great-circle distance between two positions, "" when one is unknown. */
	private static String distance(Account a, Account b) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(a.lat)), la2 = Math.toRadians(Double.parseDouble(b.lat));
			double dlng = Math.toRadians(Double.parseDouble(b.lng) - Double.parseDouble(a.lng));
			double c = Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlng)));
			return String.format("%.1fkm", 6371 * c);
		} catch (RuntimeException e) { // null or unreadable position
			return "";
		}
	}

	/** Follow (focus) or blacklist mark of uid on puid, set (on) or cleared. */
	static JSONObject mark(ApiServer s, ApiServer.Req r, boolean focus, boolean on) {
		Account me = s.store.account(r.v("uid")), a = s.store.account(r.v("puid"));
		if (me == null || a == null)
			return ApiServer.fail("用户不存在");
		if (me == a)
			return ApiServer.fail("不能对自己操作");
		Set<String> set = focus ? me.follows : me.blacklist;
		if (on ? !set.add(a.uid) : !set.remove(a.uid))
			return ApiServer.fail(focus ? (on ? "已经关注过了" : "还没有关注") : (on ? "已在黑名单中" : "不在黑名单中"));
		return ApiServer.ok(new JSONObject());
	}

	/** The users uid follows, in the order followed. */
	static JSONObject focusList(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		JSONArray list = new JSONArray();
		for (String uid : me.follows) {
			Account a = s.store.account(uid);
			list.put(new JSONObject().put("uid", a.uid).put("nickname", a.nickname).put("avatar", UserApi.avatar(a)));
		}
		return ApiServer.ok(list);
	}

	/** An invite to upload photos (t=inviteAlbum) or an avatar (t=invite), kept for puid; refused when puid has blacklisted uid. */
	static JSONObject invite(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid")), a = s.store.account(r.v("puid"));
		if (me == null || a == null)
			return ApiServer.fail("用户不存在");
		if (a.blacklist.contains(me.uid))
			return ApiServer.fail("对方已将你加入黑名单");
		String t = r.v("t");
		DiscoverApi.Message m = keep(s, me, a, t, me.nickname + (t.equals("invite") ? "邀请你上传头像" : "邀请你上传生活照"));
		return new JSONObject().put("status", true).put("mid", m.mid);
	}

	/** A message of kind t (a greeting, an invite, a date request) kept for its receiver. */
	static DiscoverApi.Message keep(ApiServer s, Account from, Account to, String t, String content) {
		DiscoverApi.Message m = new DiscoverApi.Message();
		m.mid = String.valueOf(s.store.messages.size() + 1);
		m.from = from.uid;
		m.to = to.uid;
		m.t = t;
		m.content = content;
		m.dateline = Store.now("yyyy-MM-dd HH:mm:ss");
		s.store.messages.add(m);
		return m;
	}

	/** The users signed up for dating, newest first; status false with an error when there are none. */
	static JSONObject loveList(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		JSONArray list = new JSONArray();
		for (String uid : s.store.lovers) {
			Account a = s.store.account(uid);
			list.put(new JSONObject().put("avatar", UserApi.avatar(a)).put("uid", a.uid).put("nickname", a.nickname)
					.put("distance", me == null ? "" : distance(me, a)).put("city", str(a.city)).put("sex", a.sex));
		}
		JSONObject o = new JSONObject().put("status", list.length() > 0).put("data", list);
		return list.length() > 0 ? o : o.put("error", "还没有人报名");
	}

	/** Signs uid up for dating: only with an avatar, once. */
	static JSONObject addLove(ApiServer s, ApiServer.Req r) {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		if (me.avatar == null)
			return ApiServer.fail("请先上传头像");
		if (s.store.lovers.contains(me.uid))
			return ApiServer.fail("您已经报名了");
		s.store.lovers.add(0, me.uid);
		return ApiServer.ok(new JSONObject());
	}

	/** A date request to puid, kept for puid; counted against today's allowance, num = requests left. */
	static JSONObject likes(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid")), a = s.store.account(r.v("puid"));
		if (me == null || a == null)
			return ApiServer.fail("用户不存在");
		if (me == a || me.sex == a.sex)
			return ApiServer.fail(me == a ? "不能对自己操作" : "同性之间不能约会");
		String today = Store.now("yyyy-MM-dd");
		if (!today.equals(me.likesDate)) {
			me.likesDate = today;
			me.likesToday = 0;
		}
		int allowance = me.vip > 0 ? VIP_LIKES : LIKES;
		if (me.likesToday >= allowance)
			return ApiServer.fail("您今日的约会次数已经用完");
		me.likesToday++;
		keep(s, me, a, "likes", me.nickname + "想和你约会");
		return ApiServer.ok(new JSONObject().put("num", allowance - me.likesToday));
	}

	/** The outside live list: a page (limit, page) of the catalogue's rooms with their pictures and room pages. */
	static JSONObject liveList(ApiServer s, ApiServer.Req r) throws Exception {
		JSONArray rooms = s.store.liveRooms, list = new JSONArray();
		int limit = Math.max(1, r.i("limit", 10)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
		for (int i = from; i < Math.min(rooms.length(), from + limit); i++) {
			JSONObject room = new JSONObject(rooms.getJSONObject(i).toString());
			room.remove("color");
			String pic = ApiServer.url("files/room" + room.getString("rid") + ".png");
			list.put(room.put("pospic", pic).put("avatar", pic).put("linkm", ApiServer.url("coop/room/" + room.getString("rid"))));
		}
		JSONObject o = new JSONObject().put("roomList", list);
		return list.length() > 0 ? o : o.put("error", "没有更多直播了");
	}
}
