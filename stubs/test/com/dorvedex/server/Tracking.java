package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * API stand-in, sport and sleep records (addsport, addsleep, sportlist, sleeplist, findblock,
 * clientdata) and the health index (weekhealth, healthranking, jsensor).
 *
 * A recorded session gets steps from its length (walk 100, run 160, swim 0 a minute); a recorded
 * sleep is counted a quarter deep and the rest light. Calories: a session's MET (walk 3.5, run 8,
 * swim 7) times weight and hours, band steps 1.036 kcal per kg and km. The day's index is
 * Tools.healthIndex's: the mean of steps, sleep and diet against their goals, each capped at 100%.
 * sportlist and sleeplist answer a row a day with the day's sums and dataBlock; sportlist adds a row
 * a recorded session.
 */
class Tracking {

	private static final int[] STEPS_A_MINUTE = { 0, 100, 160, 0 };
	private static final double[] MET = { 0, 3.5, 8, 7 };

	private final ApiServer s;

	Tracking(ApiServer s) {
		this.s = s;
		s.on("api/addsport.do", c -> {
			int type = c.i("type") - 1;
			int minutes = minutes(c.p("beginTime"), c.p("endTime"));
			if (type < 1 || type > 3 || minutes <= 0) {
				throw new Refused("运动时间不正确");
			}
			s.addRecord("sport", c.user(), map("beginTime", norm(c.p("beginTime")), "endTime", norm(c.p("endTime")),
					"type", type, "steps", minutes * STEPS_A_MINUTE[type], "intensity", c.p("intensity")));
			return ok();
		});
		s.on("api/addsleep.do", c -> {
			int minutes = minutes(c.p("beginTime"), c.p("endTime"));
			if (minutes <= 0) {
				throw new Refused("睡眠时间不正确");
			}
			s.addRecord("sleep", c.user(), map("beginTime", norm(c.p("beginTime")), "endTime", norm(c.p("endTime")), "deep",
					minutes / 4, "light", minutes - minutes / 4, "awake", 0));
			return ok();
		});
		s.on("api/sportlist.do", c -> {
			User u = c.user();
			List<Object> data = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> day : byDay(
					s.records("sport", u, c.p("beginTime"), c.p("endTime") + "~")).entrySet()) {
				Map<String, Object> total = map("id", 0, "typeId", 1, "beginTime", day.getKey() + " 00:00:00", "endTime",
						day.getKey() + " 23:59:59", "amount", 0, "distance", 0f, "stOnline", 0, "born", 0);
				data.add(total);
				for (Map<String, Object> r : day.getValue()) {
					Map<String, Object> row = sport(u, r);
					add(total, row, "amount", "stOnline", "born");
					total.put("distance", (float) total.get("distance") + (float) row.get("distance"));
					if (r.get("block") != null && !total.containsKey("dataBlock")) {
						total.put("dataBlock", map("id", r.get("id")));
					}
					if ((int) r.get("type") > 0) {
						data.add(row);
					}
				}
				total.put("unComplete", Math.max(0, plan(u, "planSteps") - (int) total.get("amount")));
				total.put("udata", udata(u));
			}
			return ok("refresh", 0, "page", 1, "totalPage", 1, "data", data);
		});
		s.on("api/sleeplist.do", c -> {
			User u = c.user();
			List<Object> data = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> day : byDay(
					s.records("sleep", u, c.p("beginTime"), c.p("endTime") + "~")).entrySet()) {
				Map<String, Object> total = map("id", 0, "typeId", 1, "beginTime", day.getKey() + " 00:00:00", "endTime",
						day.getKey() + " 23:59:59", "time", day.getKey() + " 00:00:00", "deepSleep", 0, "shallowSleep", 0,
						"awake", 0, "inBed", 0, "goSleep", 0, "dataBlock", map("id", day.getValue().get(0).get("id")), "udata",
						map("id", Integer.parseInt(u.userId), "planSleep", plan(u, "planSleep")));
				data.add(total);
				for (Map<String, Object> r : day.getValue()) {
					int deep = (int) r.get("deep"), light = (int) r.get("light"), awake = (int) r.get("awake");
					int inBed = minutes((String) r.get("beginTime"), (String) r.get("endTime"));
					add(total, map("deepSleep", deep, "shallowSleep", light, "awake", awake, "inBed", inBed, "goSleep",
							Math.max(0, inBed - deep - light - awake)), "deepSleep", "shallowSleep", "awake", "inBed", "goSleep");
				}
			}
			return ok("refresh", 2, "page", 1, "totalPage", 1, "data", data);
		});
		s.on("api/findblock.do", c -> {
			Map<String, Object> r = s.record(c.i("dataId"));
			if (r == null || !c.user().userId.equals(r.get("userId"))) {
				throw new Refused("数据不存在");
			}
			String day = ((String) r.get("beginTime")).substring(0, 10);
			List<Object> block = new ArrayList<>();
			for (Map<String, Object> b : s.records((String) r.get("kind"), c.user(), day, day + "~")) {
				List<?> values = (List<?>) b.get("block");
				for (int i = 0; values != null && i < values.size(); i += 5) {
					int sum = 0, n = Math.min(5, values.size() - i);
					for (int j = i; j < i + n; j++) {
						sum += ((Number) values.get(j)).intValue();
					}
					block.add(map("time", plus((String) b.get("beginTime"), i), "value", "sport".equals(r.get("kind")) ? sum
							: sum / n));
				}
			}
			return ok("block", block);
		});
		s.on("api/clientdata.do", c -> {
			Map<String, Object> d = day(c.user(), c.p("date").substring(0, 10));
			return ok("data", map("planSteps", "" + d.get("planSteps"), "planSleep", "" + d.get("planSleep"), "steps",
					"" + d.get("steps"), "sleep", "" + d.get("sleep"), "dateTime", d.get("time"), "stepsCal",
					d.get("stepsCal"), "dietCal", d.get("dietCal")));
		});
		s.on("api/weekhealth.do", c -> {
			User u = c.user();
			String first = c.p("beginTime").substring(0, 10), last = c.p("endTime").substring(0, 10);
			List<Object> data = new ArrayList<>();
			for (String d = first; d.compareTo(last) <= 0; d = next(d, 1)) {
				Map<String, Object> day = day(u, d);
				if ((int) day.get("steps") + (int) day.get("sleep") + (int) day.get("dietCount") > 0) {
					data.add(day);
				}
			}
			Map<String, Object> today = day(u, first);
			double index = index(today);
			boolean best = index > 0;
			Calendar cal = calendar(first);
			for (int back = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; back > 0; back--) {
				best &= index > index(day(u, next(first, -back)));
			}
			List<Object> medals = new ArrayList<>();
			for (JsonElement e : s.data.getAsJsonArray("medals")) {
				JsonObject m = e.getAsJsonObject();
				if (part(today, m.get("of").getAsString(), m.get("goal").getAsString()) >= 1) {
					medals.add(map("name", m.get("name").getAsString(), "img", s.filesUrl() + m.get("img").getAsString()));
				}
			}
			return ok("refresh", best ? 1 : 0, "medal", medals, "psRanking", rank(u, ranking(s.users.keySet(), first)),
					"fsRanking", rank(u, ranking(circle(u), first)), "data", data);
		});
		s.on("api/healthranking.do", c -> {
			User u = c.user();
			String day = c.p("dateTime").substring(0, 10);
			List<Map<String, Object>> all = ranking(s.users.keySet(), day), friends = ranking(circle(u), day);
			return ok("baseUrl", s.filesUrl(), "data", map("psRanking", rank(u, all), "fsRanking", rank(u, friends),
					"psList", all, "fsList", friends));
		});
		s.on("api/jsensor.jsp", c -> {
			List<Map<String, Object>> l = s.records("bp", c.user(), c.p("dateTime"), c.p("dateTime") + "~");
			if (l.isEmpty()) {
				throw new Refused("今天还没有血压数据");
			}
			Map<String, Object> r = l.get(l.size() - 1);
			int ps = (int) r.get("PS"), pd = (int) r.get("PD");
			return ok("page", 1, "data", map("PS", ps, "PD", pd, "PR", ps - pd, "MAP", pd + (ps - pd) / 3, "TestDate",
					r.get("time"), "DataId", r.get("id")));
		});
	}

	/** A sport record as a list row: typeId (band 1, walk 2, run 3, swim 4), distance in m, born kcal x1000. */
	private Map<String, Object> sport(User u, Map<String, Object> r) {
		int type = (int) r.get("type"), steps = (int) r.get("steps");
		int minutes = minutes((String) r.get("beginTime"), (String) r.get("endTime"));
		float distance = steps * ((Number) u.ext.get("stepLength")).floatValue() / 100;
		double kg = ((Number) u.ext.get("weight")).doubleValue();
		double kcal = type == 0 ? kg * distance / 1000 * 1.036 : MET[type] * kg * minutes / 60;
		return map("id", r.get("id"), "typeId", type + 1, "beginTime", r.get("beginTime"), "endTime", r.get("endTime"),
				"amount", steps, "distance", distance, "stOnline", minutes, "intensity", intensity(r), "born",
				(int) (kcal * 1000), "udata", udata(u));
	}

	private static int intensity(Map<String, Object> r) {
		String v = String.valueOf(r.get("intensity"));
		return v.matches("\\d+") ? Integer.parseInt(v) : 0;
	}

	/** A user's day as weekhealth sends it: goals, steps, sleep minutes, diet kcal x1000. */
	private Map<String, Object> day(User u, String d) {
		Map<String, Object> day = map("time", d, "planSteps", plan(u, "planSteps"), "steps", 0, "stepsCal", 0,
				"sportTime", 0, "planSleep", plan(u, "planSleep"), "sleep", 0, "deepSleep", 0, "shallowSleep", 0, "awake",
				0, "planDiet", plan(u, "planDiet"), "dietCal", 0, "dietCount", 0);
		for (Map<String, Object> r : s.records("sport", u, d, d + "~")) {
			Map<String, Object> row = sport(u, r);
			add(day, map("steps", row.get("amount"), "stepsCal", row.get("born"), "sportTime", row.get("stOnline")),
					"steps", "stepsCal", "sportTime");
		}
		for (Map<String, Object> r : s.records("sleep", u, d, d + "~")) {
			add(day, map("sleep", (int) r.get("deep") + (int) r.get("light"), "deepSleep", r.get("deep"), "shallowSleep",
					r.get("light"), "awake", r.get("awake")), "sleep", "deepSleep", "shallowSleep", "awake");
		}
		double cal = 0;
		for (Map<String, Object> r : s.records("diet", u, d, d + "~")) {
			cal += ((Number) r.get("calories")).doubleValue();
			day.put("dietCount", (int) day.get("dietCount") + 1);
		}
		day.put("dietCal", (int) Math.round(cal * 1000));
		return day;
	}

	private static double part(Map<String, Object> day, String actual, String plan) {
		int p = (int) day.get(plan);
		return p > 0 ? Math.min(1.0, (double) (int) day.get(actual) / p) : 0;
	}

	private static double index(Map<String, Object> day) {
		return (part(day, "steps", "planSteps") + part(day, "sleep", "planSleep") + part(day, "dietCal", "planDiet"))
				/ 3 * 100;
	}

	/** The user and their friends. */
	private List<String> circle(User u) {
		List<String> l = new ArrayList<>(s.friendsOf(u));
		l.add(0, u.userId);
		return l;
	}

	/** Users ranked by their index of the day, best first; equal indexes share a rank. */
	private List<Map<String, Object>> ranking(Iterable<String> ids, String d) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (String id : ids) {
			User u = s.users.get(id);
			if (u != null) {
				l.add(map("userId", Integer.parseInt(id), "nickName", u.nickName, "remark", "", "sex", u.ext.get("sex"),
						"avatar", u.ext.get("avatar"), "baseUrl", s.filesUrl(), "index", index(day(u, d))));
			}
		}
		l.sort((a, b) -> Double.compare((double) b.get("index"), (double) a.get("index")));
		for (Map<String, Object> m : l) {
			int rank = 1;
			for (Map<String, Object> o : l) {
				rank += (double) o.get("index") > (double) m.get("index") ? 1 : 0;
			}
			m.put("ranking", rank);
			m.put("healthDegree", String.format("%.2f%%", m.get("index")));
		}
		for (Map<String, Object> m : l) {
			m.remove("index");
		}
		return l;
	}

	private static int rank(User u, List<Map<String, Object>> l) {
		for (Map<String, Object> m : l) {
			if (m.get("userId").equals(Integer.parseInt(u.userId))) {
				return (int) m.get("ranking");
			}
		}
		return 0;
	}

	private static Map<String, Object> udata(User u) {
		return map("id", Integer.parseInt(u.userId), "planSteps", plan(u, "planSteps"), "planTarget",
				plan(u, "planTarget"));
	}

	private static int plan(User u, String key) {
		Object v = u.ext.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private static void add(Map<String, Object> to, Map<String, Object> from, String... keys) {
		for (String k : keys) {
			to.put(k, (int) to.get(k) + ((Number) from.get(k)).intValue());
		}
	}

	private static TreeMap<String, List<Map<String, Object>>> byDay(List<Map<String, Object>> l) {
		TreeMap<String, List<Map<String, Object>>> m = new TreeMap<>();
		for (Map<String, Object> r : l) {
			m.computeIfAbsent(((String) r.get("beginTime")).substring(0, 10), k -> new ArrayList<>()).add(r);
		}
		return m;
	}

	private static int minutes(String begin, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return (int) ((f.parse(end).getTime() - f.parse(begin).getTime()) / 60000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** A time as stored: the app may send its month and day unpadded. */
	private static String norm(String time) throws Exception {
		return plus(time, 0);
	}

	private static String plus(String time, int minutes) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(f.parse(time).getTime() + minutes * 60000L);
	}

	private static Calendar calendar(String d) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(d));
		return c;
	}

	private static String next(String d, int days) throws Exception {
		Calendar c = calendar(d);
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
