/*
 * Receives the SMS purchase SDK's init and billing callbacks and tells MZRun to hide its loading
 * state with message 1002. Each outcome is forwarded to the native game through GameJniTools. A
 * successful init (status 1000) sets SmsPayManager's initialized flag. That flag decides whether
 * later pay calls place an order directly or run init again.
 */
package com.sydetro.pay.yinhe_mm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sydetro.config.GameConfig;
import com.sydetro.jni.GameJniTools;
import com.sydetro.yinhe_meizhirun.MZRun;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener {

	private Context context;

	/**
	 * The context is used only to show the toast when init fails.
	 */
	public IAPListener(Context context) {
		this.context = context;
	}

	@Override
	public void onBillingFinish(int statusCode, HashMap map) {
		MZRun.getInstance().sendMessage(1002);
		String result = "订购结果：订购成功";
		// 1001 和 1214 视为订购成功
		if (statusCode != 1001
				&& statusCode != 1214) {
			result = "订购结果：" + SMSPurchase.getReason(statusCode);
			GameJniTools.CallGamePayBilling(false, statusCode);
		} else {
			// map may be null. Paycode and TradeID go into the log text only when present and not
			// blank, e.g. "订购结果：订购成功,Paycode:P,tradeid:T".
			if (map != null) {
				String paycode = (String) map.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}

				String tradeid = (String) map.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0) {
					result += ",tradeid:" + tradeid;
				}
			}
			GameJniTools.CallGamePayBilling(true, statusCode);
		}
		if (GameConfig.logEnabled) {
			Log.v("mmLinstance", result);
		}
	}

	@Override
	public void onInitFinish(int statusCode) {
		MZRun.getInstance().sendMessage(1002);
		// Only 1000 counts as success here; the native side receives the raw status code either
		// way.
		boolean success = statusCode == 1000;
		if (success) {
			SmsPayManager.getInstance().markInitialized();
		} else {
			String reason = SMSPurchase.getReason(statusCode);
			String resultMsg = "支付系统准备失败，请检查手机卡或者网络，稍后再试("+statusCode+")";
			Toast.makeText(this.context,resultMsg,Toast.LENGTH_LONG).show();
			if (GameConfig.logEnabled) {
				Log.i("mmLinstance", "init:" + reason);
			}
		}
		GameJniTools.CallGamePayInit(success,statusCode);
	}
}
