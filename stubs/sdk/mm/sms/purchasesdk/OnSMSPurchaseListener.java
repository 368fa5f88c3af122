/*
 * Stand-in for the SMS purchase SDK (a billing service, not part of this project): the listener
 * that the SDK answers init and order results to.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap map);
}
