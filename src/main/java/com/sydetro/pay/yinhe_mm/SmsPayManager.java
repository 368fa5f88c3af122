/*
 * Lazily created singleton that adapts the SMS purchase SDK to the PaySdk interface. setActivity
 * must supply the context before initSdk, which builds a fresh IAPListener with that context and
 * starts SDK init. pay places an order only after IAPListener has called markInitialized;
 * otherwise it starts init instead, so that pay call places no order. The lifecycle hooks do
 * nothing.
 */
package com.sydetro.pay.yinhe_mm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sydetro.pay.PaySdk;
import com.sydetro.yinhe_meizhirun.MZRun;

import mm.sms.purchasesdk.SMSPurchase;

public final class SmsPayManager implements PaySdk {

	public static final String TAG = "mmpay";

	private static SmsPayManager instance;

	private Context context;
	private boolean initialized = false;
	private IAPListener listener;

	/**
	 * Static and shared. It is assigned by initSdk, so the ordering branch in pay relies on
	 * initSdk having run first.
	 */
	public static SMSPurchase purchase;

	private SmsPayManager() {
	}

	/**
	 * Not synchronized, so it relies on all calls coming from one thread.
	 */
	public static SmsPayManager getInstance() {
		if (instance == null) {
			instance = new SmsPayManager();
		}
		return instance;
	}

	@Override
	public String pay(String payCode, String orderId, String goodsName,
			int goodsCount, String goodsNo) {
		// Message 1000 goes to MZRun before any work; the listener callbacks send 1002 once the
		// SDK answers.
		MZRun.getInstance().sendMessage(1000);
		try {
			
			Log.i(TAG, "code:" + payCode + ",orderId:" + orderId);
			if (!initialized) {
				initSdk(null, null, true);
			} else {
				// payCode is trimmed. A null payCode throws here and falls into the catch, which
				// reports a billing failure with code -1.
				purchase.smsOrder(context, payCode.trim(), listener,orderId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MZRun.getInstance().sendMessage(1002);
			listener.onBillingFinish(-1, null);
		}
		return "";
	}

	@Override
	public void setActivity(Activity activity) {
		context = activity;
	}

	@Override
	public void initSdk(String appId, String appKey, boolean isShowLoading) {
		String appid = null;
		String appkey = null;
		// The arguments are used only if both are longer than one character; otherwise the
		// built-in values below apply. The initSdk(null, null, true) call from pay takes that
		// path.
		if (appId!=null&&appId.length()>1&&appKey!=null&&appKey.length()>1) {
			appid = appId;
			appkey = appKey;
		}
		else {
			appid = "YOUR_MM_APP_ID";
			appkey = "YOUR_MM_APP_KEY";
		}
		Log.i(TAG, "appid = " + appid + ",appKey = " +appkey);
		if (isShowLoading) {
			MZRun.getInstance().sendMessage(1001);
		}
		this.listener = new IAPListener(context);
		purchase = SMSPurchase.getInstance();
		// The two SDK steps have separate try blocks. A failure in setAppInfo reports -1 and still
		// attempts smsInit, which may then report a second result.
		try {
			purchase.setAppInfo(appid,appkey,2);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onInitFinish(-1);
		}
		try {
			Log.i(TAG, "init");
			purchase.smsInit(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onInitFinish(-1);
		}
	}

	@Override
	public boolean openPage() {
		return false;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	public void markInitialized() {
		this.initialized = true;
	}
}
