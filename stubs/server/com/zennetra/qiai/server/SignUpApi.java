// Stand-in for the app's web API server: sign-up by phone and by the old form, password reset, the SMS gateway,
// phone binding and the greeting text.
package com.zennetra.qiai.server;

import org.json.JSONObject;

import java.util.Calendar;

class SignUpApi {
	static void install(ApiServer s) {
		s.route("misc.n", "sendSms", r -> sendSms(s, r));
		s.route("user", "registerGold", r -> registerGold(s, r));
		s.route("user", "findpass", r -> findpass(s, r));
		s.route("user", "register", r -> register(s, r));
		s.route("misc", "getBindMobile", r -> getBindMobile(s, r));
		s.route("misc", "mobileCredit", r -> mobileCredit(s, r));
		s.route("misc", "starCredit", r -> starCredit(s, r));
		s.route("misc", "getPoke", r -> getPoke(s, r));
		s.route("misc", "setPoke", r -> setPoke(s, r));
	}

	static boolean isMobile(String m) {
		return m != null && m.matches("^1[3-9][0-9]{9}$");
	}

	static boolean codeOk(ApiServer s, String mobile, String code) {
		return code != null && code.equals(s.store.smsCode(mobile));
	}

	static Account byMobile(ApiServer s, String mobile) {
		for (Account a : s.store.accounts.values())
			if (mobile.equals(a.mobile))
				return a;
		return null;
	}

	/** The SMS gateway: a new code for the number (sign-up and password reset). */
	static JSONObject sendSms(ApiServer s, ApiServer.Req r) {
		if (!isMobile(r.v("mobile")))
			return ApiServer.fail("手机号码有误");
		s.store.newSmsCode(r.v("mobile"));
		return ApiServer.ok(new JSONObject());
	}

	/** t=1 only checks the code for a free number; without t it creates the account bound to the number. */
	static JSONObject registerGold(ApiServer s, ApiServer.Req r) throws Exception {
		String mobile = r.v("mobile");
		if (!isMobile(mobile))
			return ApiServer.fail("手机号码有误");
		if (byMobile(s, mobile) != null)
			return ApiServer.fail("该手机号码已注册");
		if (!codeOk(s, mobile, r.v("code")))
			return ApiServer.fail("验证码错误");
		if ("1".equals(r.v("t")))
			return ApiServer.ok(new JSONObject());
		int sex = r.i("sex", 0);
		if (sex != 1 && sex != 2)
			return ApiServer.fail("请选择性别");
		if (r.v("nickname") == null)
			return ApiServer.fail("请输入用户名");
		if (r.v("password") == null || r.v("password").length() < 6)
			return ApiServer.fail("输入密码必须大于5位");
		Account a = s.store.newAccount();
		a.sex = sex;
		a.nickname = r.v("nickname");
		a.password = r.v("password");
		a.mobile = mobile;
		a.birth = r.v("birth");
		if (a.birth != null && a.birth.matches("\\d{4}-.*"))
			a.age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(a.birth.substring(0, 4));
		if (s.store.account(r.v("recommend")) != null)
			a.recommend = r.v("recommend");
		place(a, r);
		s.store.smsCodes.remove(mobile);
		return UserApi.signUp(s, a);
	}

	/** Old sign-up form: like the quick one, plus the profile option lists and whether the user may chat. */
	static JSONObject register(ApiServer s, ApiServer.Req r) throws Exception {
		if (r.v("nickname") == null)
			return ApiServer.fail("请填写昵称！");
		JSONObject reply = UserApi.registerNew(s, r);
		if (!reply.getBoolean("status"))
			return reply;
		Account a = s.store.account(reply.getJSONObject("data").getString("uid"));
		JSONObject data = reply.getJSONObject("data");
		JSONObject tags = s.store.settings.getJSONObject("profileTags");
		for (String k : new String[] { "gn", "wm", "gx", "whjr", "ah", "zy" })
			data.put(k, tags.getJSONArray(k));
		// Men chat only as VIP (the app's FAQ: 男士需要购买VIP才能聊天).
		boolean chat = a.sex == 2 || a.vip > 0;
		data.put("isLiaotian", chat);
		data.put("VipMsg", chat ? "" : "男士需要购买VIP才能聊天");
		return reply;
	}

	/** Sets a new password for the account holding the number, once the code matches. */
	static JSONObject findpass(ApiServer s, ApiServer.Req r) {
		String mobile = r.v("mobile");
		Account a = mobile == null ? null : byMobile(s, mobile);
		if (a == null)
			return ApiServer.fail("该手机号码未注册");
		if (!codeOk(s, mobile, r.v("code")))
			return ApiServer.fail("验证码错误");
		if (r.v("pwd") == null || r.v("pwd").length() < 6)
			return ApiServer.fail("输入密码必须大于5位");
		a.password = r.v("pwd");
		s.store.smsCodes.remove(mobile);
		return ApiServer.ok(new JSONObject());
	}

	/** status true with the number when one is bound; data is always an object (the app reads it first). */
	static JSONObject getBindMobile(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在").put("data", new JSONObject());
		if (a.mobile == null)
			return ApiServer.fail("未绑定手机号").put("data", new JSONObject().put("mobile", ""));
		return ApiServer.ok(new JSONObject().put("mobile", a.mobile));
	}

	/** Sends a code to the number the user wants to bind and remembers the number. */
	static JSONObject mobileCredit(ApiServer s, ApiServer.Req r) {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		String mobile = r.v("mobile");
		if (!isMobile(mobile))
			return ApiServer.fail("填写手机号码有误");
		Account holder = byMobile(s, mobile);
		if (holder != null && holder != a)
			return ApiServer.fail("该手机号码已被绑定");
		a.bindMobile = mobile;
		s.store.newSmsCode(mobile);
		return ApiServer.ok(new JSONObject());
	}

	/** Binds the number of the last mobileCredit when the code matches. */
	static JSONObject starCredit(ApiServer s, ApiServer.Req r) {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		if (a.bindMobile == null)
			return ApiServer.fail("请先获取验证码");
		if (!codeOk(s, a.bindMobile, r.v("code")))
			return ApiServer.fail("验证码错误");
		a.mobile = a.bindMobile;
		a.bindMobile = null;
		s.store.smsCodes.remove(a.mobile);
		return ApiServer.ok(new JSONObject());
	}

	static JSONObject getPoke(ApiServer s, ApiServer.Req r) throws Exception {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		return ApiServer.ok(new JSONObject().put("tips", a.poke == null ? "" : a.poke));
	}

	/** Saves the greeting text: VIP only (设置自定义招呼内容 is a VIP privilege), at most 60 units as the app counts. */
	static JSONObject setPoke(ApiServer s, ApiServer.Req r) {
		Account a = s.store.account(r.v("uid"));
		if (a == null)
			return ApiServer.fail("用户不存在");
		if (a.vip == 0)
			return ApiServer.fail("普通会员不能设置招呼");
		String content = r.v("content");
		if (content == null)
			return ApiServer.fail("请填写交友宣言");
		double units = 0;
		for (char c : content.toCharArray())
			units += c < 128 ? 0.5 : 1;
		if (Math.round(units) > 60)
			return ApiServer.fail("招呼内容不能超过60字");
		a.poke = content;
		return ApiServer.ok(new JSONObject());
	}

	static void place(Account a, ApiServer.Req r) {
		a.model = r.v("type");
		a.province = r.v("province");
		a.city = r.v("city");
		a.address = r.v("address");
		a.lat = r.v("lat");
		a.lng = r.v("lng");
	}
}
