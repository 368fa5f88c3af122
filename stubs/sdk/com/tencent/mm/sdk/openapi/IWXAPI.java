/*
 * Stand-in for the WeChat SDK (a sign-in and share service, not part of this project): the API that
 * hands requests to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean sendReq(SendMessageToWX.Req req);
}
