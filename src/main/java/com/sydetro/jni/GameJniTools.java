/*
 * Connects native game code to Android payment, sharing and device services through static
 * methods. A payment request is stored in the shared mPayOrder, MZPayManager.payPending is set,
 * and the SDK work is posted to the main thread through MZRun. SDK results come back through
 * CallGamePayInit, CallGamePayBilling and CallGameCancelBilling, which read mPayOrder and pass its
 * fields to the native callbacks. If toPayCallSDK runs before the SDK finishes initialising,
 * CallGamePayInit later sends the stored order to pay because payPending is still set. Device
 * queries go through PhoneHelper, and getSystemData chooses one query by a type code.
 */
package com.sydetro.jni;

import android.util.Log;

import com.sydetro.config.GameConfig;
import com.sydetro.pay.MZPayManager;
import com.sydetro.tool.PhoneHelper;
import com.sydetro.yinhe_meizhirun.MZRun;

public class GameJniTools {

	public static final String TAG = "GameJni";

	/**
	 * Codes accepted by getSystemData. Each value from 1 to 8 selects one piece of device or build
	 * data.
	 */
	public static final byte eSysDataType_IMSI = 1;
    public static final byte eSysDataType_IMEI = 2;
    public static final byte eSysDataType_DEVICEINFO = 3;
    public static final byte eSysDataType_CHANNEL = 4;
    public static final byte eSysDataType_VER = 5;

    public static final byte eSysDataType_VER_INFO = 6;
    public static final byte eSysDataType_LOCATION = 7;
    public static final byte eSysDataType_TestOpen = 8;
    
    /**
     * The one order shared by the payment request and every SDK callback. A new request or init
     * overwrites it, so only one order is tracked at a time.
     */
    public static PayOrder mPayOrder = new PayOrder();
    
    /**
     * Holds the current order. isOver stays false until the first billing or cancel callback, and
     * once set it blocks later callbacks for the same order.
     */
    public static class PayOrder {
    	int buyWhat;
    	int buyType;
		String buyCode;
		String orderId;
		String buyGoodsName;
		int buyGoodsCount;
		String buyGoodsNo;
		
		String payTypeParam;
		boolean isOver;
		
		public PayOrder() {
			reset();
		}
		
		/**
		 * Restores the defaults: buyType 1, empty strings, a zero count and isOver false. Clearing
		 * isOver lets callbacks for the new order reach native code again.
		 */
		public void reset() {
			buyWhat = 0;
			buyType = 1;
			buyCode = "";
			orderId = "";
			buyGoodsName = "";
			buyGoodsCount = 0;
			buyGoodsNo = "";
			
			payTypeParam = "";
			isOver = false;
		}
    }
    
