/*
 * Tests what Weclome does at start. It reads the version code and the online keys, then either
 * starts the game screen and finishes, or, when ver_88 is above the version code, asks about an
 * update before starting anything.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fivesg.bubble.GameMainScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTest {

	/**
	 * Seven fields: the leading one, then apkUrl, youmiKey, diandongKey, admobKey, guoneiKey and
	 * guowaiKey.
	 */
	private static final String ADS = "0,http://127.0.0.1/game.apk,ym,dd,admob0,gn,gw";

	@Test
	public void launchStartsTheGame() {
		online("ads", ADS);
		Weclome w = Robolectric.buildActivity(Weclome.class).setup().get();
		assertEquals("10", AdUnit.versionCode);
		assertEquals("admob0", AdUnit.admobKey);
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(GameMainScreens.class.getName(), next.getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void launchAsksAboutTheUpdateFirst() {
		online("ads", ADS);
		online("ver_88", "11");
		Weclome w = Robolectric.buildActivity(Weclome.class).setup().get();
		// While the question is open, no activity has been started.
		assertNull(shadowOf(w).getNextStartedActivity());
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version found,update now?", shadowOf(question).getMessage());
		// No declines the update and lets the game screen start.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(GameMainScreens.class.getName(), next.getComponent().getClassName());
	}
}
