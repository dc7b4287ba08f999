package com.dorvedex.server;

/**
 * API stand-in, the home (home.do, weather, upgrade, launchadvert, the reward and life pages) and the radio (mediacity, media).
 */
class Home {

	Home(ApiServer s) {
	}
}
