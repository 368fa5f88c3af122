/*
 * Routes payment and lifecycle calls to a single pluggable PaySdk held in a lazily created
 * singleton, and keeps static state for supported and initialised pay types. setSdk and
 * setActivity may be called in either order, because each hands the activity to the SDK once both
 * exist. Without an SDK, pay shows a toast and returns an empty string, and the other forwarding
 * methods do nothing or return false.
 */
package com.sydetro.pay;

import android.app.Activity;
import android.widget.Toast;

public class MZPayManager implements PaySdk {
	
	/**
	 * Indexed by pay type from 0 to 9. Both accessors ignore indexes outside that range and
	 * unsupported types, so isTypeEnabled(2) is always false.
	 */
	public static boolean[] typeEnabled = new boolean[10];
	public static void setTypeEnabled(int payType, boolean enable) {
		if (payType >=0 && payType < typeEnabled.length && isSupported(payType)) {
			typeEnabled[payType] = enable;
		}
	}
	public static boolean isTypeEnabled(int payType) {
		boolean enabled = false;
		if (payType >=0 && payType < typeEnabled.length && isSupported(payType)) {
			enabled = typeEnabled[payType];
		}
		return enabled;
	}
	
	public static boolean payPending = false;
	
	public static boolean isSupported(int payType) {
		switch (payType) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 6:
		case 8:
		case 9:
			return true;
		default:
			break;
		}
		return false;
	}
	
	private static MZPayManager instance;
	
	public static MZPayManager getInstance() {
		if (instance == null) {
			instance = new MZPayManager();
		}
		return instance;
	}
	
	private Activity activity;
	private PaySdk sdk;
	
	/**
	 * Starts at 1 and becomes 9 once setSdk runs, even when the SDK passed in is null.
	 */
	private int payType = 1;

	@Override
	public final String pay(String payCode, String orderId, String goodsName,
			int goodsCount, String goodsNo) {
		String result = "";
		if (sdk != null) {
			result = sdk.pay(payCode, orderId, goodsName, goodsCount, goodsNo);
		} else {
			Toast.makeText(activity, "当前无可用支付方式", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;
		if (sdk != null) {
			sdk.setActivity(this.activity);
		}
	}
	
	public final void setSdk(PaySdk paySdk) {
		this.sdk = paySdk;
		payType = 9;
		if (sdk != null && activity != null) {
			sdk.setActivity(activity);
		}
	}
	
	@Override
	public final void initSdk(String appId, String appKey, boolean isAlert) {
		if (sdk != null) {
			sdk.initSdk(appId, appKey, isAlert);
		}
	}

	@Override
	public final boolean openPage() {
		return sdk!=null ? sdk.openPage() : false;
	}

	@Override
	public final void onResume() {
		if (sdk != null) {
			sdk.onResume();
		}
		
	}

	@Override
	public final void onPause() {
		if (sdk != null) {
			sdk.onPause();
		}
	}

	@Override
	public final void onDestroy() {
		if (sdk != null) {
			sdk.onDestroy();
		}
	}
	
	public final int getPayType() {
		return payType;
	}
	
}
