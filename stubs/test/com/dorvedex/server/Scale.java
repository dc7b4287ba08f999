package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.User;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * API stand-in, the body-fat scale's uploads (records of kind "scale": memberId, time, weight,
 * noFatWeight, bmi, muscle, bodyFat, bodyInfat, boneMass, bodyWater, bodyAge, metabolic, sn), the
 * shared screenshots, and the scale SDK's cloud (GET {@code <model>?command=...}, answered as
 * {@code errorCode}, {@code msg}, {@code result}) that keeps each member's measurements and works
 * out the reports from them.
 */
class Scale {

	/** upload field, record key */
	private static final String[][] UPLOAD = { { "weight", "weight" }, { "noFatWeight", "noFatWeight" }, { "BMI", "bmi" },
			{ "muscle", "muscle" }, { "bodyFat", "bodyFat" }, { "bodyInfat", "bodyInfat" }, { "boneMass", "boneMass" },
			{ "bodyWater", "bodyWater" }, { "metabolic", "metabolic" } };

	private final ApiServer s;
	/** The cloud's measurements: accountId, memberId, recordId, date and the BodyInfo fields as floats. */
	final List<Map<String, Object>> cloud = new ArrayList<>();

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
			for (String k : new String[] { "weight", "bf", "water", "muscle", "bone", "bmi", "bmr", "inFat", "bodyAge",
					"noBfWeight" }) {
				r.put(k, Float.parseFloat(c.p(k)));
			}
			cloud.add(r);
			return map("errorCode", 0, "msg", "");
		});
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
