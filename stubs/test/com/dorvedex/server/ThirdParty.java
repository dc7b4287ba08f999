package com.dorvedex.server;

import static com.dorvedex.server.ApiServer.map;
import static com.dorvedex.server.ApiServer.ok;

import com.dorvedex.server.ApiServer.Refused;
import com.dorvedex.server.ApiServer.User;
import com.dorvedex.utils.MD5;
import com.tencent.tauth.SignInDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * API stand-in, third-party sign-in and binding (thirdlogin, thirdbind), password reset, Weibo's
 * users/show and statuses/upload, QQ Weibo's t/add_pic, the sign-in page of DorvedexSdkActivity.
 * <ul>
 * <li>A QQ or Weibo key ("type:key") is tied to one user: thirdbind ties it to the caller,
 * thirdlogin reaches the user it is tied to, or makes a new user the first time.</li>
 * <li>Weibo's side: an account's uid and token are made from its name by the sign-in stand-in
 * ({@link SignInDialog}); users/show answers from that name, statuses/upload keeps the status as a
 * record of kind "status" whose userId is the Weibo uid (fields status, pic: the picture's bytes,
 * time).</li>
 * <li>QQ Weibo's side: the openid is the account's name, its token the one OAuthV2WebViewActivity
 * makes from it; t/add_pic keeps the post as a record of kind "tweet" whose userId is the openid
 * (fields content, pic: the picture's bytes, time).</li>
 * <li>oauth2/authorize: the page another app's sign-in loads with the user's UUID; for a known
 * user its script hands an access token to authHandler.saveAccessToken, else calls cancelAuth.</li>
 * </ul>
 */
class ThirdParty {

	/** "type:key" of QQ and Weibo accounts, the userId each is tied to. */
	private final Map<String, String> keys = new HashMap<>();

	ThirdParty(ApiServer s) {
		s.on("api/thirdlogin.do", c -> {
			String key = c.p("type") + ":" + c.p("key");
			if (c.p("key").isEmpty()) {
				throw new Refused("授权信息无效");
			}
			User u = s.users.get(keys.get(key));
			boolean known = u != null;
			if (!known) {
				u = Accounts.newUser(s, c.p("type") + "_" + c.p("key"), UUID.randomUUID().toString(), c.p("nick"));
				keys.put(key, u.userId);
			}
			return ok("data", map("uuid", u.uuid, "state", known ? "1" : "0", "regTime", "", "nickName", u.nickName,
					"id", u.userId));
		});
		s.on("api/thirdbind.do", c -> {
			User u = c.user();
			String key = c.p("type") + ":" + c.p("key");
			if (c.p("key").isEmpty()) {
				throw new Refused("授权信息无效");
			}
			if (keys.containsKey(key) && !keys.get(key).equals(u.userId)) {
				throw new Refused("该帐号已绑定其他用户");
			}
			keys.put(key, u.userId);
			return ok();
		});
		s.on("api/resetpwd.do", c -> {
			User u = s.byName(c.p("userName"));
			if (u == null) {
				throw new Refused("用户不存在");
			}
			Map<String, Object> answer = ok();
			if (c.p("operType").equals("2")) {
				if (c.p("BLEDeviceID").isEmpty() || !c.p("BLEDeviceID").equals(u.ext.get("deviceId"))) {
					throw new Refused("手环与帐号不符");
				}
				u.password = String.format("%06d", new Random().nextInt(1000000));
				answer.put("text", "密码已重置为" + u.password);
			} else {
				if (u.email == null || u.email.isEmpty()) {
					throw new Refused("该帐号未设置邮箱");
				}
				answer.put("text", "重置密码的邮件已发送至" + u.email);
			}
			return answer;
		});
		s.on("2/users/show.json", c -> {
			String name = SignInDialog.nameOf(c.p("uid"));
			if (!c.p("access_token").equals(SignInDialog.idOf("weibo:" + name))) {
				return map("error", "invalid_access_token", "error_code", 21332);
			}
			// Only id, screen_name and avatar_hd are answered, where Weibo's users/show returns a
			// full user object with many more fields such as name, description and
			// followers_count.
			return map("id", c.p("uid"), "screen_name", name, "avatar_hd", s.filesUrl() + "weibo" + c.p("uid") + ".png");
		});
		s.on("2/statuses/upload.json", c -> {
			String name = SignInDialog.nameOf(c.p("access_token"));
			if (!name.startsWith("weibo:")) {
				return map("error", "invalid_access_token", "error_code", 21332);
			}
			Map<String, Object> status = map("kind", "status", "id", s.nextId(), "userId",
					SignInDialog.idOf(name.substring("weibo:".length())), "status", c.p("status"), "pic",
					c.files.get("pic"), "time", ApiServer.now());
			s.records.add(status);
			// Only id, text and created_at are answered, where Weibo's statuses/upload returns the
			// whole new status, including its user object.
			return map("id", status.get("id"), "text", c.p("status"), "created_at", status.get("time"));
		});
		s.on("api/t/add_pic", c -> {
			if (!c.p("access_token").equals(MD5.toMD5("token:" + c.p("openid")))) {
				return map("ret", 3, "errcode", 1, "msg", "invalid access_token");
			}
			Map<String, Object> post = map("kind", "tweet", "id", s.nextId(), "userId", c.p("openid"), "content",
					c.p("content"), "pic", c.files.get("pic"), "time", ApiServer.now());
			s.records.add(post);
			return map("ret", 0, "errcode", 0, "msg", "ok", "data",
					map("id", post.get("id"), "time", post.get("time")));
		});
		s.on("oauth2/authorize", c -> {
			User u = s.byUuid(c.p("UUID"));
			String call = "authHandler.cancelAuth();";
			if (u != null) {
				call = "authHandler.saveAccessToken('" + UUID.randomUUID() + "', '" + UUID.randomUUID() + "', 7200);";
			}
			return "<html><body><script>" + call + "</script></body></html>";
		});
	}
}
