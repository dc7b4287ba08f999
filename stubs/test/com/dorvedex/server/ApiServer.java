package com.dorvedex.server;

import com.dorvedex.Host;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP API server, which can't be had: a small in-memory server on the
 * JDK's HttpServer, bound to a free loopback port. The app posts form fields to
 * {@code <server>/service/<path>} (HttpUtil adds the caller's uuid as field {@code uuid}) and reads
 * JSON; {@code code} "1" is success, {@code text} the message. Every answer is computed from what
 * earlier calls stored. Each area of the API registers its paths in a class of its own
 * ({@link Accounts}, {@link Home}, {@link Tracking}, {@link Diet}, {@link Social}, {@link Band},
 * {@link Scale}, {@link SleepBelt}, {@link ThirdParty}). Small data that a real server would hold
 * (foods, cities and stations, weather, the launch advert) is read from data.json beside this file.
 * Images are served under {@code /files/}: uploaded ones as kept, any other name as a placeholder.
 *
 * Records ({@link #records}) are maps shared by the areas: {@code kind}, {@code id}, {@code userId}
 * and the fields of their kind, times as {@code yyyy-MM-dd HH:mm:ss}:
 * <ul>
 * <li>sport: beginTime, endTime, type (1 walk, 2 run, 3 swim, 0 band), steps (int), intensity,
 * block (optional List of per-minute values)</li>
 * <li>sleep: beginTime, endTime, deep, light, awake (minutes, int), block (optional)</li>
 * <li>bp (blood pressure readings): time, PS, PD (systolic and diastolic, int)</li>
 * <li>diet: time, dType (meal 1-6), foods (List of maps), calories (float kcal), peoples</li>
 * </ul>
 * A block's values are numbers, one a minute from the record's beginTime (findblock gives the
 * app's five-minute bars: steps summed, sleep movement averaged).
 */
public class ApiServer {

	public static final String DATA = "stubs/test/com/dorvedex/server/data.json";

	private static ApiServer running;

	public final int port;
	public final String base;
	public final JsonObject data;
	public final Map<String, Handler> paths = new HashMap<>();
	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Map<String, Object>> records = new ArrayList<>();
	public final Map<String, Set<String>> friends = new HashMap<>();
	public final List<Map<String, Object>> messages = new ArrayList<>();
	/** The weighing members of each user (by userId), row 0 the account holder. */
	public final Map<String, List<Map<String, Object>>> members = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private final HttpServer http;
	private int lastId;

	public interface Handler {
		/** A Map or List goes back as JSON, a String as text, a byte[] as it is. */
		Object answer(Call c) throws Exception;
	}

	/** A refused call: answered as code "0" with this text. */
	public static class Refused extends RuntimeException {
		public Refused(String text) {
			super(text);
		}
	}

	public static class User {
		public String userId, uuid, userName, password, nickName, email = "";
		/** userExt as api/userinfo.do sends it. */
		public final Map<String, Object> ext = new LinkedHashMap<>();
	}

	public class Call {
		public final String path;
		public final Map<String, String> p;
		public final User user;
		public final HttpExchange exchange;
		/** The files of a multipart call (parts with a filename), by field name. */
		public final Map<String, byte[]> files = new HashMap<>();

		Call(String path, Map<String, String> p, HttpExchange exchange) {
			this.path = path;
			this.p = p;
			this.exchange = exchange;
			this.user = byUuid(p.get("uuid"));
		}

		/** A field, "" when not sent. */
		public String p(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		public int i(String key) {
			String v = p(key);
			return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
		}

		/** The calling user, or the call is refused. */
		public User user() {
			if (user == null) {
				throw new Refused("请先登录");
			}
			return user;
		}
	}

	/** Starts a new server on a free loopback port (stopping the one before) and points the app at it. */
	public static synchronized ApiServer start() throws Exception {
		if (running != null) {
			running.http.stop(0);
		}
		running = new ApiServer();
		Host.serveOn(running.port);
		return running;
	}

	private ApiServer() throws Exception {
		data = new Gson().fromJson(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8),
				JsonObject.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		port = http.getAddress().getPort();
		base = "http://127.0.0.1:" + port;
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		new Accounts(this);
		new ThirdParty(this);
		new Home(this);
		new Tracking(this);
		new Diet(this);
		new Social(this);
		new Band(this);
		new Scale(this);
		new SleepBelt(this);
		http.start();
	}

	public void on(String path, Handler h) {
		paths.put(path, h);
	}

	private void serve(HttpExchange x) {
		try {
			String path = x.getRequestURI().getPath().substring(1);
			if (path.startsWith("service/")) {
				path = path.substring("service/".length());
			}
			Map<String, String> p = new HashMap<>();
			parseForm(x.getRequestURI().getRawQuery(), p);
			byte[] body = read(x.getRequestBody());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			Object out;
			Handler h = paths.get(path);
			if (path.startsWith("files/")) {
				out = file(path.substring("files/".length()));
			} else if (h == null) {
				x.sendResponseHeaders(404, -1);
				return;
			} else {
				try {
					Call c = new Call(path, p, x);
					c.p.put("", new String(body, StandardCharsets.UTF_8));
					if (type != null && type.startsWith("multipart/form-data")) {
						parts(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), c);
					}
					synchronized (this) {
						out = h.answer(c);
					}
				} catch (Refused r) {
					out = map("code", "0", "text", r.getMessage());
				}
			}
			byte[] b = out instanceof byte[] ? (byte[]) out
					: (out instanceof String ? (String) out : new Gson().toJson(out)).getBytes(StandardCharsets.UTF_8);
			// No kept-alive connections: a later server may get the same port.
			x.getResponseHeaders().set("Connection", "close");
			x.sendResponseHeaders(200, b.length);
			OutputStream os = x.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	private static void parseForm(String form, Map<String, String> p) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** A multipart/form-data body: its text parts go to the call's fields, its files to its files. */
	private static void parts(byte[] body, String boundary, Call c) {
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
			if (head > 0 && name.find() && name.start() < head) {
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, head).contains("filename=")) {
					c.files.put(name.group(1), value);
				} else {
					c.p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
		}
	}

	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	/** An uploaded file as kept, or the app's placeholder image. */
	private byte[] file(String name) throws Exception {
		byte[] f = files.get(name);
		return f != null ? f : Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
	}

	/** Keeps an uploaded file (Base64 or bytes) and gives the path it is served under, relative to {@link #filesUrl}. */
	public synchronized String keep(String name, byte[] content) {
		files.put(name, content);
		return name;
	}

	/** Where /files/ is served: the baseUrl the app prefixes to relative image paths. */
	public String filesUrl() {
		return base + "/files/";
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	public User byUuid(String uuid) {
		for (User u : users.values()) {
			if (u.uuid.equals(uuid)) {
				return u;
			}
		}
		return null;
	}

	public User byName(String name) {
		for (User u : users.values()) {
			if (u.userName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public Set<String> friendsOf(User u) {
		return friends.computeIfAbsent(u.userId, k -> new LinkedHashSet<>());
	}

	/** Stores a record of the user's. */
	public Map<String, Object> addRecord(String kind, User u, Map<String, Object> fields) {
		Map<String, Object> r = new LinkedHashMap<>(fields);
		r.put("kind", kind);
		r.put("id", nextId());
		r.put("userId", u.userId);
		records.add(r);
		return r;
	}

	/** The user's records of a kind whose time (beginTime, or time) lies in [from, to), in stored order. */
	public List<Map<String, Object>> records(String kind, User u, String from, String to) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : records) {
			Object t = r.containsKey("beginTime") ? r.get("beginTime") : r.get("time");
			if (kind.equals(r.get("kind")) && u.userId.equals(r.get("userId"))
					&& String.valueOf(t).compareTo(from) >= 0 && String.valueOf(t).compareTo(to) < 0) {
				l.add(r);
			}
		}
		return l;
	}

	public Map<String, Object> record(int id) {
		for (Map<String, Object> r : records) {
			if (r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** Leaves a message for a user (types as MessageModel: 1, 2 friends; 3, 4 comments and news). */
	public Map<String, Object> message(User to, int type, String title, String content, String url) {
		Map<String, Object> m = map("id", String.valueOf(nextId()), "type", String.valueOf(type), "contentType",
				url == null || url.isEmpty() ? "0" : "1", "state", "0", "title", title, "url", url == null ? "" : url,
				"time", now(), "content", content, "to", to.userId);
		messages.add(m);
		return m;
	}

	public static String now() {
		return time(new Date());
	}

	public static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** A JSON object from key, value pairs. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A success answer: code "1" and the given key, value pairs. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map(kv);
		m.put("code", "1");
		m.put("text", "");
		return m;
	}
}
