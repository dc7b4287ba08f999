package com.dorvedex.server;

/**
 * API stand-in, the wristband's uploads (synchro, reportclock).
 */
class Band {

	Band(ApiServer s) {
	}
}
