package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * API stand-in, friends, their dynamics, comments and messages. A friend request is kept until the
 * other user accepts or refuses it; friendships live in {@code s.friends} both ways. Dynamics are
 * the users' stored sport, sleep and diet records (type 2, 1, 3), seen by the owner and the
 * owner's friends unless the owner hides the record or hides all data from that friend.
 */
class Social {

	private static final int PAGE = 10;

	private final ApiServer s;
	/** Friend requests not yet answered: {from, to} user ids. */
	private final List<String[]> requests = new ArrayList<>();
	/** What a user keeps about a friend, by "user>friend": remark, care (1 family), filter (1 my data hidden). */
	private final Map<String, Map<String, Object>> ties = new HashMap<>();
	/** Records hidden by their owners, and records deleted from the feed. */
	private final Set<Object> hidden = new HashSet<>(), deleted = new HashSet<>();
	/** Likes (typeId 0), comments (1) and replies (2): id, dataId, userId, typeId, pid, content, dateTime. */
	private final List<Map<String, Object>> comments = new ArrayList<>();

	Social(ApiServer s) {
		this.s = s;
		s.on("api/finduser.do", c -> {
			User me = c.user();
			String k = c.p("keywords");
			List<Map<String, Object>> l = new ArrayList<>();
			for (User u : s.users.values()) {
				if (u != me && (u.userName.contains(k) || String.valueOf(u.nickName).contains(k) || u.userId.equals(k))) {
					l.add(person(u, "regTime", "", "state", s.friendsOf(me).contains(u.userId) ? 1 : asked(me, u) ? 0 : 2));
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/addfriend.do", c -> {
			User me = c.user(), f = other(c.p("fuid"));
			if (s.friendsOf(me).contains(f.userId)) {
				throw new Refused("已经是好友");
			}
			if (!asked(me, f)) {
				requests.add(new String[] { me.userId, f.userId });
				s.message(f, 1, "好友请求", me.nickName + "请求添加你为好友", null);
			}
			return ok();
		});
		s.on("api/comfirmfriend.do", c -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (String[] r : requests) {
				if (r[1].equals(c.user().userId)) {
					l.add(person(s.users.get(r[0]), "remark", "", "care", 0, "signature", ""));
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/validatefriend.do", c -> {
			User me = c.user(), f = other(c.p("fuid"));
			if (!requests.removeIf(r -> r[0].equals(f.userId) && r[1].equals(me.userId))) {
				throw new Refused("没有该好友请求");
			}
			befriend(me, f);
			s.message(f, 2, "好友验证", me.nickName + "通过了你的好友请求", null);
			return ok();
		});
		s.on("api/refusefriend.do", c -> {
			User me = c.user();
			requests.removeIf(r -> r[0].equals(c.p("fuid")) && r[1].equals(me.userId));
			return ok();
		});
		s.on("api/friendlist.do", c -> {
			User me = c.user();
			List<Map<String, Object>> l = new ArrayList<>();
			for (String id : s.friendsOf(me)) {
				User f = s.users.get(id);
				l.add(person(f, "userName", f.userName, "remark", tie(me, f).get("remark"), "care", tie(me, f).get("care"),
						"signature", "", "sportFlag", f.ext.get("sportFlag"), "sleepFlag", f.ext.get("sleepFlag"), "dietFlag",
						f.ext.get("dietFlag")));
			}
			return page(l, c.i("page"));
		});
		s.on("api/deletefriend.do", c -> {
			User me = c.user(), f = friend(me, c.p("fuid"));
			s.friendsOf(me).remove(f.userId);
			s.friendsOf(f).remove(me.userId);
			ties.remove(me.userId + ">" + f.userId);
			ties.remove(f.userId + ">" + me.userId);
			return done("删除好友成功");
		});
		s.on("api/remark.do", c -> {
			User me = c.user();
			tie(me, friend(me, c.p("fid"))).put("remark", c.p("remark"));
			return done("修改备注成功");
		});
		s.on("api/friendfilter.do", c -> {
			User me = c.user();
			tie(me, friend(me, c.p("fuid"))).put("filter", c.p("operType").equals("1") ? 1 : 0);
			return done("设置成功");
		});
		s.on("api/addfamily.do", c -> {
			User me = c.user(), f = null;
			for (User u : s.users.values()) {
				if (c.p("BLEDeviceID").isEmpty() ? u.userName.equals(c.p("userName"))
						&& String.valueOf(u.ext.get("identify")).equals(c.p("identify"))
						: c.p("BLEDeviceID").equals(u.ext.get("deviceId"))) {
					f = u;
				}
			}
			if (f == null || f == me) {
				throw new Refused("没有找到该用户");
			}
			befriend(me, f);
			tie(me, f).put("care", 1);
			tie(f, me).put("care", 1);
			s.message(f, 2, "家庭圈", me.nickName + "把你加入了家庭圈", null);
			return done("添加家庭成员成功");
		});
		s.on("api/friendalldynamic.do", c -> {
			User me = c.user();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : feed(me, null, "")) {
				l.add(dynamic(me, r, false));
			}
			return page(l, c.i("page"));
		});
		s.on("api/frienddynamic.do", c -> {
			User me = c.user(), f = c.p("fuid").isEmpty() ? me : other(c.p("fuid"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> r : feed(me, f, c.p("type"))) {
				l.add(dynamic(me, r, false));
			}
			Map<String, Object> m = page(l, c.i("page"));
			m.putAll(person(f, "userName", f.userName, "remark", tie(me, f).get("remark"), "care", tie(me, f).get("care"),
					"filter", tie(me, f).get("filter")));
			return m;
		});
		s.on("api/dynamicdetail.do", c -> ok("baseUrl", s.filesUrl(), "data", dynamic(c.user(), seen(c), true)));
		s.on("api/savecomment.do", c -> {
			User me = c.user();
			Map<String, Object> r = seen(c);
			String typeId = c.p("typeId"), content = c.p("content");
			if (typeId.equals("0")) {
				for (Map<String, Object> m : comments) {
					if (m.get("dataId").equals(r.get("id")) && m.get("typeId").equals("0") && m.get("userId").equals(me.userId)) {
						throw new Refused("已经赞过了");
					}
				}
			} else if (typeId.equals("2")) {
				Map<String, Object> to = null;
				for (Map<String, Object> m : comments) {
					if (m.get("id").toString().equals(c.p("pid"))) {
						to = m;
					}
				}
				if (to == null) {
					throw new Refused("评论不存在");
				}
				content = "回复" + s.users.get(to.get("userId")).nickName + (content.isEmpty() ? "" : ":" + content);
			} else if (content.isEmpty()) {
				throw new Refused("评论不能为空");
			}
			comments.add(map("id", s.nextId(), "dataId", r.get("id"), "userId", me.userId, "typeId", typeId, "pid", c.p("pid"),
					"content", content, "dateTime", ApiServer.now()));
			User owner = s.users.get(r.get("userId"));
			if (owner != me) {
				s.message(owner, 3, typeId.equals("0") ? "赞" : "评论", me.nickName + (typeId.equals("0") ? "赞了你的动态" : ":" + content), null);
			}
			return done(typeId.equals("0") ? "点赞成功" : "评论成功");
		});
		s.on("api/commnetlist.do", c -> {
			Map<String, Object> r = seen(c);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : comments) {
				if (m.get("dataId").equals(r.get("id")) && !m.get("typeId").equals("0")) {
					User u = s.users.get(m.get("userId"));
					l.add(map("id", String.valueOf(m.get("id")), "pid", m.get("pid"), "content", m.get("content"), "avatar",
							u.ext.get("avatar"), "nickname", u.nickName, "datetime", m.get("dateTime")));
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/datafilter.do", c -> {
			Map<String, Object> r = seen(c);
			if (!r.get("userId").equals(c.user().userId)) {
				throw new Refused("只能操作自己的动态");
			}
			String op = c.p("operType");
			(op.equals("3") ? deleted : hidden).add(r.get("id"));
			if (op.equals("2")) {
				hidden.remove(r.get("id"));
			}
			return done(op.equals("1") ? "已关闭共享" : op.equals("2") ? "已开启共享" : "删除成功");
		});
		s.on("api/msglist.do", c -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : s.messages) {
				if (m.get("to").equals(c.user().userId) && (c.i("type") == 0 || m.get("type").equals(c.p("type")))) {
					l.add(0, m);
				}
			}
			return page(l, c.i("page"));
		});
		s.on("api/readmsg.do", c -> {
			for (Map<String, Object> m : s.messages) {
				if (m.get("to").equals(c.user().userId) && m.get("id").equals(c.p("id"))) {
					m.put("state", "1");
				}
			}
			return ok();
		});
		s.on("api/getnewscount.do", c -> {
			int news = 0, dynamic = 0, friends = 0;
			for (Map<String, Object> m : s.messages) {
				if (m.get("to").equals(c.user().userId) && m.get("state").equals("0")) {
					news++;
					dynamic += m.get("type").equals("3") ? 1 : 0;
				}
			}
			for (String[] r : requests) {
				friends += r[1].equals(c.user().userId) ? 1 : 0;
			}
			return ok("data", map("news", news, "dynamic", dynamic, "friends", friends));
		});
	}

	private static Map<String, Object> done(String text) {
		Map<String, Object> m = ok();
		m.put("text", text);
		return m;
	}

	/** One page of ten, with the paging fields and the image base the lists read. */
	private Map<String, Object> page(List<Map<String, Object>> l, int page) {
		page = Math.max(page, 1);
		int total = Math.max(1, (l.size() + PAGE - 1) / PAGE);
		return ok("baseUrl", s.filesUrl(), "page", page, "totalPage", total, "timestamp", ApiServer.now(), "data",
				l.subList(Math.min(l.size(), (page - 1) * PAGE), Math.min(l.size(), page * PAGE)));
	}

	private static Map<String, Object> person(User u, Object... more) {
		Map<String, Object> m = map("userId", u.userId, "nickName", u.nickName, "sex", u.ext.get("sex"), "avatar",
				u.ext.get("avatar"));
		m.putAll(map(more));
		return m;
	}

	private User other(String id) {
		User u = s.users.get(id);
		if (u == null) {
			throw new Refused("用户不存在");
		}
		return u;
	}

	private User friend(User me, String id) {
		if (!s.friendsOf(me).contains(id)) {
			throw new Refused("不是好友");
		}
		return other(id);
	}

	private boolean asked(User from, User to) {
		for (String[] r : requests) {
			if (r[0].equals(from.userId) && r[1].equals(to.userId)) {
				return true;
			}
		}
		return false;
	}

	private void befriend(User a, User b) {
		s.friendsOf(a).add(b.userId);
		s.friendsOf(b).add(a.userId);
		requests.removeIf(r -> r[0].equals(b.userId) && r[1].equals(a.userId) || r[0].equals(a.userId) && r[1].equals(b.userId));
	}

	private Map<String, Object> tie(User me, User f) {
		return ties.computeIfAbsent(me.userId + ">" + f.userId, k -> map("remark", "", "care", 0, "filter", 0));
	}

	private static int type(Map<String, Object> r) {
		return r.get("kind").equals("sleep") ? 1 : r.get("kind").equals("sport") ? 2 : r.get("kind").equals("diet") ? 3 : 0;
	}

	private boolean visible(User me, Map<String, Object> r) {
		User owner = s.users.get(r.get("userId"));
		return type(r) > 0 && !deleted.contains(r.get("id")) && (owner == me || s.friendsOf(me).contains(owner.userId)
				&& !hidden.contains(r.get("id")) && tie(owner, me).get("filter").equals(0));
	}

	/** The records me may see, newest first: of one user (or of me and my friends), of a type ("" all). */
	private List<Map<String, Object>> feed(User me, User of, String type) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : s.records) {
			if (visible(me, r) && (of == null || r.get("userId").equals(of.userId))
					&& (type.isEmpty() || String.valueOf(type(r)).equals(type))) {
				l.add(r);
			}
		}
		l.sort((a, b) -> time(b).compareTo(time(a)));
		return l;
	}

