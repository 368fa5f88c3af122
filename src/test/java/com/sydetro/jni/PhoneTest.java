/*
 * Drives the device-facing calls of GameJniTools against a started MZRun. Telephony, location and
 * network state are set through Robolectric shadows, and the tests read back the intents started,
 * dialogs, toasts and config values. Shares and URL opening run on the main thread, so each is
 * followed by idle. The last test checks that the broadcast and signal listeners of MZRun pass
 * battery, signal and network changes to the engine in the order they arrive.
 */
package com.sydetro.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sydetro.GameTestCase;
import com.sydetro.config.GameConfig;
import com.sydetro.tool.WebDialog;
import com.sydetro.yinhe_meizhirun.MZRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

public class PhoneTest extends GameTestCase {

	private MZRun activity;

	@Before
	public void launch() {
		activity = start();
	}

	/**
	 * Returns the next intent the activity started once the posted share has run, or null if the
	 * share started none.
	 */
	private Intent shared(int type, String info) {
		assertTrue(GameJniTools.toShare(type, info, ""));
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shareWebpageHandsWeChatThePage() {
		// The text after "||" becomes the page URL, while the whole string, separator included,
		// stays the description; scene 0 is a chat, and a non-empty thumbnail must be attached.
		Intent intent = shared(1, "一起来玩||http://play.example/invite");
		assertEquals("com.tencent.mm", intent.getPackage());
		assertEquals("http://play.example/invite", intent.getStringExtra("webpageUrl"));
		assertEquals("一起来玩||http://play.example/invite", intent.getStringExtra("description"));
		assertEquals(0, intent.getIntExtra("scene", -1));
		assertTrue(intent.getByteArrayExtra("thumbData").length > 0);

		// With no "||" part, the URL falls back to a fixed download page.
		intent = shared(1, "一起来玩");
		assertTrue(intent.getStringExtra("webpageUrl").startsWith("http://www.game.example/down/"));
	}

	@Test
	public void shareSmsOpensComposer() {
		Intent intent = shared(2, "好游戏");
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		// An empty smsto: address leaves the recipient for the user to pick.
		assertEquals("smsto:", intent.getDataString());
		assertEquals("好游戏", intent.getStringExtra("sms_body"));
	}

	@Test
	public void shareImageHandsWeChatTheFileOrToasts() throws Exception {
		// A real PNG is written so that the path exists; type 4 passes the file path to WeChat
		// with scene 1, the timeline.
		File pic = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = shared(4, pic.getPath());
		assertEquals(pic.getPath(), intent.getStringExtra("imagePath"));
		assertEquals(1, intent.getIntExtra("scene", -1));

		// A missing file starts no activity and shows a toast instead.
		assertNull(shared(4, "/nowhere/shot.png"));
		assertEquals("亲，分享失败，请检查SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareTextOpensChooser() {
		Intent intent = shared(3, "好游戏");
		// Type 3 wraps a plain text send intent in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent text = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("好游戏", text.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openUrlInBrowserOrWebDialog() {
		// Mode 1 hands the URL to a browser through ACTION_VIEW.
		assertTrue(GameJniTools.toOpenUrl("http://play.example/news", 1));
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://play.example/news", intent.getDataString());

		// Mode 0 with an empty URL opens the default page in a WebDialog, with a loading
		// ProgressDialog showing over it; the WebDialog is expected first in the list of shown
		// dialogs.
		GameJniTools.toOpenUrl("", 0);
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertTrue(loading.isShowing());
		WebDialog page = (WebDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(page.isShowing());
		// The WebView is expected to be the first child of the dialog's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.game.example/gamemobile/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void systemDataForEachType() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI and IMEI are read back unchanged, and the SIM operator name ends the device-info
		// string after "|son=".
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setDeviceId("867530900000001");
		shadowOf(phone).setSimOperatorName("中国移动");
		assertEquals("460001234567890", GameJniTools.getSystemData(GameJniTools.eSysDataType_IMSI));
		assertEquals("867530900000001", GameJniTools.getSystemData(GameJniTools.eSysDataType_IMEI));
		String device = GameJniTools.getSystemData(GameJniTools.eSysDataType_DEVICEINFO);
		assertTrue(device, device.startsWith("n=") && device.endsWith("|son=中国移动"));
		// Channel, version and version info are fixed strings, and TestOpen stays empty because no
		// debug file was read.
		assertEquals("116_1", GameJniTools.getSystemData(GameJniTools.eSysDataType_CHANNEL));
		assertEquals("1.2.0", GameJniTools.getSystemData(GameJniTools.eSysDataType_VER));
		assertEquals("1.2.0(116_10401)", GameJniTools.getSystemData(GameJniTools.eSysDataType_VER_INFO));
		assertEquals("", GameJniTools.getSystemData(GameJniTools.eSysDataType_TestOpen));
		// An unknown type gives an empty string, not null.
		assertEquals("", GameJniTools.getSystemData(99));

		// With no provider enabled and no last fix, the location is empty; once the network
		// provider has a fix, it reads provider|latitude|longitude.
		assertEquals("", GameJniTools.getSystemData(GameJniTools.eSysDataType_LOCATION));
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		assertEquals("network|39.9|116.4", GameJniTools.getSystemData(GameJniTools.eSysDataType_LOCATION));
	}

	private void network(boolean wifi, boolean mobile) {
		ShadowConnectivityManager shadow = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
		// Wi-Fi is the active network when it is connected, otherwise mobile when that is
		// connected, otherwise there is none; network(false, true) makes mobile active.
		shadow.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
	}

	@Test
	public void networkTypeAndAvailability() {
		network(true, true);
		// The codes are 1 for Wi-Fi, 2 for mobile and 0 for none, and Wi-Fi wins when both are up.
		assertEquals(1, GameJniTools.getNetType());
		assertTrue(GameJniTools.getIsNetOk());
		network(false, true);
		assertEquals(2, GameJniTools.getNetType());
		assertTrue(GameJniTools.getIsNetOk());
		network(false, false);
		assertEquals(0, GameJniTools.getNetType());
		assertFalse(GameJniTools.getIsNetOk());
		network(true, false);
		// A null network info for mobile must not keep Wi-Fi from being reported.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Wi-Fi-only tablet
		assertEquals(1, GameJniTools.getNetType());
	}

	@Test
	public void gameSettingsKeepOnlyValidValues() {
		GameJniTools.setParseIDPos(1, 10, 20);
		GameJniTools.setParseIDPos(2, 30, 40);
		GameJniTools.setParseIDPos(3, 50, 60);
		// Index 4 has no slot, and the three pairs are expected to stay as they were.
		GameJniTools.setParseIDPos(4, 70, 80);
		assertArrayEquals(new int[] {10, 20}, GameConfig.parseIdPos1);
		assertArrayEquals(new int[] {30, 40}, GameConfig.parseIdPos2);
		assertArrayEquals(new int[] {50, 60}, GameConfig.parseIdPos3);
		// Index 0 resets all three pairs to zero, whatever values are passed with it.
		GameJniTools.setParseIDPos(0, 1, 1);
		assertArrayEquals(new int[] {0, 0}, GameConfig.parseIdPos1);
		assertArrayEquals(new int[] {0, 0}, GameConfig.parseIdPos2);
		assertArrayEquals(new int[] {0, 0}, GameConfig.parseIdPos3);

		GameJniTools.setServerBaseUrl("http://127.0.0.1:8080/");
		// Neither the later https URL nor null replaces the first URL that was set.
		GameJniTools.setServerBaseUrl("https://secure.example/");
		GameJniTools.setServerBaseUrl(null);
		assertEquals("http://127.0.0.1:8080/", GameConfig.serverBaseUrl);
	}

	@Test
	public void deviceVibratesAndNamesItsFolders() {
		GameJniTools.vibrateShake();
		// One shake vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		File dir = new File(Environment.getExternalStorageDirectory(), "mzdmx");
		// The folder comes back with a trailing slash and has been created.
		assertEquals(dir.getPath() + "/", GameJniTools.getSDCardDir());
		assertTrue(dir.isDirectory());
		assertEquals("com.sydetro.yinhe_meizhirun", GameJniTools.getPackageName());
	}

	@Test
	public void deviceStateChangesReachTheGame() {
		// A level of 30 on a scale of 50 is reported as 60 percent.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
		idle();
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A GSM RSSI of -70 dBm is expected to come out as level 4; setting the strength notifies
		// the listener of MZRun.
		shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-70).build())).build());
		network(true, false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// start() cleared the list, so only these three calls, in this order, are expected.
		assertEquals(Arrays.asList("updatePhonePower(60)", "updatePhoneSignal(4)", "updateNetState(1)"),
				ShadowGameJniTools.calls);
	}
}
