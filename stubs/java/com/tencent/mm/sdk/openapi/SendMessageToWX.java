// Stand-in for the WeChat SDK's send-message request: a message and the scene it goes to.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
