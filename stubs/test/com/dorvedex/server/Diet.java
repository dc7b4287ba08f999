package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in, foods and meals (foodtype, foodlist, findfood, eat, deldiet, dietlist, finddiethistory, finddietdetail).
 * The food catalogue (types with "/"-joined typeIds, foods with kcal x1000 and nutrients in grams per baseWeight
 * grams, their units) and the meal times are data.json's "foodTypes", "foods" and "dinnerTime". A meal is stored as
 * a diet record whose dType is the meal whose time window the meal's time falls in (or follows); each of its foods
 * is a map: id (the entry, deldiet's id), fid (the catalogue's food, -1 for a photo), name, unit, intake, unitId,
 * imageUrl, calories (kcal), protein, sfa, fibre, carbohydrate (grams).
 */
class Diet {

	private static final int PAGE = 5;
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final ApiServer s;
	private final List<Map<String, Object>> types, foods;
	private final Map<String, String> dinnerTime;

	Diet(ApiServer s) {
		this.s = s;
		types = list(s.data.get("foodTypes"));
		foods = list(s.data.get("foods"));
		dinnerTime = GSON.fromJson(s.data.get("dinnerTime"), new TypeToken<LinkedHashMap<String, String>>() {
		}.getType());
		s.on("api/foodtype.do", c -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : types) {
				if (parent((String) t.get("typeId")).equals(c.p("typeId"))) {
					int child = 0;
					for (Map<String, Object> k : types) {
						child += parent((String) k.get("typeId")).equals(t.get("typeId")) ? 1 : 0;
					}
					l.add(map("id", l.size() + 1, "typeId", t.get("typeId"), "name", t.get("name"), "image", t.get("image"),
							"child", child));
				}
			}
			return ok("page", "1", "totalPage", "1", "baseUrl", s.filesUrl(), "data", l);
		});
		s.on("api/foodlist.do", c -> {
			String type = c.p("typeId");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : foods) {
				String t = (String) f.get("typeId");
				if ((type.isEmpty() || t.equals(type) || t.startsWith(type + "/")) && ((String) f.get("name")).contains(c.p("keyWord"))) {
					l.add(f);
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/findfood.do", c -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : foods) {
				if (c.p("code").isEmpty() ? ((String) f.get("name")).contains(c.p("keyWord")) : c.p("code").equals(f.get("code"))) {
					l.add(f);
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/eat.do", c -> {
			User u = c.user();
			List<Map<String, Object>> eaten = new ArrayList<>();
			float calories = 0;
			for (Map<String, Object> a : list(GSON.fromJson(c.p("foods"), JsonElement.class))) {
				Map<String, Object> e = eaten(a);
				calories += (Float) e.get("calories");
				eaten.add(e);
			}
			if (eaten.isEmpty()) {
				throw new Refused("请添加食物");
			}
			List<String> peoples = new ArrayList<>();
			if (!c.p("peoples").isEmpty()) {
				for (Map<String, Object> p : list(GSON.fromJson(c.p("peoples"), JsonElement.class))) {
					peoples.add(String.valueOf(((Number) p.get("id")).intValue()));
				}
			}
			String time = c.p("time");
			s.addRecord("diet", u, map("time", time, "dType", meal(time.substring(11, 16)), "foods", eaten, "calories",
					calories, "peoples", peoples));
			return ok();
		});
		s.on("api/deldiet.do", c -> {
			User u = c.user();
			boolean found = false;
			for (String id : c.p("ids").split(",")) {
				for (Map<String, Object> r : s.records("diet", u, "", "~")) {
					List<Map<String, Object>> l = foods(r);
					found |= l.removeIf(e -> String.valueOf(e.get("id")).equals(id.trim()));
					float cal = 0;
					for (Map<String, Object> e : l) {
						cal += (Float) e.get("calories");
					}
					r.put("calories", cal);
					if (l.isEmpty()) {
						s.records.remove(r);
					}
				}
			}
			if (!found) {
				throw new Refused("记录不存在");
			}
			return ok();
		});
		s.on("api/dietlist.do", c -> {
			User u = c.user();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : s.records("diet", u, c.p("beginTime"), c.p("endTime") + "~")) {
				List<Map<String, Object>> detail = new ArrayList<>();
				for (Map<String, Object> e : foods(r)) {
					detail.add(map("id", e.get("id"), "fid", e.get("fid"), "dietId", r.get("id"), "name", e.get("name"),
							"imageUrl", e.get("imageUrl"), "calories", k(e.get("calories")), "protein", e.get("protein"), "sfa",
							e.get("sfa"), "fibre", e.get("fibre"), "intake", e.get("intake")));
				}
				Map<String, Object> sum = sum(foods(r));
				sum.putAll(map("id", String.valueOf(r.get("id")), "time", r.get("time"), "datetime", r.get("time"), "dType",
						r.get("dType"), "calories", k(r.get("calories")), "detail", detail));
				l.add(sum);
			}
			return ok("intakecal", String.valueOf(u.ext.get("planDiet")), "baseUrl", s.filesUrl(), "page", 1, "dinnerTime",
					dinnerTime, "data", l);
		});
		s.on("api/finddiethistory.do", c -> {
			Map<Object, Map<String, Object>> eaten = new LinkedHashMap<>();
			for (Map<String, Object> r : s.records("diet", c.user(), c.p("beginTime"), c.p("endTime") + "~")) {
				for (Map<String, Object> e : foods(r)) {
					Map<String, Object> f = food(((Number) e.get("fid")).intValue());
					eaten.put(e.get("fid"), f != null ? f : map("id", -1, "name", e.get("name"), "imageUrl", e.get("imageUrl"),
							"calories", k(e.get("calories"))));
				}
			}
			return page(new ArrayList<>(eaten.values()), c.i("page"));
		});
		s.on("api/finddietdetail.do", c -> {
			Map<String, Object> r = s.record(c.i("id"));
			if (r == null || !"diet".equals(r.get("kind")) || !c.user().userId.equals(r.get("userId"))) {
				throw new Refused("记录不存在");
			}
			List<Map<String, Object>> ext = new ArrayList<>();
			for (Map<String, Object> e : foods(r)) {
				ext.add(map("id", e.get("id"), "intake", String.valueOf(e.get("intake")), "foodStore", map("name",
						e.get("name"), "calories", k(e.get("calories")), "protein", e.get("protein"), "sfa", e.get("sfa"),
						"fibre", e.get("fibre"), "carbohydrate", e.get("carbohydrate"))));
			}
			Map<String, Object> d = sum(foods(r));
			d.putAll(map("id", r.get("id"), "calories", k(r.get("calories")), "dietCount", ext.size(), "dietExt", ext));
			return ok("data", d);
		});
	}

	/** A food as eaten: from the catalogue by id, unit and intake (units of that unit), or a photo food (id -1). */
	private Map<String, Object> eaten(Map<String, Object> a) {
		int id = (int) Double.parseDouble(String.valueOf(a.get("id")));
		double intake = Double.parseDouble(String.valueOf(a.get("intake")));
		Map<String, Object> e = map("id", s.nextId(), "fid", id, "intake", intake, "unitId", a.get("unitId"),
				"description", a.get("description"));
		if (id == -1) {
			String image = "";
			if (a.get("image") != null) {
				image = s.keep("diet" + e.get("id") + ".png", Base64.getMimeDecoder().decode((String) a.get("image")));
			}
			e.putAll(map("name", a.get("name"), "unit", "份", "imageUrl", image, "calories", num(a.get("calories")) / 1000f, "protein",
					0f, "sfa", 0f, "fibre", 0f, "carbohydrate", 0f));
			return e;
		}
		Map<String, Object> f = food(id);
		if (f == null) {
			throw new Refused("食物不存在");
		}
		float quality = 1;
		Object metric = f.get("unit");
		for (Map<String, Object> unit : list(GSON.toJsonTree(f.get("foodUnit")))) {
			if (num(unit.get("id")) == num(a.get("unitId"))) {
				quality = num(unit.get("quality"));
				metric = unit.get("metric");
			}
		}
		float part = (float) (intake * quality / num(f.get("baseWeight")));
		e.putAll(map("name", f.get("name"), "unit", metric, "imageUrl", f.get("imageUrl"), "calories", num(f.get("calories")) / 1000f * part));
		for (String n : new String[] { "protein", "sfa", "fibre", "carbohydrate" }) {
			e.put(n, num(f.get(n)) * part);
		}
		return e;
	}

	private Map<String, Object> food(int id) {
		for (Map<String, Object> f : foods) {
			if (num(f.get("id")) == id) {
				return f;
			}
		}
		return null;
	}

	/** The meal (1-6) of a time "HH:mm": the last one whose window starts at or before it, else breakfast. */
	private int meal(String hhmm) {
		int meal = 1;
		for (int i = 1; i <= 6; i++) {
			if (dinnerTime.get("dt" + i).substring(0, 5).compareTo(hhmm) <= 0) {
				meal = i;
			}
		}
		return meal;
	}

	private Map<String, Object> page(List<Map<String, Object>> l, int page) {
		page = Math.max(page, 1);
		int total = Math.max(1, (l.size() + PAGE - 1) / PAGE);
		List<Map<String, Object>> part = l.subList(Math.min(l.size(), (page - 1) * PAGE), Math.min(l.size(), page * PAGE));
		return ok("page", page, "totalPage", total, "baseUrl", s.filesUrl(), "data", part);
	}

	/** The nutrients of a meal's foods added up. */
	private static Map<String, Object> sum(List<Map<String, Object>> eaten) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String n : new String[] { "protein", "sfa", "fibre", "carbohydrate" }) {
			float v = 0;
			for (Map<String, Object> e : eaten) {
				v += num(e.get(n));
			}
			m.put(n, v);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> foods(Map<String, Object> r) {
		return (List<Map<String, Object>>) r.get("foods");
	}

	private static List<Map<String, Object>> list(JsonElement e) {
		return GSON.fromJson(e, new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	private static float num(Object o) {
		return o == null ? 0 : Float.parseFloat(String.valueOf(o));
	}

	/** kcal as the app reads calorie fields: x1000. */
	private static int k(Object kcal) {
		return Math.round(num(kcal) * 1000);
	}

	private static String parent(String typeId) {
		return typeId.lastIndexOf('/') > 0 ? typeId.substring(0, typeId.lastIndexOf('/')) : "";
	}
}
