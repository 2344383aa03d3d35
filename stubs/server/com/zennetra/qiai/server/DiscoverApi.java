// Stand-in for the app's web API server: the discover side (user/near, user/feedList, user/roseTop), greetings
// (message/poke, message/batchPoke) and the users' videos (video/*). Lists come from the accounts, feed items and
// uploads the Store holds; uploaded videos and covers are kept and served under /files/.
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverApi {
	/** Rows per page of the paged lists. */
	static final int PAGE = 10;
	/** The greeting sent when the sender has set none (misc/setPoke). */
	static final String GREETING = "你好，很高兴认识你！";

	/** One greeting, kept for its receiver. */
	public static class Message {
		public String mid, from, to, content, dateline, t;
	}

	/** A user's video; status 0 = under review, 1 = passed (listed in video/videoList). */
	public static class Video {
		public String vid, uid, url, cover, description;
		public int view, status;
	}

	/** One item of the activity feed: type "uploadphoto" carries photos{url, burl, picid}, others a text. */
	public static class Feed {
		public String uid, type, tips, content;
		public JSONArray photos = new JSONArray();
	}

	/** Handlers of message/poke for other values of `t`; any t not here is a plain greeting. */
	static final Map<String, ApiServer.Handler> pokeVariants = new HashMap<>();

	static void install(ApiServer s) {
		s.route("user", "near", r -> near(s, r));
		s.route("user", "feedList", r -> feedList(s, r));
		s.route("user", "roseTop", r -> roseTop(s, r));
		s.route("message", "poke", r -> {
			ApiServer.Handler variant = r.v("t") == null ? null : pokeVariants.get(r.v("t"));
			return variant != null ? variant.handle(r) : poke(s, r, r.p("puid", "").split(","));
		});
		s.route("message", "batchPoke", r -> poke(s, r, r.p("puid", "").split(",")));
		s.route("video", "uploadVideo", r -> uploadVideo(s, r));
		s.route("video", "getVideo", r -> getVideo(s, r));
		s.route("video", "deleteVideo", r -> deleteVideo(s, r));
		s.route("video", "videoList", r -> videoList(s));
	}

	/** Adds an item to the feed, as the user's own action would. */
	public static Feed post(Store st, Account a, String type, String tips, String content, String... photoUrls) throws Exception {
		Feed f = new Feed();
		f.uid = a.uid;
		f.type = type;
		f.tips = tips;
		f.content = content;
		for (String url : photoUrls)
			f.photos.put(new JSONObject().put("url", url).put("burl", url).put("picid", String.valueOf(photoCount(st, a) + f.photos.length() + 1)));
		st.feed.add(f);
		return f;
	}

	/** Photos the user has put in the album (their "uploadphoto" feed items). */
	static int photoCount(Store st, Account a) {
		int n = 0;
		for (Feed f : st.feed)
			if (f.uid.equals(a.uid))
				n += f.photos.length();
		return n;
	}

	/**
	 * The users (other than me) matching sex (0 all, 1, 2) and zone (0 all, 1 my city, 2 my province; a zone I have
	 * no place for filters nothing), ordered by no (0 activity: last sign-in, then newest; 1 with avatar first;
	 * 2 most photos first).
	 */
	static List<Account> users(Store st, Account me, ApiServer.Req r) {
		int sex = r.i("sex", 0), zone = r.i("zone", 0);
		List<Account> list = new ArrayList<>();
		for (Account a : st.accounts.values()) {
			if (a == me || sex != 0 && a.sex != sex)
				continue;
			if (zone == 1 && me.city != null && !me.city.equals(a.city)
					|| zone == 2 && me.province != null && !me.province.equals(a.province))
				continue;
			list.add(a);
		}
		Comparator<Account> newest = Comparator.comparing((Account a) -> a.signDate == null ? "" : a.signDate)
				.thenComparing(a -> a.dateline).thenComparing(a -> Integer.parseInt(a.uid)).reversed();
		switch (r.i("no", 0)) {
		case 1:
			list.sort(Comparator.comparing((Account a) -> a.avatar == null).thenComparing(newest));
			break;
		case 2:
			list.sort(Comparator.comparing((Account a) -> -photoCount(st, a)).thenComparing(newest));
			break;
		default:
			list.sort(newest);
		}
		return list;
	}

	static <T> List<T> page(List<T> all, ApiServer.Req r) {
		int from = (Math.max(r.i("page", 1), 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE, all.size()));
	}

	static String str(String v) {
		return v == null ? "" : v;
	}

	static boolean greeted(Store st, String from, String to) {
		for (Message m : st.messages)
			if (m.from.equals(from) && m.to.equals(to))
				return true;
		return false;
	}

	/** A page of users; buids = the ones of the page not greeted yet (the one-key greeting's list). */
	static JSONObject near(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		JSONArray data = new JSONArray();
		List<String> buids = new ArrayList<>();
		for (Account a : page(users(s.store, me, r), r)) {
			data.put(new JSONObject()
					.put("nickname", a.nickname).put("uid", a.uid).put("avatar", UserApi.avatar(a))
					.put("sex", String.valueOf(a.sex)).put("age", String.valueOf(a.age)).put("vip", String.valueOf(a.vip))
					.put("province", str(a.province)).put("height", a.height).put("city", str(a.city))
					.put("albumnum", String.valueOf(photoCount(s.store, a))).put("ask", str(a.ask)).put("lsr", str(a.lsr)));
			if (!greeted(s.store, me.uid, a.uid))
				buids.add(a.uid);
		}
		return ApiServer.ok(data).put("buids", String.join(",", buids)).put("tips", "这里的人都打过招呼了");
	}

	/** A page of feed items of the users matching the filters (as user/near), newest first within each poster rank. */
	static JSONObject feedList(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		List<Account> users = users(s.store, me, r);
		List<Feed> items = new ArrayList<>();
		for (int i = s.store.feed.size() - 1; i >= 0; i--)
			if (users.contains(s.store.account(s.store.feed.get(i).uid)))
				items.add(s.store.feed.get(i));
		if (r.i("no", 0) != 0) // ordered by poster; the sort is stable, so each poster's items stay newest first
			items.sort(Comparator.comparing((Feed f) -> users.indexOf(s.store.account(f.uid))));
		JSONArray data = new JSONArray();
		for (Feed f : page(items, r)) {
			Account a = s.store.account(f.uid);
			JSONObject o = new JSONObject()
					.put("nickname", a.nickname).put("uid", a.uid).put("avatar", UserApi.avatar(a))
					.put("sex", String.valueOf(a.sex)).put("vip", String.valueOf(a.vip)).put("tips", f.tips)
					.put("age", String.valueOf(a.age)).put("height", a.height).put("city", str(a.city))
					.put("photo", String.valueOf(photoCount(s.store, a))).put("type", f.type);
			if ("uploadphoto".equals(f.type))
				o.put("photos", f.photos);
			else
				o.put("content", str(f.content));
			data.put(o);
		}
		return ApiServer.ok(data).put("notice", new JSONArray());
	}

	/** Users of the given sex ranked by the points their gifts brought them (roses), a page at a time. */
	static JSONObject roseTop(ApiServer s, ApiServer.Req r) throws Exception {
		int sex = r.i("sex", 1);
		List<Account> list = new ArrayList<>();
		for (Account a : s.store.accounts.values())
			if (a.sex == sex)
				list.add(a);
		list.sort(Comparator.comparing((Account a) -> -a.integral).thenComparing(a -> Integer.parseInt(a.uid)));
		JSONArray data = new JSONArray();
		for (Account a : page(list, r))
			data.put(new JSONObject()
					.put("nickname", a.nickname).put("uid", a.uid).put("avatar", UserApi.avatar(a))
					.put("sex", a.sex).put("vip", a.vip).put("rose", String.valueOf(a.integral))
					.put("height", a.height.isEmpty() ? 0 : Integer.parseInt(a.height)).put("age", a.age).put("city", str(a.city))
					.put("albumnum", photoCount(s.store, a)).put("rank", list.indexOf(a) + 1));
		return ApiServer.ok(data);
	}

	/** Greets each listed user with the sender's greeting; mid and uids are comma lists paired by position. */
	static JSONObject poke(ApiServer s, ApiServer.Req r, String[] puids) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		List<String> mids = new ArrayList<>(), uids = new ArrayList<>();
		String now = Store.now("yyyy-MM-dd HH:mm:ss");
		String content = me.poke != null ? me.poke : GREETING;
		for (String puid : puids) {
			Account to = s.store.account(puid.trim());
			if (to == null || to == me)
				continue;
			if (to.blacklist.contains(me.uid)) {
				if (puids.length == 1)
					return ApiServer.fail("对方已将你加入黑名单");
				continue;
			}
			mids.add(ProfileApi.keep(s, me, to, r.v("t"), content).mid);
			uids.add(to.uid);
		}
		if (uids.isEmpty())
			return ApiServer.fail("对方不存在");
		return new JSONObject().put("status", true).put("mid", String.join(",", mids))
				.put("dateline", now).put("uids", String.join(",", uids)).put("msg", content);
	}

	static Video videoOf(Store st, String uid) {
		for (Video v : st.videos)
			if (v.uid.equals(uid))
				return v;
		return null;
	}

	/** Keeps the uploaded video and its cover as the user's one video (replacing an older one), under review. */
	static JSONObject uploadVideo(ApiServer s, ApiServer.Req r) throws Exception {
		Account me = s.store.account(r.v("uid"));
		if (me == null)
			return ApiServer.fail("用户不存在");
		byte[] file = r.files.get("file"), cover = r.files.get("cover");
		if (file == null || file.length == 0 || cover == null)
			return ApiServer.fail("请选择视频和封面");
		Video old = videoOf(s.store, me.uid);
		if (old != null)
			remove(s, old);
		Video v = new Video();
		v.vid = String.valueOf(++s.store.lastVid);
		v.uid = me.uid;
		v.url = s.keepFile("video" + v.vid + ".mp4", file);
		v.cover = s.keepFile("cover" + v.vid + ".jpg", cover);
		v.description = str(r.v("description"));
		s.store.videos.add(v);
		return new JSONObject().put("status", true);
	}

	static JSONObject getVideo(ApiServer s, ApiServer.Req r) throws Exception {
		Video v = videoOf(s.store, r.v("uid"));
		if (v == null)
			return ApiServer.fail("还没有上传视频");
		return ApiServer.ok(new JSONObject().put("url", v.url).put("vid", v.vid).put("status", v.status)
				.put("cover", v.cover).put("description", v.description).put("view", String.valueOf(v.view)));
	}

	static JSONObject deleteVideo(ApiServer s, ApiServer.Req r) throws Exception {
		Video v = videoOf(s.store, r.v("uid"));
		if (v == null || !v.vid.equals(r.v("vid")))
			return ApiServer.fail("视频不存在");
		remove(s, v);
		return new JSONObject().put("status", true);
	}

	/** Drops the video and no longer serves its files. */
	static void remove(ApiServer s, Video v) {
		s.store.videos.remove(v);
		s.dropFile(v.url);
		s.dropFile(v.cover);
	}

	/** The videos that passed review, newest first. */
	static JSONObject videoList(ApiServer s) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = s.store.videos.size() - 1; i >= 0; i--) {
			Video v = s.store.videos.get(i);
			Account a = s.store.account(v.uid);
			if (v.status != 1 || a == null)
				continue;
			data.put(new JSONObject().put("username", a.nickname).put("uid", a.uid).put("cover", v.cover)
					.put("description", v.description).put("view", String.valueOf(v.view)).put("vid", v.vid)
					.put("city", str(a.city)).put("avatar", UserApi.avatar(a)));
		}
		return ApiServer.ok(data);
	}
}
