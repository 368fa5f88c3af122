/*
 * Listens for the delivery report of an SMS sent by PhoneHelper.sendSms. It only logs the report,
 * then unregisters itself, so each registered instance handles one broadcast.
 */
package com.sydetro.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class SmsDeliveredReceiver extends BroadcastReceiver {
	public static final String ACTION_SMS_DELIVERED = "DELIVERED_SMS_ACTION";
	final PhoneHelper owner;

	SmsDeliveredReceiver(PhoneHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Tool", "对方已经成功接收到短信");
		context.unregisterReceiver(this);
	}
}
