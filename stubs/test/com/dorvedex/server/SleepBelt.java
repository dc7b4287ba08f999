package com.dorvedex.server;

/**
 * API stand-in, the sleep belt's token, uploads and reports, and the belt SDK's server.
 */
class SleepBelt {

	SleepBelt(ApiServer s) {
	}
}
