/*
 * Turns the SENT result of one SMS from PhoneHelper.sendSms into a billing result for the native
 * game. RESULT_OK reports success with code 0; any other result code reports failure with code 1
 * and shows a toast on the owner's activity. It acts only when the broadcast's token extra matches
 * the token set by sendSms, and then unregisters itself.
 */
package com.sydetro.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydetro.jni.GameJniTools;

final class SmsSentReceiver extends BroadcastReceiver {
	public static final String ACTION_SMS_SENT = "SENT_SMS_ACTION";
	static final String EXTRA_TOKEN = "sms_sent_token";
	final PhoneHelper owner;
	String token;

	SmsSentReceiver(PhoneHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String received = intent == null ? null : intent.getStringExtra(EXTRA_TOKEN);
		// A token that was never set, or a mismatch, returns before unregistering, so the receiver
		// stays registered and waits for its own broadcast.
		if (token == null || !token.equals(received)) {
			return;
		}
		switch (this.getResultCode()) {
		case Activity.RESULT_OK:
			GameJniTools.CallGamePayBilling(true,0);
			break;
		default:
			GameJniTools.CallGamePayBilling(false,1);
			Toast.makeText(owner.activity, "支付短信发送失败,请检查手机设置并重试",
					Toast.LENGTH_SHORT).show();
			break;
		}
		// 每次发送都会注册新的接收器，处理后注销以免重复回调
		context.unregisterReceiver(this);
	}
}
