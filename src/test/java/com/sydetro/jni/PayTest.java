/*
 * Checks the pay and login bridge of GameJniTools against the engine calls recorded in
 * ShadowGameJniTools.calls, with MZRun already started. Type 6 inits synchronously, while SDK
 * inits and orders for type 9, and SMS orders, run on the main thread. Refused types, repeated
 * inits, repeated results and repeated cancels must each leave no extra call.
 */
package com.sydetro.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.telephony.SmsManager;

import com.sydetro.GameTestCase;
import com.sydetro.config.GameConfig;
import com.sydetro.pay.MZPayManager;
import com.sydetro.yinhe_meizhirun.MZRun;

import java.util.Arrays;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTestCase {

	private MZRun activity;

	@Before
	public void launch() {
		activity = start();
	}

	/**
	 * Compares the whole list in order, so a missing, extra or reordered call fails the test.
	 */
	private static void assertCalls(String... expected) {
		assertEquals(Arrays.asList(expected), ShadowGameJniTools.calls);
	}

	/**
	 * The engine sees the first two numbers swapped: paySdk("order1") is recorded as
	 * nativeCallGamePayBilling(9, 3, order1, …), that is pay type 9 and item 3.
	 */
	private static boolean paySdk(String orderId) {
		return GameJniTools.toPayCallSDK(3, 9, "30000001 ", orderId, "", "金币", 1, "g1");
	}

	@Test
	public void initSmsTypeReportsSuccessAtOnce() {
		// No idle is needed here: type 6 reports success with id 0 before the call returns.
		assertTrue(GameJniTools.initPaySDK(6, "", "", 0));
		assertCalls("nativeCallGamePayInit(6, true, 0)");
	}

	@Test
	public void initSdkTypeInitsOnceBehindWaitingDialog() {
		// The init runs on the main thread, so nothing is recorded until idle; the 1000 that gets
		// recorded is SMSPurchase.INIT_OK.
		assertTrue(GameJniTools.initPaySDK(9, "300008", "KEY0001", 1));
		idle();
		assertCalls("nativeCallGamePayInit(9, true, 1000)");
		assertTrue(MZPayManager.isTypeEnabled(9));
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof ProgressDialog);
		assertTrue(ShadowDialog.getShownDialogs().contains(waiting));
		// The wait dialog was shown during the init and is closed again by the time the init ends.
		assertFalse(waiting.isShowing());

		// A second init of a type that is already enabled reaches neither the SDK nor the engine
		// again.
		assertTrue(GameJniTools.initPaySDK(9, "300008", "KEY0001", 1));
		idle();
		assertEquals(1, ShadowGameJniTools.calls.size());
	}

	@Test
	public void unsupportedTypesAreRefused() {
		assertFalse(GameJniTools.initPaySDK(2, "", "", 1));
		paySdk("first");
		assertFalse(GameJniTools.toPayCallSDK(2, 7, "code", "other", "", "金币", 1, "g1"));
		// The refused pay left the first order in place.
		GameJniTools.CallGameCancelBilling();
		assertCalls("nativeCallGameCancelBilling(first)");
	}

	@Test
	public void sdkPayAnswersUnpaidUnlessPaid() {
		GameJniTools.initPaySDK(9, "", "", 0);
		idle();
		assertTrue(paySdk("order1"));
		idle();
		// Until it is told it is paying, SMSPurchase answers ORDER_UNPAID (1401); after that it
		// answers ORDER_OK (1001).
		SMSPurchase.getInstance().setPaying(true);
		paySdk("order2");
		idle();
		assertCalls("nativeCallGamePayInit(9, true, 1000)",
				"nativeCallGamePayBilling(9, 3, order1, false, 1401)",
				"nativeCallGamePayBilling(9, 3, order2, true, 1001)");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payBeforeInitInitsThenPaysOnce() {
		SMSPurchase.getInstance().setPaying(true);
		paySdk("order1");
		// Turned on after the pay call but before idle, so only work that runs on the main thread
		// can log; exactly one line under that tag is expected.
		GameConfig.logEnabled = true;
		idle();
		assertCalls("nativeCallGamePayInit(9, true, 1000)",
				"nativeCallGamePayBilling(9, 3, order1, true, 1001)");
		assertEquals(1, ShadowLog.getLogsForTag("mmLinstance").size());
		assertFalse(MZPayManager.payPending);
	}

	private static ShadowSmsManager.TextSmsParams paySms(String orderId) {
		// Pay type 6, item 5, sent as the text DX#01; the order runs on the main thread, so idle
		// must come before the last sent SMS is read.
		assertTrue(GameJniTools.toPayCallSDK(5, 6, "DX#01", orderId, "10658888", "金币", 1, "g1"));
		idle();
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private void sent(ShadowSmsManager.TextSmsParams sms, int resultCode) throws Exception {
		// Fires the sent PendingIntent with a result code, as the platform does once an SMS is
		// out, and then runs whatever that posts.
		sms.getSentIntent().send(activity, resultCode, null);
		idle();
	}

	@Test
	public void smsPaySendsTextAndReportsItsResultOnce() throws Exception {
		ShadowSmsManager.TextSmsParams sms = paySms("sms1");
		assertEquals("10658888", sms.getDestinationAddress());
		assertEquals("DX#01", sms.getText());
		sent(sms, Activity.RESULT_OK);
		// A second result for the same order, and a cancel after it, must add nothing to the
		// recorded calls.
		sent(sms, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		GameJniTools.CallGameCancelBilling();
		assertCalls("nativeCallGamePayBilling(6, 5, sms1, true, 0)");
	}

	@Test
	public void smsPayFailureReportsAndToasts() throws Exception {
		sent(paySms("sms2"), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertCalls("nativeCallGamePayBilling(6, 5, sms2, false, 1)");
		assertEquals("支付短信发送失败,请检查手机设置并重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelReachesGameOncePerOrder() {
		paySdk("order9");
		GameJniTools.CallGameCancelBilling();
		GameJniTools.CallGameCancelBilling();
		assertCalls("nativeCallGameCancelBilling(order9)");
	}

	@Test
	public void loginResultsAndPayInfoReachTheirCalls() {
		GameJniTools.loginSDKSuc(9, "token", "ok");
		GameJniTools.loginFailSuc(9, -2, "fail");
		assertCalls("nativeLoginSDKSuc(9, token, ok)", "nativeLoginFailSuc(9, -2, fail)");
		assertEquals(9, GameJniTools.getNowPayType());
		assertFalse(GameJniTools.openSDKPage());
	}
}
