/*
 * Contract for a payment backend: paying an order, opening its page, initialising and receiving
 * activity lifecycle events.
 */
package com.sydetro.pay;

import android.app.Activity;

public interface PaySdk {

	String pay(String payCode, String orderId, String goodsName, int goodsCount, String goodsNo);
	
	void setActivity(Activity activity);
	
	void initSdk(String appId, String appKey, boolean isAlert);

	boolean openPage();
	
	void onResume();
	
	void onPause();
	
	void onDestroy();
}
