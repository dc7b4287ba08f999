package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * API stand-in, accounts: register, log in, the profile (userinfo/set), the band id and the
 * weighing members (row 0 the account holder).
 */
class Accounts {

	/** set.do's fields and the userExt keys they change; numbers parsed as the model's type. */
	private static final String[][] SET = { { "sex", "sex", "int" }, { "hg", "height", "float" },
			{ "wg", "weight", "float" }, { "btday", "birthday", "" }, { "spFlag", "sportFlag", "" },
			{ "stFlag", "sleepFlag", "" }, { "dtFlag", "dietFlag", "" }, { "mdFlag", "moodFlag", "" },
			{ "sleep", "planSleep", "int" }, { "steps", "planSteps", "int" }, { "beginSleep", "beginSleep", "" },
			{ "endSleep", "endSleep", "" }, { "BLEDeviceID", "deviceId", "" }, { "dietaryGoal", "dietaryGoal", "int" } };

	private final ApiServer s;

	Accounts(ApiServer s) {
		this.s = s;
		s.on("api/regist.do", c -> {
			if (s.byName(c.p("userName")) != null) {
				throw new Refused("用户名已存在");
			}
			User u = newUser(s, c.p("userName"), c.p("userPwd"), c.p("userNick"));
			u.email = c.p("userEmail");
			put(u, "sex", c.p("userSex"), "int");
			put(u, "height", c.p("userHeight"), "float");
			put(u, "weight", c.p("userWeight"), "float");
			if (!c.p("userAge").isEmpty()) {
				u.ext.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - c.i("userAge")) + "-01-01");
			}
			u.ext.put("deviceId", c.p("BLEDeviceID"));
			u.ext.put("bleudid", c.p("userUDID"));
			return ok("data", map("uuid", u.uuid));
		});
		s.on("api/login.do", c -> {
			User u = s.byName(c.p("userName"));
			if (u == null || !u.password.equals(c.p("userPwd"))) {
				throw new Refused("用户名或密码错误");
			}
			return ok("data", login(u));
		});
		s.on("api/userinfo.do", c -> {
			User u = c.user();
			return ok("baseUrl", s.filesUrl(), "data", map("userId", u.userId, "userName", u.userName, "nickName",
					u.nickName, "email", u.email, "uuid", u.uuid, "userExt", u.ext), "free", 0, "sampling", 0,
					"shallowSleep", 0, "deepSleep", 0, "activiteRemind", 0, "sportMin", 1000, "sportMax", 30000,
					"sleepMin", 240, "sleepMax", 720, "electricityDays", 0);
		});
		s.on("api/set.do", c -> {
			User u = c.user();
			if (c.p.get("userPwd") != null) {
				if (!u.password.equals(c.p("userOldPwd"))) {
					throw new Refused("原密码错误");
				}
				u.password = c.p("userPwd");
			}
			if (c.p.get("nick") != null) {
				u.nickName = c.p("nick");
			}
			if (c.p.get("email") != null) {
				u.email = c.p("email");
			}
			if (!c.p("image").isEmpty()) {
				u.ext.put("avatar", s.keep("avatar" + u.userId + "-" + s.nextId() + ".png",
						Base64.getMimeDecoder().decode(c.p("image"))));
			}
			for (String[] f : SET) {
				put(u, f[1], c.p.get(f[0]), f[2]);
			}
			return ok();
		});
		s.on("api/binddevice.do", c -> {
			User u = c.user();
			u.ext.put("deviceId", c.p("BLEDeviceID"));
			u.ext.put("deviceVersion", c.p("HWVersion"));
			u.ext.put("channel", c.p("channel"));
			return ok();
		});
		s.on("api/unbinddevice.do", c -> {
			c.user().ext.put("deviceId", "");
			return ok();
		});
		s.on("api/memberlist.do", c -> ok("baseUrl", s.filesUrl(), "data", members(c.user())));
		s.on("api/modifymember.do", c -> {
			List<Map<String, Object>> l = members(c.user());
			Map<String, Object> m = null;
			for (Map<String, Object> e : l) {
				if (e.get("memberId").equals(c.p("memberId"))) {
					m = e;
				}
			}
			if (m == null) {
				m = map("id", s.nextId(), "memberId", "m" + s.nextId(), "accountId", c.user().userId, "facelogo", "",
						"sleepaceSN", "", "sleepaceToken", "");
				l.add(m);
			}
			String[][] fields = { { "nickName", "nickname" }, { "birthday", "birthday" }, { "sex", "sex" },
					{ "height", "height" }, { "waist", "waist" }, { "hip", "hip" }, { "sn", "sleepaceSN" } };
			for (String[] f : fields) {
				if (c.p.get(f[0]) != null) {
					m.put(f[1], c.p(f[0]));
				}
			}
			if (!c.p("faceLogo").isEmpty()) {
				m.put("facelogo", s.keep("member" + m.get("memberId") + "-" + s.nextId() + ".png",
						Base64.getMimeDecoder().decode(c.p("faceLogo"))));
			}
			return ok();
		});
		s.on("api/delmember.do", c -> {
			List<Map<String, Object>> l = members(c.user());
			if (l.get(0).get("memberId").equals(c.p("memberId"))) {
				throw new Refused("不能删除账号本人");
			}
			l.removeIf(m -> m.get("memberId").equals(c.p("memberId")));
			return ok();
		});
	}

	/** A new user with default goals; its uuid is what the app then holds. */
	static User newUser(ApiServer s, String name, String password, String nick) {
		User u = new User();
		u.userId = String.valueOf(s.nextId());
		u.uuid = UUID.randomUUID().toString();
		u.userName = name;
		u.password = password;
		u.nickName = nick;
		u.ext.put("identify", u.userId);
		u.ext.put("birthday", "");
		u.ext.put("sex", 1);
		u.ext.put("height", 170f);
		u.ext.put("weight", 60f);
		u.ext.put("stepLength", 70f);
		u.ext.put("planSteps", 10000);
		u.ext.put("planDiet", 2000000);
		u.ext.put("planSleep", 480);
		u.ext.put("dietaryGoal", 1);
		u.ext.put("planTarget", 10000);
		u.ext.put("avatar", "");
		u.ext.put("deviceId", "");
		u.ext.put("deviceVersion", "");
		u.ext.put("lastSynTime", "");
		u.ext.put("sportFlag", "1");
		u.ext.put("dietFlag", "1");
		u.ext.put("sleepFlag", "1");
		u.ext.put("moodFlag", "1");
		u.ext.put("beginSleep", "22:00");
		u.ext.put("endSleep", "07:00");
		u.ext.put("bleudid", "");
		s.users.put(u.userId, u);
		return u;
	}

	/** Login's data: the uuid, nick and the band id. */
	static Map<String, Object> login(User u) {
		return map("uuid", u.uuid, "nickName", u.nickName, "sessionkey", u.uuid, "regTime", "", "id", u.userId,
				"userExt", map("deviceId", u.ext.get("deviceId")));
	}

	List<Map<String, Object>> members(User u) {
		List<Map<String, Object>> l = s.members.get(u.userId);
		if (l == null) {
			l = new ArrayList<>();
			l.add(map("id", s.nextId(), "memberId", u.uuid, "accountId", u.userId, "nickname", u.nickName,
					"birthday", u.ext.get("birthday"), "sex", u.ext.get("sex"), "height", u.ext.get("height"), "waist", 0,
					"hip", 0, "facelogo", u.ext.get("avatar"), "sleepaceSN", "", "sleepaceToken", ""));
			s.members.put(u.userId, l);
		}
		return l;
	}

	private static void put(User u, String key, String v, String type) {
		if (v == null || v.isEmpty() && !type.isEmpty()) {
			return;
		}
		u.ext.put(key, type.equals("int") ? (Object) (int) Double.parseDouble(v)
				: type.equals("float") ? (Object) Float.parseFloat(v) : v);
	}
}
