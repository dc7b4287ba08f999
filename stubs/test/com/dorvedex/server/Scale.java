package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.User;
import com.dorvedex.utils.DateUtil;
import com.dorvedex.utils.ScaleStandardUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in, the body-fat scale's uploads (records of kind "scale": memberId, time, weight,
 * noFatWeight, bmi, muscle, bodyFat, bodyInfat, boneMass, bodyWater, bodyAge, metabolic, sn), the
 * shared screenshots, and the scale SDK's cloud (GET {@code <model>?command=...}, answered as
 * {@code errorCode}, {@code msg}, {@code result}) that keeps each member's measurements (records of
 * kind "cloud": accountId, memberId, recordId, date and the SDK's BodyInfo fields as floats) and
 * works out the reports from them.
 */
class Scale {

	/** upload field, record key */
	private static final String[][] UPLOAD = { { "weight", "weight" }, { "noFatWeight", "noFatWeight" }, { "BMI", "bmi" },
			{ "muscle", "muscle" }, { "bodyFat", "bodyFat" }, { "bodyInfat", "bodyInfat" }, { "boneMass", "boneMass" },
			{ "bodyWater", "bodyWater" }, { "metabolic", "metabolic" } };

	/** The measurement's fields, as the SDK sends them. */
	private static final String[] BODY = { "weight", "bf", "water", "muscle", "bone", "bmi", "bmr", "inFat", "bodyAge",
			"noBfWeight" };

	private final ApiServer s;

	Scale(ApiServer s) {
		this.s = s;
		s.on("api/uploadscale.do", c -> {
			Map<String, Object> r = map("memberId", c.p("memberId"), "time", ApiServer.now(), "bodyAge", c.i("bodyAge"),
					"sn", c.p("sn"));
			for (String[] f : UPLOAD) {
				r.put(f[1], Double.parseDouble(c.p(f[0])));
			}
			s.addRecord("scale", c.user(), r);
			return ok();
		});
		s.on("api/gethistoryscale.do", c -> {
			User u = c.user();
			List<Object> data = new ArrayList<>();
			for (Map<String, Object> r : s.records("scale", u, "", "~")) {
				if (r.get("memberId").equals(c.p("memberId"))) {
					Map<String, Object> row = new LinkedHashMap<>(r);
					row.put("scaleFamily", member(u, c.p("memberId")));
					data.add(0, row);
				}
			}
			return ok("baseUrl", s.filesUrl(), "data", data);
		});
		s.on("api/sharemirror.do", c -> {
			String id = "mirror" + s.nextId();
			s.keep(id + ".png", Base64.getMimeDecoder().decode(c.p("mirrorImg")));
			return ok("data", map("mirrorParam", id));
		});
		s.on("memberRecord", c -> {
			Map<String, Object> r = map("accountId", c.p("accountId"), "memberId", c.p("memberId"), "recordId",
					"r" + s.nextId(), "date", ApiServer.now(), "sn", c.p("sn"));
			for (String k : BODY) {
				r.put(k, Float.parseFloat(c.p(k)));
			}
			s.addRecord("cloud", s.users.get(c.p("accountId")), r);
			return map("errorCode", 0, "msg", "");
		});
		s.on("memberReport", c -> {
			if (c.p("command").equals("getFamilyReport")) {
				return answer(family(c.p("accountId")));
			}
			List<Map<String, Object>> l = measurements(c.p("accountId"), c.p("memberId"));
			for (Map<String, Object> r : l) {
				if (r.get("recordId").equals(c.p("recordId")) || c.p("recordId").isEmpty() && r == l.get(l.size() - 1)) {
					return answer(new Report(r).result);
				}
			}
			return answer(null);
		});
		s.on("fitnessServlet", c -> {
			List<Map<String, Object>> l = measurements(c.p("accountId"), c.p("memberId"));
			Report last = l.isEmpty() ? null : new Report(l.get(l.size() - 1));
			switch (c.p("command")) {
			case "getReportHistroyList":
				int size = c.i("pageSize"), page = c.i("pageNo"), from = l.size() - page * size;
				List<Object> rows = new ArrayList<>();
				for (Map<String, Object> r : l.subList(Math.max(0, from), Math.max(0, from + size))) {
					rows.add(map("recordId", r.get("recordId"), "date", r.get("date"), "weight", r.get("weight") + "", "bmi",
							r.get("bmi") + "", "score", new Report(r).result.get("score")));
				}
				return map("errorCode", 0, "page", page + "", "totalPage", (l.size() + size - 1) / size + "", "result", rows);
			case "getTendencyChart":
				Map<String, Object> days = new LinkedHashMap<>();
				int count = 0;
				for (Map<String, Object> r : l) {
					String day = ((String) r.get("date")).substring(0, 10);
					if (day.compareTo(c.p("startDate")) >= 0 && day.compareTo(c.p("endDate")) <= 0) {
						count++;
						days.put(day, map("date", day, "weight", r.get("weight"), "fat", r.get("bf")));
					}
				}
				return answer(map("count", count, "tendencyList", new ArrayList<>(days.values())));
			case "getFitnessReport":
				return answer(last == null ? null : last.metrics);
			case "getFitnessProposal":
				return answer(last == null ? null : last.proposal());
			}
			return answer(null);
		});
	}

