/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): the message
 * that a request carries.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXMediaMessage {

	/** What a message shows: it puts itself into the Intent that reaches the WeChat app. */
	public interface IMediaObject {
		void putInto(Intent intent);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