	private static String time(Map<String, Object> r) {
		return String.valueOf(r.containsKey("beginTime") ? r.get("beginTime") : r.get("time"));
	}

	/** The record a call names by dataId, when the caller may see it. */
	private Map<String, Object> seen(ApiServer.Call c) {
		Map<String, Object> r = c.p("dataId").matches("\\d+") ? s.record(Integer.parseInt(c.p("dataId"))) : null;
		if (r == null || !visible(c.user(), r)) {
			throw new Refused("动态不存在");
		}
		return r;
	}

	private static int minutes(Map<String, Object> r) {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return (int) ((f.parse(String.valueOf(r.get("endTime"))).getTime() - f.parse(time(r)).getTime()) / 60000);
		} catch (Exception e) {
			return 0;
		}
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	/** A record as a dynamic (FriendAllDynamicModel), or with detail as DynamicDetailModel. */
	private Map<String, Object> dynamic(User me, Map<String, Object> r, boolean detail) {
		User owner = s.users.get(r.get("userId"));
		int type = type(r);
		Map<String, Object> d = person(owner, "id", String.valueOf(r.get("id")), "type", type, "time", time(r), "remark",
				owner == me ? "" : tie(me, owner).get("remark"));
		List<Map<String, Object>> pList = new ArrayList<>(), cList = new ArrayList<>();
		for (Map<String, Object> m : comments) {
			if (m.get("dataId").equals(r.get("id"))) {
				User u = s.users.get(m.get("userId"));
				Map<String, Object> e = person(u, "id", m.get("id"), "content", m.get("content"), "dateTime", m.get("dateTime"),
						"remark", u == me ? "" : tie(me, u).get("remark"));
				(m.get("typeId").equals("0") ? pList : cList).add(0, e);
			}
		}
		d.put("praise", pList.size());
		d.put("comment", cList.size());
		d.put("pList", pList);
		d.put("cList", cList);
		d.put("blockId", r.get("block") == null ? "" : String.valueOf(r.get("id")));
		int min = minutes(r);
		if (type == 2) {
			int typeId = num(r.get("type")) + 1, steps = num(r.get("steps"));
			d.put("typeId", typeId);
			d.put("amount", typeId == 1 ? steps : min);
			d.put("steps", String.valueOf(steps));
			d.put("beginTime", r.get("beginTime"));
			d.put("endTime", r.get("endTime"));
			d.put("stOnline", min);
			d.put("planSteps", owner.ext.get("planSteps"));
			d.put("distance", (int) (steps * ((Number) owner.ext.get("stepLength")).floatValue() / 100));
			d.put("born", steps * 40);
		} else if (type == 1) {
			int deep = num(r.get("deep")), light = num(r.get("light"));
			d.put("typeId", r.get("block") == null ? 2 : 1);
			d.put("sleep", deep + light);
			d.put("deepSleep", deep);
			d.put("shallowSleep", light);
			d.put("awake", num(r.get("awake")));
			d.put("beginTime", r.get("beginTime"));
			d.put("endTime", r.get("endTime"));
			d.put("planSleep", owner.ext.get("planSleep"));
		} else {
			StringBuilder food = new StringBuilder();
			String picture = "";
			if (r.get("foods") instanceof List) {
				for (Object o : (List<?>) r.get("foods")) {
					Map<?, ?> f = (Map<?, ?>) o;
					Object name = f.get("name") != null ? f.get("name") : f.get("description");
					food.append(food.length() > 0 ? "、" : "").append(name);
					picture = f.get("image") != null && picture.isEmpty() ? String.valueOf(f.get("image")) : picture;
				}
			}
			d.put("typeId", num(r.get("dType")));
			d.put("food", food.toString());
			d.put("picture", picture);
			d.put("calories", r.get("calories") instanceof Number ? (int) (((Number) r.get("calories")).floatValue() * 1000) : 0);
		}
		if (detail) {
			d.put("filter", hidden.contains(r.get("id")) ? 1 : 2);
		}
		return d;
	}
}
