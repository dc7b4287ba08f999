package com.dorvedex;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.utils.AccessTokenKeeper;

/**
 * Test data: a user registered on the API stand-in through the app's own accessor, and the app
 * holding its uuid as after a login, past the first-run guide. The next launch opens the home.
 */
public class Account {

	public static String signIn(Host host, String name) throws Exception {
		// The password is "pw" plus the name, so each test's user can be rebuilt from its name
		// alone.
		String uuid = ApiAccessor.regist("", name, "pw" + name, name, "1", "175", "70", "udid", name + "@mail.test", "30").data.uuid;
		AccessTokenKeeper.putFirst(host.app);
		AccessTokenKeeper.putUuidKey(host.app, uuid);
		return uuid;
	}
}
