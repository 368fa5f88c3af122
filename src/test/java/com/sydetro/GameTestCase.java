package com.sydetro;

import com.sydetro.jni.GameJniTools;
import com.sydetro.jni.ShadowGameJniTools;
import com.sydetro.pay.MZPayManager;
import com.sydetro.pay.yinhe_mm.SmsPayManager;
import com.sydetro.tool.PhoneHelper;
import com.sydetro.yinhe_meizhirun.MZRun;

import java.lang.reflect.Field;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test starts as a new process would: the static state of the game's Java side is cleared,
 * and start() launches MZRun as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	@Before
	public void newProcess() throws Exception {
		setStatic(PhoneHelper.class, "cachedDir", "");
		setStatic(SmsPayManager.class, "instance", null);
		setStatic(SMSPurchase.class, "instance", null);
		MZPayManager.typeEnabled = new boolean[10];
		MZPayManager.payPending = false;
		GameJniTools.mPayOrder = new GameJniTools.PayOrder();
		ShadowGameJniTools.calls.clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static MZRun start() {
		MZRun activity = Robolectric.buildActivity(MZRun.class).setup().get();
		ShadowGameJniTools.calls.clear();
		return activity;
	}

	/** Runs what has been posted to the main thread. */
	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
