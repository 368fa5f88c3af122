/*
 * Singleton of device helpers that work on the activity passed to init, which most methods
 * dereference, so init must run first. It reads debug switches from a properties file in the
 * external cache directory into GameConfig. It sends payment SMS and reports each send result to
 * the native game through SmsSentReceiver. It also opens URLs in a browser or a WebDialog, shares
 * pages, images and text, and reports phone identifiers, network state, device info and location.
 */
package com.sydetro.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.sydetro.config.GameConfig;
import com.sydetro.jni.GameJniTools;
import com.sydetro.yinhe_meizhirun.MZRun;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Properties;

public final class PhoneHelper {
	/**
	 * Package-visible so SmsSentReceiver can show its toast on it; null until init is called.
	 */
	Activity activity;

	private PhoneHelper() {
	}
	private static PhoneHelper instance = null;
	/**
	 * An empty value means not yet resolved; getCacheDir fills it once, with a trailing slash.
	 */
	private static String cachedDir = "";
	
	public static PhoneHelper getInstance() {
		if (instance == null) {
			instance = new PhoneHelper();
		}
		return instance;
	}
	
	/**
	 * Returns available memory in whole megabytes, e.g. 524288000 bytes / 1048576 = "500MB". Any
	 * exception yields "".
	 */
	private static String getAvailableMemory(Context context)
	{
		String memory = "";
		try
		{
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			memory = memoryInfo.availMem / 0x100000L + "MB";
		}
		catch(Exception e)
		{ }
		return memory;
	}

