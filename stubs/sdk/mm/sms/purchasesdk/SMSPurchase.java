/*
 * Stand-in for the SMS purchase SDK (a billing service, not part of this project). It answers every
 * init as done and every order as unpaid; only a test's own call to setPaying(true) makes orders
 * answer paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public final class SMSPurchase {

	public static final int INIT_OK = 1000;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1401;

	private static SMSPurchase instance;

	private String appId;
	private String appKey;
	private boolean paying = false;
	private int tradeCount = 0;

	private SMSPurchase() {
	}

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/** For tests only: whether the orders that follow are paid. */
	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener, String orderId) {
		if (!paying) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Paycode", payCode);
		map.put("TradeID", appId + "-" + orderId + "-" + (++tradeCount));
		listener.onBillingFinish(ORDER_OK, map);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付款";
		default:
			return "未知错误";
		}
	}
}
