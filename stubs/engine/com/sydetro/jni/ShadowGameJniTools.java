/*
 * Stand-in for the game's native engine (C++, not part of this project): a Robolectric shadow of
 * GameJniTools whose native methods record each call, as "name(arg, arg, ...)", in calls, where
 * tests read it, and print it.
 */
package com.sydetro.jni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameJniTools.class)
public class ShadowGameJniTools {

	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(args[i]);
		}
		String call = sb.append(")").toString();
		calls.add(call);
		System.out.println("engine <- " + call);
	}

	@Implementation
	protected static void updatePhonePower(int power) {
		record("updatePhonePower", power);
	}

	@Implementation
	protected static void updatePhoneSignal(int signal) {
		record("updatePhoneSignal", signal);
	}

	@Implementation
	protected static void updateNetState(int state) {
		record("updateNetState", state);
	}

	@Implementation
	protected static void nativeCallGamePayInit(int payType, boolean isSuc, int payId) {
		record("nativeCallGamePayInit", payType, isSuc, payId);
	}

	@Implementation
	protected static void nativeCallGamePayBilling(int payType, int buyWhat, String orderId, boolean isSuc, int payResult) {
		record("nativeCallGamePayBilling", payType, buyWhat, orderId, isSuc, payResult);
	}

	@Implementation
	protected static void nativeCallGameCancelBilling(String orderId) {
		record("nativeCallGameCancelBilling", orderId);
	}

	@Implementation
	protected static void nativeLoginSDKSuc(int type, String userToken, String msg) {
		record("nativeLoginSDKSuc", type, userToken, msg);
	}

	@Implementation
	protected static void nativeLoginFailSuc(int type, int nCode, String msg) {
		record("nativeLoginFailSuc", type, nCode, msg);
	}
}
