// Stand-in for the app's web API server: the own-profile calls (user/mySpace with its visitors and the VIP marquee,
// user/uploadAvatar), the position (misc/updatePosition), the update check (misc/getVersion) and the VIP and gold pay pages.
package com.zennetra.qiai.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class MeApi {
	/** Longest side of the medium and the small avatar. */
	static final int MEDIUM = 200, SMALL = 64;
	private static int uploads;

	static void install(ApiServer s) {
		s.route("user", "mySpace", r -> mySpace(s, r));
		s.route("user", "uploadAvatar", r -> uploadAvatar(s, r));
		s.route("misc", "updatePosition", r -> updatePosition(s, r));
		s.route("misc", "getVersion", r -> ApiServer.ok(version(s)));
		// The VIP and gold pay pages (payurl, the app's pay URLs): no payment service here, so they answer unpaid.
		s.route("pay", "vip", r -> ApiServer.fail("未开通在线支付"));
		s.route("pay", "gold", r -> ApiServer.fail("未开通在线支付"));
	}

	/** The own profile: VIP flag and group, the visitors (latest first) and the VIP members' marquee. */
	static JSONObject mySpace(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		JSONArray lookme = new JSONArray();
		List<Map.Entry<String, String>> looks = new ArrayList<>(a.visitors.entrySet());
		for (int i = looks.size() - 1; i >= 0; i--) {
			Account v = s.store.account(looks.get(i).getKey());
			lookme.put(new JSONObject().put("uid", looks.get(i).getKey()).put("nickname", v == null ? "" : v.nickname)
					.put("avatar", v == null ? ApiServer.url("files/noavatar.png") : UserApi.avatar(v))
					.put("dateline", looks.get(i).getValue()));
		}
		JSONObject data = new JSONObject()
				.put("nickname", a.nickname)
				.put("uid", a.uid)
				.put("avatar", UserApi.avatar(a))
				.put("sex", String.valueOf(a.sex))
				.put("mvip", String.valueOf(a.vip))
				.put("group", a.vip > 0 ? "VIP会员" : "普通会员")
				.put("lookmenum", String.valueOf(a.visitors.size()))
				.put("payurl", ApiServer.url("pay.php?ac=vip&uid=" + a.uid))
				.put("lookme", lookme);
		JSONArray notice = new JSONArray();
		for (Account m : s.store.accounts.values())
			if (m.vip > 0)
				notice.put(new JSONObject().put("content", m.nickname + " 已开通VIP会员"));
		return ApiServer.ok(data).put("notice", notice);
	}

	/** Keeps the uploaded image as the user's avatar, in a medium and a small size, and returns both URLs. */
	static JSONObject uploadAvatar(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		byte[] file = r.files.get("file");
		BufferedImage img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
		if (img == null)
			return ApiServer.fail("请上传图片");
		String name = "avatar" + a.uid + "_" + (++uploads);
		String mavatar = s.keepFile(name + "_m.png", scaled(img, MEDIUM));
		String savatar = s.keepFile(name + "_s.png", scaled(img, SMALL));
		a.avatar = mavatar;
		return ApiServer.ok(new JSONObject().put("mavatar", mavatar).put("savatar", savatar));
	}

	/** The image as PNG, scaled down so its longer side is at most max. */
	static byte[] scaled(BufferedImage img, int max) throws Exception {
		double f = Math.min(1.0, max / (double) Math.max(img.getWidth(), img.getHeight()));
		int w = Math.max(1, (int) Math.round(img.getWidth() * f)), h = Math.max(1, (int) Math.round(img.getHeight() * f));
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.createGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "png", bytes);
		return bytes.toByteArray();
	}

	static JSONObject updatePosition(ApiServer s, ApiServer.Req r) {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		a.province = r.v("prov");
		a.city = r.v("city");
		a.lat = r.v("lat");
		a.lng = r.v("lng");
		a.address = r.v("address");
		return ApiServer.ok(new JSONObject());
	}

	/** The latest release as the catalogue names it; the app compares its versionCode with its own. */
	static JSONObject version(ApiServer s) throws Exception {
		JSONObject v = s.store.settings.getJSONObject("version");
		return new JSONObject().put("versionCode", v.getInt("versionCode"))
				.put("versionName", v.getString("versionName"))
				.put("url", ApiServer.url("files/qiai-" + v.getString("versionName") + ".apk"))
				.put("content", v.getString("content"));
	}
}
