/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): an image
 * file to share.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	private String imagePath;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public void putInto(Intent intent) {
		intent.putExtra("imagePath", imagePath);
	}
}
