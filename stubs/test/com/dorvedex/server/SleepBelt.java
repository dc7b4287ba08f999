package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Call;
import com.dorvedex.server.ApiServer.Refused;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * API stand-in, the sleep belt: each weighing member's belt token, the nights the monitor reports
 * (records of kind "sleepace", fields as api/reportsleepace.do sends them, plus sleepTime in minutes)
 * and, at the root, the belt SDK's own service (/pro/third/...: token check, bind, unbind and the
 * SDK's history upload), which answers {@code status} 0 on success. The app id the service knows is
 * data.json's sleepBelt.appId.
 */
class SleepBelt {

	private static final String[] NIGHT = { "score", "wake", "slowSleep", "modeSleep", "deepSleep", "avgHeartRate",
			"avgRespRate", "leaveBed", "rurnOver", "heartPause", "apnea" };

	private final ApiServer s;
	/** belt id → the member id (the SDK's uid) it is bound to */
	final Map<String, Integer> bound = new HashMap<>();
	/** member id → the SDK's uploaded history lists */
	final Map<Integer, List<String>> uploads = new HashMap<>();

	SleepBelt(ApiServer s) {
		this.s = s;
		s.on("api/getsleepacetoken.do", c -> {
			Map<String, Object> m = member(c.user().userId, c.i("id"));
			if (String.valueOf(m.get("sleepaceToken")).isEmpty()) {
				m.put("sleepaceToken", UUID.randomUUID().toString());
			}
			return ok("token", m.get("sleepaceToken"));
		});
		s.on("api/reportsleepace.do", c -> {
			member(c.user().userId, c.i("id"));
			Map<String, Object> night = map("memberId", c.i("id"), "beginTime", c.p("beginTime"), "endTime",
					c.p("endTime"), "data", c.p("data"));
			for (String f : NIGHT) {
				night.put(f, c.i(f));
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			night.put("sleepTime", (int) ((f.parse(c.p("endTime")).getTime() - f.parse(c.p("beginTime")).getTime()) / 60000));
			s.addRecord("sleepace", c.user(), night);
			return ok();
		});
		s.on("api/getsleepace.do", c -> {
			Map<String, Object> night = null;
			for (Map<String, Object> r : s.records("sleepace", c.user(), "", "~")) {
				String end = (String) r.get("endTime");
				if (r.get("memberId").equals(c.i("id")) && end.compareTo(c.p("beginTime")) >= 0
						&& end.compareTo(c.p("endTime")) <= 0) {
					night = r;
				}
			}
			if (night == null) {
				return ok();
			}
			Map<String, Object> data = new HashMap<>(night);
			data.put("id", night.get("memberId"));
			return ok("data", data);
		});
		s.on("pro/third/token/check", c -> status(c) == null ? map("status", 0) : map("status", 1, "msg", status(c)));
		s.on("pro/third/device/bind", c -> {
			String fault = status(c);
			Integer holder = bound.get(c.p("deviceId"));
			if (fault == null && holder != null && holder != c.i("uid")) {
				fault = "device bound to another user";
			}
			if (fault != null) {
				return map("status", 1, "msg", fault);
			}
			bound.put(c.p("deviceId"), c.i("uid"));
			return map("status", 0);
		});
		s.on("pro/third/device/unbind", c -> {
			String fault = status(c);
			if (fault == null && !Integer.valueOf(c.i("uid")).equals(bound.get(c.p("deviceId")))) {
				fault = "device not bound to this user";
			}
			if (fault != null) {
				return map("status", 1, "msg", fault);
			}
			bound.remove(c.p("deviceId"));
			return map("status", 0);
		});
		s.on("pro/third/history/upload", c -> {
			if (status(c) != null) {
				return map("status", 1, "msg", status(c));
			}
			uploads.computeIfAbsent(c.i("uid"), k -> new ArrayList<>()).add(c.p("historyList"));
			return map("status", 0);
		});
	}

	/** The calling user's member of that id, or the call is refused. */
	private Map<String, Object> member(String userId, int id) {
		for (Map<String, Object> m : s.members.getOrDefault(userId, new ArrayList<>())) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		throw new Refused("成员不存在");
	}

	/** Why the belt service refuses the call's app id, member (uid) and token, or null. */
	private String status(Call c) {
		if (!s.data.getAsJsonObject("sleepBelt").get("appId").getAsString().equals(c.p("appId"))) {
			return "unknown appId";
		}
		for (List<Map<String, Object>> l : s.members.values()) {
			for (Map<String, Object> m : l) {
				if (m.get("id").equals(c.i("uid"))) {
					return c.p("token").equals(m.get("sleepaceToken")) ? null : "token invalid";
				}
			}
		}
		return "unknown uid";
	}
}
