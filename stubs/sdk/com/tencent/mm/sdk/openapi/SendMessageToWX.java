/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): a request
 * to send a message to a chat (scene 0) or the timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
