package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * API stand-in, the wristband's uploads (synchro, reportclock). A synchro.do upload is the band's
 * 5-minute records {value, mark, time}: mark 0 are steps, kept per minute in one sport record
 * (type 0) per day; mark 1 are sleep movement, runs of them one sleep record each, a minute
 * deep when still, light when it moved a little, awake above that.
 */
class Band {

	/** Movement per 5 minutes up to which a sleep minute is deep, then light. */
	static final int DEEP = 0, LIGHT = 20;

	private final ApiServer s;

	Band(ApiServer s) {
		this.s = s;
		s.on("api/synchro.do", c -> {
			User u = c.user();
			JsonArray data;
			try {
				data = new Gson().fromJson(c.p("data"), JsonArray.class);
			} catch (RuntimeException e) {
				data = null;
			}
			if (data == null || data.size() == 0) {
				throw new Refused("没有数据");
			}
			for (String n : new String[] { "pa", "temp", "als", "power" }) {
				try {
					Float.parseFloat(c.p(n));
				} catch (NumberFormatException e) {
					throw new Refused("参数错误");
				}
			}
			TreeMap<Long, int[]> steps = new TreeMap<>(), sleep = new TreeMap<>();
			for (JsonElement e : data) {
				JsonObject r = e.getAsJsonObject();
				long t = time(r.get("time").getAsString());
				(r.get("mark").getAsInt() == 1 ? sleep : steps).put(t, new int[] { r.get("value").getAsInt() });
			}
			daySteps(u, steps);
			sleeps(u, sleep);
			return ok();
		});
		s.on("api/reportclock.do", c -> {
			c.user();
			return ok();
		});
	}

	/** Adds the 5-minute steps to each day's band sport record, a minute each a fifth. */
	private void daySteps(User u, TreeMap<Long, int[]> fives) {
		TreeMap<String, TreeMap<Long, Integer>> days = new TreeMap<>();
		for (Map.Entry<Long, int[]> f : fives.entrySet()) {
			TreeMap<Long, Integer> m = days.computeIfAbsent(ApiServer.time(new Date(f.getKey())).substring(0, 10),
					k -> new TreeMap<>());
			for (int i = 0; i < 5; i++) {
				m.put(f.getKey() + i * 60000L, f.getValue()[0] / 5 + (i < f.getValue()[0] % 5 ? 1 : 0));
			}
		}
		for (Map.Entry<String, TreeMap<Long, Integer>> d : days.entrySet()) {
			TreeMap<Long, Integer> m = d.getValue();
			Map<String, Object> old = bandRecord(u, d.getKey());
			if (old != null) {
				List<?> b = (List<?>) old.get("block");
				long t0 = time((String) old.get("beginTime"));
				for (int i = 0; i < b.size(); i++) {
					m.putIfAbsent(t0 + i * 60000L, ((Number) b.get(i)).intValue());
				}
				s.records.remove(old);
			}
			List<Integer> block = new ArrayList<>();
			int sum = 0;
			for (long t = m.firstKey(); t <= m.lastKey(); t += 60000L) {
				int v = m.getOrDefault(t, 0);
				block.add(v);
				sum += v;
			}
			int perMinute = sum / Math.max(1, m.size());
			s.addRecord("sport", u, ApiServer.map("beginTime", ApiServer.time(new Date(m.firstKey())), "endTime",
					ApiServer.time(new Date(m.lastKey() + 60000L)), "type", 0, "steps", sum, "intensity",
					perMinute < 60 ? 1 : perMinute < 120 ? 2 : 3, "block", block));
		}
	}

	private Map<String, Object> bandRecord(User u, String day) {
		for (Map<String, Object> r : s.records("sport", u, day, day + "~")) {
			if (Integer.valueOf(0).equals(r.get("type"))) {
				return r;
			}
		}
		return null;
	}

	/** Each run of sleep records (no gap over 5 minutes) is a night; one that starts as a kept one replaces it. */
	private void sleeps(User u, TreeMap<Long, int[]> fives) {
		List<Long> run = new ArrayList<>();
		for (long t : fives.keySet()) {
			if (!run.isEmpty() && t - run.get(run.size() - 1) > 300000L) {
				night(u, run, fives);
				run.clear();
			}
			run.add(t);
		}
		if (!run.isEmpty()) {
			night(u, run, fives);
		}
	}

	private void night(User u, List<Long> run, TreeMap<Long, int[]> fives) {
		int deep = 0, light = 0, awake = 0;
		List<Integer> block = new ArrayList<>();
		for (long t : run) {
			int v = fives.get(t)[0];
			for (int i = 0; i < 5; i++) {
				block.add(v);
			}
			if (v <= DEEP) {
				deep += 5;
			} else if (v <= LIGHT) {
				light += 5;
			} else {
				awake += 5;
			}
		}
		String begin = ApiServer.time(new Date(run.get(0)));
		s.records.removeIf(r -> "sleep".equals(r.get("kind")) && u.userId.equals(r.get("userId"))
				&& begin.equals(r.get("beginTime")));
		s.addRecord("sleep", u, ApiServer.map("beginTime", begin, "endTime",
				ApiServer.time(new Date(run.get(run.size() - 1) + 300000L)), "deep", deep, "light", light, "awake", awake,
				"block", block));
	}

	private static long time(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (Exception e) {
			throw new Refused("时间格式错误");
		}
	}
}
