package com.dorvedex.server;

/**
 * API stand-in, the body-fat scale's uploads and the scale SDK's cloud.
 */
class Scale {

	Scale(ApiServer s) {
	}
}
