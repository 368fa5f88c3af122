/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): creates the
 * IWXAPI, which starts the WeChat app with each request as an Intent from the context given.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {

	public static final String ACTION_SEND = "com.tencent.mm.action.SEND_MESSAGE";
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.putExtra("appId", appId);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra("title", req.message.title);
				intent.putExtra("description", req.message.description);
				intent.putExtra("thumbData", req.message.thumbData);
				req.message.mediaObject.putInto(intent);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
