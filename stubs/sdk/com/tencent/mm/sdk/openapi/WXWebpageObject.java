/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): a web page
 * to share.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	@Override
	public void putInto(Intent intent) {
		intent.putExtra("webpageUrl", webpageUrl);
	}
}
