package com.dorvedex.server;

/**
 * API stand-in, third-party sign-in and binding (thirdlogin, thirdbind), password reset, Weibo's users/show and statuses/upload, the sign-in page of DorvedexSdkActivity.
 */
class ThirdParty {

	ThirdParty(ApiServer s) {
	}
}