	/**
	 * 将一张bitmap转成png byte[]
	 * @param bitmap
	 * @return
	 */
	private static byte[] toPngBytes(Bitmap bitmap)
	{
		// PNG is lossless, so the quality value of 100 has no effect. The input bitmap is
		// recycled, so callers must not use it after passing it in.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle(); 
		byte[] result = baos.toByteArray();
		try{
			baos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * 获取缓存目录  
	 * @return
	 */
   public static String getCacheDir(){
		// The path is resolved and the directory created only on the first call; later calls
		// return the cached string. For example, an external storage path "/sdcard" gives
		// "/sdcard/mzdmx/".
		if (cachedDir==null||cachedDir.length()<=0) {
			String basePath = Environment.getExternalStorageDirectory().getPath();
			cachedDir = basePath + "/mzdmx";
	    	File file = new File(cachedDir);
	    	if (file.exists()==false) {
				file.mkdirs();
			}
	    	cachedDir += "/";
		}
		return cachedDir;
	}
	

	public void init(Activity activity) {
		this.activity = activity;
		// Both switches are reset to false first. Each becomes true only when luyoudebug.txt
		// exists and its key's value equals exactly "true", compared case-sensitively.
		GameConfig.testNetEnabled = false;
		GameConfig.logEnabled = false;
		String basePath = getCacheDir();
    	File file = new File(basePath, "luyoudebug.txt");
		if (file.exists()) {
			try {
				Properties properties = new Properties();
				InputStream bis = new FileInputStream(file);
				properties.load(bis);
				String value = properties.getProperty("testNet");
				if ("true".equals(value)) {
					GameConfig.testNetEnabled = true;
				}
				value = properties.getProperty("openLog");
				if ("true".equals(value)) {
					GameConfig.logEnabled = true;
				}
				bis.close();
			} catch (Exception e) {
			}
		}
	}

	public void openSmsComposer(String mesgBody) {
		// Opens the messaging app's compose screen with the body filled in and no recipient; this
		// code sends nothing itself.
		Uri uri = Uri.parse("smsto:");
		Intent mmsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
		mmsIntent.putExtra("sms_body", mesgBody);
		activity.startActivity(mmsIntent);
	}

	public boolean sendSms(String number, String content) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			//发送
			Intent sentIntent = new Intent(SmsSentReceiver.ACTION_SMS_SENT);
			// setPackage restricts the SENT broadcast to this app's own receivers.
			sentIntent.setPackage(activity.getPackageName());
			// A 130-bit random number written in base 32 tags this send. Because
			// FLAG_UPDATE_CURRENT with request code 0 replaces the extras on the shared pending
			// intent, earlier receivers that are still registered see a different token and ignore
			// the broadcast.
			String sentToken = new BigInteger(130, new SecureRandom()).toString(32);
			sentIntent.putExtra(SmsSentReceiver.EXTRA_TOKEN, sentToken);
			PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			SmsSentReceiver sentReceiver = new SmsSentReceiver(this);
			sentReceiver.token = sentToken;
			activity.registerReceiver(sentReceiver, new IntentFilter(SmsSentReceiver.ACTION_SMS_SENT)); 
			
			//发送是否收到
			Intent deliveredIntent = new Intent(SmsDeliveredReceiver.ACTION_SMS_DELIVERED);
			PendingIntent deliverPI = PendingIntent.getBroadcast(activity, 0, deliveredIntent, 0);
			SmsDeliveredReceiver deliveredReceiver = new SmsDeliveredReceiver(this);
			activity.registerReceiver(deliveredReceiver, new IntentFilter(SmsDeliveredReceiver.ACTION_SMS_DELIVERED)) ;
			// The send result arrives later at SmsSentReceiver, so the returned boolean does not
			// reflect it. If setup or sending throws, the catch immediately reports failure code 1
			// to the native game.
			smsManager.sendTextMessage(number, null, content, sentPI, deliverPI);
		} catch (Exception e) {
			GameJniTools.CallGamePayBilling(false, 1);
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean openUrl(String url,boolean openInBrowser){
		// A null or empty url falls back to a fixed game page.
		if (url==null||url.length()<=0) {
			url = "http://www.game.example/gamemobile/index.html";
		}
		if(openInBrowser){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);	
		}else{
			// WebDialog shows itself and its progress dialog when loadUrl is called.
			WebDialog dialog = new WebDialog(activity,android.R.style.Theme_NoTitleBar_Fullscreen);
			dialog.loadUrl(url);
		}
		return true;
	}
	
    /**
     * Returns "" if init has not run or the telephony service gives null; the value is logged
     * either way.
     */
    public String getImsi() {
        String value = "";
        if (activity == null)
            return value;
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        value = telephonyManager.getSubscriberId();
        if (value == null)
            value = "";
        Log.v("tool", "imsi:" + value);
        return value;
    }

    public void shareWebpage(String data)
    {
    	String url = "";
    	try{
    		// The url is the text after the first "||", e.g. "Come play||u" gives "u". Data of
    		// four characters or fewer, data without "||", or data with "||" at index 0 leaves url
    		// empty. A null data throws here and is caught. Any url shorter than four characters
    		// is then replaced by the default download page.
    		if (data.length()>4) {
				int index = data.indexOf("||");
				if (index>0) {
					url = data.substring(index+2);
				}
			}
    	}
    	catch (Exception e) {	}
    	if (url.length()<4) {
    		url = "http://www.game.example/down/index.php?type=3&channel=116_1&ver=1.2.0";
		}
    	try
    	{
	    	WXWebpageObject webpage = new WXWebpageObject();
	    	webpage.webpageUrl = url;
	    	WXMediaMessage message = new WXMediaMessage();
	    	message.mediaObject = webpage;
	    	message.title = "妹纸大冒险";
	    	// The whole data string, including the "||" and url part, becomes the description.
	    	message.description = data;
	    	Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), 0x7f020001);
	    	// The thumbnail is scaled to 64x64. The source bitmap is recycled right after scaling,
	    	// and toPngBytes recycles the thumbnail.
	    	Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 64, 64,true);
	    	bitmap.recycle();
	    	message.thumbData = toPngBytes(thumb);
	    	SendMessageToWX.Req req = new SendMessageToWX.Req();
	    	req.transaction = "img" + System.currentTimeMillis();
	    	req.message = message;
	    	// scene 0 here and scene 1 in shareImage pick different targets in the share SDK. Any
	    	// exception on the way shows a toast instead.
	    	req.scene = 0;
	    	MZRun.getInstance().getWxApi().sendReq(req);
    	}
    	catch (Exception e) 
    	{
			e.printStackTrace();
			Toast.makeText(activity, "亲，暂不支持微信邀请和分享", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Returns "" if init has not run or the telephony service gives null; the value is logged
     * either way.
     */
    public String getImei(){
        String value = "";
        if (activity == null)
            return value;
        TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        value = telephonyManager.getDeviceId();
        if (value == null)
            value = "";
        Log.v("tool", "imei:" + value);
        return value;
    }
    
    /**
     * @param pic
     */
    public void shareImage(String pic){
    	// Requires a path of at least two characters. A null pic throws here, outside the try
    	// block.
    	if (pic.length()<2) {
			return;
		}
    	try{
    		File file = new File(pic);
	    	if (file.exists()==false) {
				Toast.makeText(activity, "亲，分享失败，请检查SD卡", Toast.LENGTH_SHORT).show();
				return;
			}
	    	WXImageObject image = new WXImageObject();
	    	image.setImagePath(pic);
	    	WXMediaMessage message = new WXMediaMessage();
	        message.mediaObject = image;
	        message.title = "妹纸大冒险";
	        Bitmap bitmap = BitmapFactory.decodeFile(pic);
	    	// The thumbnail is forced to 96x64 whatever the image's aspect ratio.
	    	Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 96, 64,true);
	    	bitmap.recycle();
	    	message.thumbData = toPngBytes(thumb);
	    	SendMessageToWX.Req req = new SendMessageToWX.Req();
	    	req.transaction = "img" + System.currentTimeMillis();
	    	req.message = message;
	    	req.scene = 1;
	    	MZRun.getInstance().getWxApi().sendReq(req);
    	}
    	catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "亲，暂不支持微信分享", Toast.LENGTH_SHORT).show();
		}
    	
    }
    
    /**
     * 弹出分享选择面板
     * @param text
     */
    public void shareText(String text){
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);  
    	shareIntent.setType("text/plain");          //设置分享内容的类型  
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");//添加分享内容标题  
    	shareIntent.putExtra(Intent.EXTRA_TEXT, text);//添加分享内容  
    	// The flag is set on the inner send intent before it is wrapped in the chooser.
    	shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	//创建分享的Dialog  
    	shareIntent = Intent.createChooser(shareIntent, "邀请分享");  
    	activity.startActivity(shareIntent);     
    }
    
    /** 
     * @return 是否有网络连接
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
    public byte getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        // Wi-Fi is checked first, so the result is 1 when both Wi-Fi and mobile are up. 2 means
        // mobile only and 0 means neither; CONNECTING counts the same as CONNECTED.
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
            return 1;
        return (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) ? (byte)2 : 0;
    }
    public void vibrate() {
        if (activity != null) {
            try {
                Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates once for 500 ms; a null activity skips it silently.
                vibrator.vibrate(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备信息
     * @return
     */
    public String getDeviceInfo() {
        // Format is "n=<model>|s=<release>|m=<mem>|son=<operator>", e.g.
        // "n=X|s=4.4|m=500MB|son=Y". If an exception occurs midway, the fields appended so far are
        // returned.
        StringBuffer sb = new StringBuffer();
        try {
            String model = Build.MODEL; // 型号
            String release = Build.VERSION.RELEASE; // 系统版本
            sb.append("n=").append(model).append("|");
            sb.append("s=").append(release).append("|");
            String mem = getAvailableMemory(activity);
            sb.append("m=").append(mem).append("|");
            TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            sb.append("son=").append(telephonyManager.getSimOperatorName());
        } catch (Exception exception) {
        	exception.printStackTrace();
        }
        return sb.toString();
    }

    public String getLocation() {
        StringBuffer sb = new StringBuffer();
        try {
            LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Asks for a coarse, low-power, no-cost provider. With enabledOnly true,
            // getBestProvider considers only enabled providers and returns null when none match,
            // which yields "".
            criteria.setCostAllowed(false);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String provider = locationManager.getBestProvider(criteria
                    , true);
            Log.i("8023", "------位置服务：" + provider);
            if (provider!=null) {
                Location location = locationManager
                        .getLastKnownLocation(provider);
                if (location==null) return "";
                Log.i("8023", "-------" + location);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The result is "provider|lat|lon", e.g. "network|31.2|121.5". No last known fix
                // returns "".
                sb.append(provider).append("|").append(latitude).append("|").append(longitude);
            }
        } catch (Exception exception) {
        	exception.printStackTrace();
        }
        return sb.toString();
    }
}
