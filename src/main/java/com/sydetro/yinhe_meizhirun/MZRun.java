/*
 * Hosts the game: loading the class loads the native library, and onCreate records the activity
 * for getInstance, gives the pay manager the SMS pay SDK and this activity, and creates the WeChat
 * API. Battery, connectivity and signal changes go to GameJniTools until onDestroy removes both
 * listeners. A Handler on the main looper lets other threads post work to it, or show and dismiss
 * one shared wait dialog. Resume, pause and destroy are passed on to the pay manager.
 */
package com.sydetro.yinhe_meizhirun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.sydetro.jni.GameJniTools;
import com.sydetro.pay.MZPayManager;
import com.sydetro.pay.yinhe_mm.SmsPayManager;
import com.sydetro.tool.PhoneHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 游戏主界面：加载引擎，把支付、分享和手机状态接到 GameJniTools。
 */
public class MZRun extends Activity {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	static {
		// Runs once, at class initialization, so before any onCreate; if the library can't be
		// found, UnsatisfiedLinkError stops the class from loading.
		System.loadLibrary("game");
	}

	private static MZRun instance;

	private IWXAPI wxApi;
	/**
	 * Created on the first 1000 or 1001 message and reused after that, so repeated requests show
	 * the same dialog again instead of adding new ones.
	 */
	private ProgressDialog waitDialog;

	/**
	 * 1000 下单、1001 初始化：显示等待框；1002：关闭等待框。
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
			case 1001:
				if (waitDialog == null) {
					waitDialog = new ProgressDialog(MZRun.this);
					waitDialog.setMessage("请稍候…");
					// Not cancelable, so the back key can't close it; only a 1002 message does.
					waitDialog.setCancelable(false);
				}
				waitDialog.show();
				break;
			case 1002:
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/** 电量和网络变化告诉游戏 */
	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Integer percent: a level of 30 on a scale of 50 gives 30 * 100 / 50 = 60.
				GameJniTools.updatePhonePower(level * 100 / scale);
			} else {
				// Only connectivity changes reach this branch, because the filter holds just these
				// two actions.
				GameJniTools.updateNetState(PhoneHelper.getInstance().getNetworkType());
			}
		}
	};

	/** 信号强度变化告诉游戏 */
	private PhoneStateListener signalListener;

	public static MZRun getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		PhoneHelper.getInstance().init(this);
		MZPayManager.getInstance().setSdk(SmsPayManager.getInstance());
		MZPayManager.getInstance().setActivity(this);
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A battery change is a sticky broadcast, so registering for it also delivers the last
		// battery state to onReceive at once.
		registerReceiver(stateReceiver, filter);
		signalListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// getLevel gives a bar count from 0 to 4.
				GameJniTools.updatePhoneSignal(signalStrength.getLevel());
			}
		};
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MZPayManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MZPayManager.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener,
				PhoneStateListener.LISTEN_NONE);
		MZPayManager.getInstance().onDestroy();
		super.onDestroy();
	}

	/** 在主线程执行 */
	public void runOnMainThread(Runnable runnable) {
		// A posted Runnable runs on the main looper and skips the Callback above; when called from
		// the main thread, it runs later rather than inline.
		handler.post(runnable);
	}

	public void sendMessage(int what) {
		// Only the codes 1000, 1001 and 1002 do anything; the Callback drops any other code.
		handler.sendEmptyMessage(what);
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}
}