	/** The cloud's envelope: errorCode 0 with the result, 1 when there is none. */
	private static Map<String, Object> answer(Object result) {
		return result == null ? map("errorCode", 1, "msg", "no data") : map("errorCode", 0, "msg", "", "result", result);
	}

	/** A member's measurements at the cloud, oldest first. */
	private List<Map<String, Object>> measurements(String accountId, String memberId) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : s.records) {
			if (r.get("kind").equals("cloud") && r.get("accountId").equals(accountId) && r.get("memberId").equals(memberId)) {
				l.add(r);
			}
		}
		l.sort((a, b) -> ((String) a.get("date")).compareTo((String) b.get("date")));
		return l;
	}

	/** The person a measurement is of: the member with its id, or the account holder from the profile. */
	private Map<String, Object> person(String accountId, String memberId) {
		User u = s.users.get(accountId);
		Map<String, Object> m = member(u, memberId);
		return m != null ? m : map("sex", u.ext.get("sex"), "birthday", u.ext.get("birthday"), "height", u.ext.get("height"),
				"nickname", u.nickName, "facelogo", u.ext.get("avatar"));
	}

	/**
	 * The family: each member's last score, ranked low to high (gold last), the average, how many
	 * members each of sport, nutrition, disease risk, obesity and age is off for (most first), and
	 * the members with most items off standard.
	 */
	private Map<String, Object> family(String accountId) {
		List<Map<String, Object>> ranked = new ArrayList<>(), abnormal = new ArrayList<>();
		Map<String, Integer> gene = new LinkedHashMap<>();
		for (String k : new String[] { "sport", "nutrition", "risk", "obesity", "age" }) {
			gene.put(k, 0);
		}
		int sum = 0;
		List<Map<String, Object>> members = s.members.getOrDefault(accountId, new ArrayList<>());
		for (Map<String, Object> m : members) {
			List<Map<String, Object>> l = measurements(accountId, (String) m.get("memberId"));
			if (l.isEmpty()) {
				continue;
			}
			Report r = new Report(l.get(l.size() - 1));
			Map<String, Object> row = map("memberId", m.get("memberId"), "nickName", m.get("nickname"), "faceUrl",
					s.filesUrl() + m.get("facelogo"), "count", r.result.get("score"));
			ranked.add(row);
			sum += Integer.parseInt((String) r.result.get("score"));
			for (String[] g : new String[][] { { "sport", "sportType" }, { "nutrition", "nutrition" }, { "risk", "risk" },
					{ "obesity", "obesity" }, { "age", "age" } }) {
				gene.merge(g[0], r.off.contains(g[1]) ? 1 : 0, Integer::sum);
			}
			if (!r.off.isEmpty()) {
				abnormal.add(map("memberId", m.get("memberId"), "nickName", m.get("nickname"), "faceUrl", row.get("faceUrl"),
						"count", r.off.size() + ""));
			}
		}
		if (ranked.isEmpty()) {
			return null;
		}
		ranked.sort((a, b) -> Integer.parseInt((String) a.get("count")) - Integer.parseInt((String) b.get("count")));
		abnormal.sort((a, b) -> Integer.parseInt((String) b.get("count")) - Integer.parseInt((String) a.get("count")));
		Map<String, Integer> genes = new LinkedHashMap<>();
		gene.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> genes.put(e.getKey(), e.getValue()));
		return map("avg", Math.round((float) sum / ranked.size()) + "", "memberList", ranked, "gene", genes, "abnormalList",
				abnormal.subList(0, Math.min(3, abnormal.size())));
	}

	/**
	 * One measurement graded for its person by the app's ScaleStandardUtil (sex 1 man, 2 woman;
	 * level 0 standard). Figures the scale does not measure are derived: protein 20 % and inorganic
	 * salts 7 % of the fat-free weight; obesity is the weight's grade; nutrition, intestinal
	 * absorption and sport follow the weight, bmi and muscle grades; the constitution is the 3 x 3
	 * grid of fat (low, standard, high) by muscle; the disease risk is the visceral fat level plus
	 * 2 per grade of bmi and weight over standard. The score loses 4 points per item off standard (as
	 * the report screen sorts them).
	 */
	private class Report {
		final Map<String, Object> result = new LinkedHashMap<>(), metrics = new LinkedHashMap<>();
		/** The items off standard. */
		final List<String> off = new ArrayList<>();
		final int sex;
		final float weight, stdWeight, need;

		Report(Map<String, Object> r) {
			Map<String, Object> p = person((String) r.get("accountId"), (String) r.get("memberId"));
			ScaleStandardUtil u = new ScaleStandardUtil();
			sex = (int) Double.parseDouble(p.get("sex") + "") == 2 ? 2 : 1;
			int age = Integer.parseInt(DateUtil.getAgeByBirthday((String) p.get("birthday")));
			int h = (int) Double.parseDouble(p.get("height") + "");
			weight = f(r, "weight");
			float bf = f(r, "bf"), water = f(r, "water"), muscle = f(r, "muscle"), bone = f(r, "bone"),
					bmi = f(r, "bmi"), noBf = f(r, "noBfWeight");
			int bmr = (int) f(r, "bmr"), inFat = (int) f(r, "inFat"), bodyAge = (int) f(r, "bodyAge");
			stdWeight = (float) u.getStandardWeight(h, sex);
			need = 1.3f * (10 * stdWeight + 6.25f * h - 5 * age + (sex == 1 ? 5 : -161));
			int wl = u.getWeightAnalysis(h, sex, (int) weight), fl = Math.min(2, u.getFatRate(bf, sex, age) + (age < 59 ? 1 : 0));
			int bl, il, ml = u.getMuscleGrade(sex, muscle, age);
			try {
				bl = u.getWeightMark(weight, h);
			} catch (Exception e) {
				bl = 0;
			}
			try {
				il = u.getVisceralFatMark(inFat);
			} catch (Exception e) {
				il = 2;
			}
			float protein = round(noBf * 0.2f), inorganic = round(noBf * 0.07f);
			int corporeity = 3 * (fl < 0 ? 0 : fl == 0 ? 1 : 2) + (ml < 0 ? 0 : ml == 0 ? 1 : 2) - 1;
			float waist = Float.parseFloat(p.getOrDefault("waist", 0) + ""), hip = Float.parseFloat(p.getOrDefault("hip", 0) + "");
			int risk = Math.min(24, inFat + 2 * Math.max(0, bl) + 2 * Math.max(0, wl));
			section("weight", weight, wl, stdWeight, "kg");
			section("fat", bf, fl, 18.2f + Math.max(0, Math.min(4, (age - 9) / 10)) + (sex == 2 ? 5 : 0), "%");
			section("bmi", bmi, bl, round(stdWeight / (h / 100f) / (h / 100f)), "");
			section("infat", inFat, il, 9, "");
			section("muscle", muscle, ml, sex == 1 ? 28 : 25, "%");
			section("bone", bone, u.getBoneGrade(age, sex, weight, bone), sex == 1 ? 2.8f : 2.1f, "kg");
			section("protein", protein, protein < 0.16f * weight ? -1 : protein > 0.2f * weight ? 1 : 0, round(0.18f * weight), "kg");
			section("inorganic", inorganic, inorganic < 0.05f * weight ? -1 : inorganic > 0.065f * weight ? 1 : 0,
					round(0.055f * weight), "kg");
			section("water", water, u.getBodyWaterGrade(sex, age, water), sex == 1 ? 55 : 49, "%");
			section("age", bodyAge, -u.getBodyAgeMark(age, bodyAge), age, "岁");
			section("metabolic", bmr, u.getBasalMetabolicRate(sex, age, weight, bmr), Math.round(need / 1.3f), "kcal");
			section("obesity", round((weight - stdWeight) / stdWeight * 100), wl, 0, "%");
			section("nutrition", protein, wl == 0 ? (ml > 0 ? 4 : 3) : wl < 0 ? wl + 3 : wl + 4, 3, "kg");
			section("intestinalAbsorption", bmi, bl, 0, "");
			section("corporeity", corporeity, corporeity, 3, "");
			section("figure", 0, ScaleStandardUtil.getFigure(corporeity, ScaleStandardUtil.getWaistToHip(sex, waist, hip)), 0, "");
			section("sportType", muscle, ml, 0, "%");
			result.put("muscleWeight", map("value", round(muscle * weight / 100), "level", ml));
			result.put("fatWeight", map("value", round(bf * weight / 100), "level", fl));
			result.put("waterWeight", map("value", round(water * weight / 100), "level", u.getBodyWaterGrade(sex, age, water)));
			result.put("diseaseRisk", map("value", risk + ""));
			metrics.put("inFat", metrics.remove("infat"));
			metrics.put("intestinal", metrics.remove("intestinalAbsorption"));
			metrics.put("sport", metrics.remove("sportType"));
			metrics.remove("corporeity");
			metrics.remove("figure");
			for (String k : new String[] { "weight", "fat", "bmi", "infat", "protein", "inorganic", "water", "metabolic", "obesity",
					"sportType" }) {
				if (level(k) != 0) {
					off.add(k);
				}
			}
			for (String k : new String[] { "muscle", "bone", "age", "intestinalAbsorption" }) {
				if (level(k) < 0) {
					off.add(k);
				}
			}
			if (level("nutrition") != 3 && level("nutrition") != 4) {
				off.add("nutrition");
			}
			if (corporeity == -1 || corporeity > 4) {
				off.add("corporeity");
			}
			if (risk > 10) {
				off.add("risk");
			}
			result.put("score", Math.max(0, 100 - 4 * off.size()) + "");
			result.put("date", ((String) r.get("date")).substring(0, 10));
		}

		private void section(String key, float value, int level, float standard, String unit) {
			result.put(key, map("value", value, "level", level, "standard", standard));
			metrics.put(key, map("level", level, "value", (value == (int) value ? (int) value + "" : value + "") + unit));
		}

		private int level(String key) {
			return (int) ((Map<?, ?>) result.get(key)).get("level");
		}

		/** Grams a day for an energy need (a 2000 kcal day as the dietary pagoda gives it), and minutes of sport. */
		Map<String, Object> proposal() {
			float k = need * (weight > stdWeight * 1.1f ? 0.9f : 1) / 2000;
			return map("minGrain", g(250, k), "maxGrain", g(400, k), "minFruit", g(200, k), "maxFruit", g(350, k),
					"minVegetable", g(300, k), "maxVegetable", g(500, k), "minFish", g(120, k), "maxFish", g(200, k),
					"minMilchigs", g(300, k), "maxMilchigs", g(500, k), "grease", g(25, k), "sport",
					30 + (weight > stdWeight * 1.1f ? 30 : 0));
		}
	}

	private static int g(int grams, float k) {
		return Math.round(grams * k / 10) * 10;
	}

	private static float f(Map<String, Object> r, String key) {
		return ((Number) r.get(key)).floatValue();
	}

	private static float round(float v) {
		return Math.round(v * 10) / 10f;
	}

	/** The member of the user's with this id, or null. */
	private Map<String, Object> member(User u, String memberId) {
		for (Map<String, Object> m : s.members.getOrDefault(u.userId, new ArrayList<>())) {
			if (m.get("memberId").equals(memberId)) {
				return m;
			}
		}
		return null;
	}
}