	/**
	 * Returns false without changing any state when buyType is unsupported, for example 2, 5 or 7.
	 * Otherwise it stores the order and sets payPending, then returns true at once. The SDK call
	 * runs later on the main thread, so the result arrives only through the callbacks.
	 */
	public static boolean toPayCallSDK(final int buyWhat, final int buyType, final String buyCode, final String orderId, 
			String payTypeParam, final String buyGoodsName, final int buyGoodsCount, final String buyGoodsNo) 
	{
        if (GameConfig.logEnabled) {
            Log.v(TAG, "GameJniTools toPayCallSDK:type=" + buyType + ",code=" + buyCode + ",order=" + orderId);
        }
        if (!MZPayManager.isSupported(buyType)) {
        	return false;
		}
        // Set before the order is stored, so that CallGamePayInit sends this order to pay if init
        // finishes later. The billing and cancel callbacks clear it.
        MZPayManager.payPending = true;
        mPayOrder.reset();
        mPayOrder.buyWhat = buyWhat;
        mPayOrder.buyType = buyType;
        mPayOrder.buyCode = buyCode;
        mPayOrder.orderId = orderId;
        mPayOrder.payTypeParam = payTypeParam;
        mPayOrder.buyGoodsName = buyGoodsName;
        mPayOrder.buyGoodsCount = buyGoodsCount;
        mPayOrder.buyGoodsNo = buyGoodsNo;
        MZRun.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// Type 6 calls PhoneHelper.sendSms with payTypeParam and buyCode read from
				// mPayOrder. Other types go through MZPayManager using the captured arguments
				// rather than mPayOrder.
				if (buyType == 6) {
					PhoneHelper.getInstance().sendSms(mPayOrder.payTypeParam, mPayOrder.buyCode);
				} else {
					MZPayManager.getInstance().pay(buyCode, orderId, buyGoodsName, buyGoodsCount, buyGoodsNo);
				}
			}});
		return true;
    }
	
	/**
	 * Runs on the calling thread, unlike the other SDK calls here. Returns false when MZPayManager
	 * has no SDK set.
	 */
	public static boolean openSDKPage() {
		return MZPayManager.getInstance().openPage();
    }
    
    /**初始化支付SDK
     * @param type 支付类型
     * @param param1  AppId
     * @param param2  appKey
     * @param param3  是否弹计费框,0为不弹，1为弹
     */
    public static boolean initPaySDK(final int type, final String param1, final String param2, final int param3) {
    	if (GameConfig.logEnabled) {
            Log.v(TAG, "GameJniTools initPaySDK");
        }
    	// Type 6 needs no SDK. It reports init success to native code straight away, and
    	// CallGamePayInit marks type 6 enabled.
    	if (type == 6) {
    		mPayOrder.reset();
    		mPayOrder.buyType = type;
    		CallGamePayInit(true, 0);
        } else if (!MZPayManager.isSupported(type)) {
        	if (GameConfig.logEnabled) {
	            Log.v(TAG, "GameJniTools initPaySDK 暂不支持此支付方式");
	        }
            return false;
        } else if (!MZPayManager.isTypeEnabled(type)) {
        	mPayOrder.reset();
        	mPayOrder.buyType = type;
        	MZRun.getInstance().runOnMainThread(new Runnable(){
				@Override
				public void run() {
					MZPayManager.getInstance().initSdk(param1, param2, param3>0);
				}});
        }
        return true;
    }
    
    /**
     * 设置屏幕状态
     * @param screenID 屏幕ID
     */
    public static void setNowShowScreen(int screenID) {
    	GameConfig.nowShowScreen = screenID;
    }
    
    /**
     * posID 1 to 3 stores a start/end pair into the matching GameConfig array. 0 zeroes all three
     * pairs, and any other value is ignored.
     */
    public static void setParseIDPos(int posID, int startX, int endX) {
    	switch (posID) {
		case 1:
			GameConfig.parseIdPos1[0] = startX;
			GameConfig.parseIdPos1[1] = endX;
			break;
		case 2:
			GameConfig.parseIdPos2[0] = startX;
			GameConfig.parseIdPos2[1] = endX;
			
			break;
		case 3:
			GameConfig.parseIdPos3[0] = startX;
			GameConfig.parseIdPos3[1] = endX;
			break;

		case 0:
			GameConfig.parseIdPos1[0] = 0;
			GameConfig.parseIdPos1[1] = 0;
			GameConfig.parseIdPos2[0] = 0;
			GameConfig.parseIdPos2[1] = 0;
			GameConfig.parseIdPos3[0] = 0;
			GameConfig.parseIdPos3[1] = 0;
			break;

		default:
			break;
		}
	}
    
    /**
     * 设置服务器地址
     */
    public static void setServerBaseUrl(String serverBaseUrl) {
    	if (serverBaseUrl != null && serverBaseUrl.startsWith("http://")) {
    		GameConfig.serverBaseUrl = serverBaseUrl;
		}
    }
    
    /**
     * 获取 Log 等级 1:开启  0：关闭
     * @return
     */
    public static int getLogLevel() {

        // Fixed at 1 (on); GameConfig.logEnabled is not consulted.
        return 1;

    }
    
    public static int getNetType() {
    	return PhoneHelper.getInstance().getNetworkType();
    }
    
    /**
     * 是否有可用网络
     */
    public static boolean getIsNetOk() {
    	return PhoneHelper.getInstance().isNetworkAvailable();
    }
    
    /**
     * 打开网页
     */
    public static boolean toOpenUrl(final String url, final int isOutBrowser)
    {
    	// Returns true before the URL is opened on the main thread. isOutBrowser above 0 opens
    	// it in the browser.
    	MZRun.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				PhoneHelper.getInstance().openUrl(url, isOutBrowser>0);
			}});
    	return true;
    }
    
    /**
     * 分享
     */
    public static boolean toShare(final int type, final String info, final String extra)
    {
    	// Returns true before any sharing happens. Type 1 shares a web page, 2 opens the SMS
    	// composer and 4 shares an image. Any other value, including 3, shares info as text.
    	MZRun.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				switch (type) {
				case 1:
					PhoneHelper.getInstance().shareWebpage(info);
					break;
				case 2:
					PhoneHelper.getInstance().openSmsComposer(info);
					break;
				case 4:
					PhoneHelper.getInstance().shareImage(info);
					break;

				default:
					PhoneHelper.getInstance().shareText(info);
					break;
				}
				
			}});
    	return true;
    }

    private static String getVersionInfo()
    {
        return "1.2.0(116_10401)";
    }

    private static String getVersion() {

        return "1.2.0";
    }

    private static String getChannel() {

        return "116_1";
    }

	/**
	 * Maps a type code to a string, and unknown codes give "". TestOpen gives "testNet" only while
	 * GameConfig.testNetEnabled is set, and "" otherwise. The version, version-info and channel
	 * values are fixed strings from the private getters.
	 */
	public static String getSystemData(int type)
    {
    	String reData = "";
    	switch ( type ) {
		case eSysDataType_TestOpen: {
                if(GameConfig.testNetEnabled) {
                    reData="testNet";
                }

            }
			break;

		case eSysDataType_CHANNEL: {
			reData = getChannel();
            }
			
			break;

		case eSysDataType_DEVICEINFO: {
			reData = PhoneHelper.getInstance().getDeviceInfo();
            }

			break;
		case eSysDataType_IMEI: {
			reData = PhoneHelper.getInstance().getImei();
            }
			
			break;
		case eSysDataType_IMSI: {
			reData = PhoneHelper.getInstance().getImsi();
            }
			
			break;
		case eSysDataType_LOCATION:{
			reData = PhoneHelper.getInstance().getLocation();
		}
		
		break;
		case eSysDataType_VER:
			reData = getVersion();
			
			break;
		case eSysDataType_VER_INFO:
			reData = getVersionInfo();
			
			break;

		default:
			break;
		}
    	if (GameConfig.logEnabled) {
			Log.v(TAG, "getSystemData dataType=" + type + ",reData=" + reData);
		}
    	return reData;
    }
   
    /**
     * 返回游戏内支付SDK的支付类型
     * @return
     */
    public static int getNowPayType() {
		return MZPayManager.getInstance().getPayType();

    }
    
    /**调用游戏的在线支付回调
     * @param isSuc 是否支付成功
     * @param payResult 支付结果
     */
    public static void CallGamePayBilling(boolean isSuc, int payResult) {
    	// payPending is cleared first so that a later CallGamePayInit does not resend this order.
    	// isOver lets only the first result for each order reach native code, and duplicates are
    	// dropped until reset() runs for a new order.
    	MZPayManager.payPending = false;
    	if (!mPayOrder.isOver) {
    		mPayOrder.isOver = true;
    		nativeCallGamePayBilling(mPayOrder.buyType, mPayOrder.buyWhat, mPayOrder.orderId, isSuc, payResult);
		}
    }
    
    public static void CallGamePayInit(boolean isSuc, int payId) {
    	// Reports init for the stored buyType, then records isSuc as that type's enabled flag.
    	// setTypeEnabled ignores unsupported types.
    	nativeCallGamePayInit(mPayOrder.buyType, isSuc, payId);
    	MZPayManager.setTypeEnabled(mPayOrder.buyType, isSuc);
    	// A payment requested before init finished is sent now from mPayOrder. This check does not
    	// depend on isSuc.
    	if (MZPayManager.payPending) {
    		MZPayManager.payPending = false;
    		MZRun.getInstance().runOnMainThread(new Runnable(){
    			@Override
    			public void run() {
    				MZPayManager.getInstance().pay(mPayOrder.buyCode, mPayOrder.orderId, mPayOrder.buyGoodsName, mPayOrder.buyGoodsCount, mPayOrder.buyGoodsNo);
    			}});
    	}
    }
    
    public static void loginFailSuc(int type, int nCode, String msg) {
    	nativeLoginFailSuc(type, nCode, msg);
    }
    public static void loginSDKSuc(int type, String userToken, String msg) {
    	nativeLoginSDKSuc(type, userToken, msg);
    }
    
    /**调用游戏的取消支付回调
     */
    public static void CallGameCancelBilling() {
    	// Uses the same guard as CallGamePayBilling: it clears payPending and forwards only the
    	// first outcome for the current order.
    	MZPayManager.payPending = false;
    	if (!mPayOrder.isOver) {
    		mPayOrder.isOver = true;
    		nativeCallGameCancelBilling(mPayOrder.orderId);
		}
    }

    public static int isFileExist() {
        return 0;
    }

    /**
     * 获取内存卡路径
     */
    public static String getSDCardDir() {
    	return PhoneHelper.getCacheDir();
    }
    
    
    /**返回包名
     */
    public static String getPackageName() {
        return MZRun.getInstance().getPackageName();
    }
    
    public static String getTime() {
        return "";
    }

    public static int getPhonePower() {
        return 0;
    }

    public static int getPhoneSignal() {
        return 0;
    }
    
    public static void vibrateShake() {
    	PhoneHelper.getInstance().vibrate();
    	
    }
    
    public static native void updatePhonePower(int power);
    
    public static native void updatePhoneSignal(int signal);
    
    public static native void updateNetState(int state);
    
    /**
     * Implemented in native code via JNI. The pay callbacks pass buyType and orderId from
     * mPayOrder, while the login callbacks pass their own arguments straight through.
     */
    public static native void nativeCallGamePayInit(int payType, boolean isSuc, int payId);
    public static native void nativeCallGamePayBilling(int payType, int buyWhat, String orderId, boolean isSuc, int payResult);
    public static native void nativeCallGameCancelBilling(String orderId);
    public static native void nativeLoginSDKSuc(int type, String userToken, String msg);
    public static native void nativeLoginFailSuc(int type, int nCode, String msg);

    public static int sendSMS(String number, String msg) {
        return 0;
    }
}
