/*
 * Launches MZRun as a fresh process would and checks what startup leaves behind: the static
 * instance, network access through PhoneHelper, pay type 9, and the TestOpen flag read from a
 * debug file in the cache directory. It also checks that a destroyed activity passes on no state
 * changes.
 */
package com.sydetro.yinhe_meizhirun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydetro.GameTestCase;
import com.sydetro.jni.GameJniTools;
import com.sydetro.jni.ShadowGameJniTools;
import com.sydetro.tool.PhoneHelper;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends GameTestCase {

	@Test
	public void startReadsDebugFileAndSetsUpPay() throws Exception {
		// Written before start() so that startup reads it; the key of the "testNet=true" line
		// becomes the TestOpen value.
		FileWriter writer = new FileWriter(new File(PhoneHelper.getCacheDir(), "luyoudebug.txt"));
		writer.write("testNet=true\n");
		writer.close();

		MZRun activity = start();
		System.out.println("MZRun started: pay type " + GameJniTools.getNowPayType()
				+ ", test flag \"" + GameJniTools.getSystemData(GameJniTools.eSysDataType_TestOpen) + "\"");

		assertSame(activity, MZRun.getInstance());
		// PhoneHelper got the activity: it reads the network through it.
		assertTrue(GameJniTools.getIsNetOk());
		assertEquals(9, GameJniTools.getNowPayType());
		assertEquals("testNet", GameJniTools.getSystemData(GameJniTools.eSysDataType_TestOpen));
	}

	@Test
	public void startWithoutDebugFileLeavesTestFlagOffAndDestroyStopsUpdates() {
		// Built directly, so the calls list is not cleared after setup; it must stay empty through
		// setup, destroy and a later battery broadcast.
		ActivityController<MZRun> controller = Robolectric.buildActivity(MZRun.class).setup();
		assertEquals("", GameJniTools.getSystemData(GameJniTools.eSysDataType_TestOpen));
		controller.pause().stop().destroy();
		controller.get().getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		assertTrue(ShadowGameJniTools.calls.isEmpty());
	}
}
