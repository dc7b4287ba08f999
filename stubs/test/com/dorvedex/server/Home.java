package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * API stand-in, the home (home.do, weather, upgrade, launchadvert, the reward and life pages) and the radio (mediacity, media).
 * The day's figures come from the user's stored records; cities, stations, weather, the advert and the
 * release on offer from data.json ("cities", "weather", "advert", "upgrade"). Image names there are
 * served under /files/, stream and site names under /radio/.
 */
class Home {

	private final ApiServer s;

	Home(ApiServer s) {
		this.s = s;
		s.on("api/home.do", c -> ok("baseUrl", s.filesUrl(), "data", day(c.user(), c.p("date"))));
		s.on("api/weather.do", c -> {
			Map<String, Object> w = json(s.data.get("weather"));
			w.put("iconUrl", s.filesUrl() + w.get("iconUrl"));
			return ok("date", today(), "data", w);
		});
		s.on("api/upgrade.do", c -> {
			JsonObject u = s.data.getAsJsonObject("upgrade");
			String sent = c.p("version");
			int state = older(sent, u.get("minVersion").getAsString()) ? 2
					: older(sent, u.get("version").getAsString()) ? 1 : 0;
			String apk = "dorvedex-" + u.get("version").getAsString() + ".apk";
			// the release's file as this stand-in holds it: 4 KB of unsigned bytes, which the app's signature check refuses
			s.files.putIfAbsent(apk, new byte[4096]);
			return ok("data", map("version", u.get("version").getAsString(), "address", s.filesUrl() + apk, "state",
					state, "content", u.get("content").getAsString(), "sms", u.get("sms").getAsString()));
		});
		s.on("api/launchadvert.do", c -> {
			Map<String, Object> a = json(s.data.get("advert"));
			for (Map.Entry<String, Object> e : a.entrySet()) {
				if (e.getKey().endsWith("Url")) {
					e.setValue(s.filesUrl() + e.getValue());
				}
			}
			return ok("data", a);
		});
		s.on("uban/get_uban_reward", c -> {
			User u = s.byName(c.p("uban_name"));
			if (u == null) {
				return map("code", 1, "msg", "no such user");
			}
			int steps = 0;
			for (Map<String, Object> r : s.records("sport", u, "", "9")) {
				steps += ((Number) r.get("steps")).intValue();
			}
			return map("code", 0, "reward", steps / 1000);
		});
		s.on("lifehui", c -> "<html><head><title>生活惠</title></head><body>生活惠</body></html>");
		s.on("radio/site", c -> "<html><head><title>电台</title></head><body>" + c.p("city") + "</body></html>");
		s.on("api/mediacity.do", c -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement city : s.data.getAsJsonArray("cities")) {
				l.add(map("name", city.getAsJsonObject().get("name").getAsString()));
			}
			return ok("data", l);
		});
		s.on("api/media.do", c -> {
			for (JsonElement e : s.data.getAsJsonArray("cities")) {
				JsonObject city = e.getAsJsonObject();
				if (c.p("cityName").isEmpty() || c.p("cityName").equals(city.get("name").getAsString())) {
					List<Map<String, Object>> stations = new ArrayList<>();
					for (JsonElement st : city.getAsJsonArray("stations")) {
						Map<String, Object> m = json(st);
						m.put("image", s.filesUrl() + m.get("image"));
						m.put("address", s.base + "/radio/" + m.get("address"));
						for (Object p : (List<?>) m.get("programs")) {
							for (Object h : (List<?>) ((Map<?, ?>) p).get("masters")) {
								@SuppressWarnings("unchecked")
								Map<String, Object> host = (Map<String, Object>) h;
								host.put("avatar", s.filesUrl() + host.get("avatar"));
							}
						}
						stations.add(m);
					}
					return ok("site", s.base + "/radio/site?city=" + city.get("name").getAsString(), "data", stations);
				}
			}
			throw new ApiServer.Refused("没有该城市的电台");
		});
	}

	/** The day's figures of a user: steps and burn from the sport records, sleep, the diet's calories. */
	private Map<String, Object> day(User u, String date) {
		String next = new SimpleDateFormat("yyyy-MM-dd").format(new Date(parse(date).getTime() + 86400000L));
		int steps = 0, sportTime = 0, stepsCal = 0, sportCal = 0, deep = 0, light = 0, awake = 0, dietCal = 0;
		float weight = ((Number) u.ext.get("weight")).floatValue();
		float stepLength = ((Number) u.ext.get("stepLength")).floatValue();
		for (Map<String, Object> r : s.records("sport", u, date, next)) {
			int n = ((Number) r.get("steps")).intValue();
			// kcal x1000: weight (kg) x distance (km) x 1.036
			int cal = (int) (weight * n * stepLength / 100000f * 1036);
			steps += n;
			if (Integer.valueOf(0).equals(r.get("type")) || "0".equals(String.valueOf(r.get("type")))) {
				stepsCal += cal;
			} else {
				sportCal += cal;
				sportTime += (int) ((parse(r.get("endTime")).getTime() - parse(r.get("beginTime")).getTime()) / 60000);
			}
		}
		for (Map<String, Object> r : s.records("sleep", u, date, next)) {
			deep += ((Number) r.get("deep")).intValue();
			light += ((Number) r.get("light")).intValue();
			awake += ((Number) r.get("awake")).intValue();
		}
		List<Object> dietExt = new ArrayList<>();
		for (Map<String, Object> r : s.records("diet", u, date, next)) {
			dietCal += (int) (((Number) r.get("calories")).floatValue() * 1000);
			for (Object f : (List<?>) r.get("foods")) {
				Map<?, ?> food = (Map<?, ?>) f;
				dietExt.add(map("foodName", String.valueOf(food.get("name")), "unit", String.valueOf(food.get("unit")),
						"intake", String.valueOf(food.get("intake"))));
			}
		}
		return map("description", "", "planSleep", u.ext.get("planSleep"), "planSteps", u.ext.get("planSteps"), "sleep",
				deep + light, "steps", steps, "awake", awake, "activityBorn", stepsCal + sportCal, "deepSleep", deep,
				"shallowSleep", light, "sportTime", sportTime, "sportCal", sportCal, "stepsCal", stepsCal, "planDiet",
				u.ext.get("planDiet"), "dietcal", dietCal, "calories", dietCal, "dietExt", dietExt);
	}

	/** Whether dotted version a is older than b. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0)
					- (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}

	private static Date parse(Object time) {
		try {
			String t = String.valueOf(time);
			return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t);
		} catch (Exception e) {
			throw new ApiServer.Refused("时间格式错误");
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(JsonElement e) {
		Gson g = new Gson();
		return g.fromJson(g.toJson(e), Map.class);
	}
}
