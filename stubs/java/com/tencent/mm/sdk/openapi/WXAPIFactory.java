// Stand-in for the WeChat SDK's API factory: the handle it gives finds the WeChat app installed and
// hands it each request, of which the last is kept in sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static volatile SendMessageToWX.Req sent;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true here; the SDK checks whether WeChat is installed.
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				sent = req;
				return true;
			}
		};
	}
}
