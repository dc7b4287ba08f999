package com.dorvedex.server;

/**
 * API stand-in, friends, their dynamics, comments and messages.
 */
class Social {

	Social(ApiServer s) {
	}
}
