/*
 * Tests the floating share button that the game screen adds when the online share value is 1. It
 * checks the button's window parameters, how it hides, shows and detaches with the activity
 * lifecycle, and how a second game screen takes it over. It also checks the dialog that shares an
 * image and then opens more games.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.fivesg.bubble.GameMainScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

public class ShareTest extends AppTest {

	@Test
	public void buttonFloatsWithTheActivity() {
		online("share", "1");
		ActivityController<GameMainScreens> game = Robolectric.buildActivity(GameMainScreens.class).setup();
		MyFloatView button = Share.myFV;
		// The button is attached to a window as soon as setup has finished.
		assertTrue(button.isAttachedToWindow());
		assertEquals(View.VISIBLE, button.getVisibility());
		// The button is placed from the top-left corner and measures 70 by 28.
		assertEquals(Gravity.LEFT | Gravity.TOP, Share.wmParams.gravity);
		assertEquals(70, Share.wmParams.width);
		assertEquals(28, Share.wmParams.height);
		// Pausing hides the button and resuming shows it again.
		game.pause();
		assertEquals(View.GONE, button.getVisibility());
		game.resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		game.pause().stop().destroy();
		// The main looper is run after destroy, before checking that the button has left the
		// window.
		ShadowLooper.idleMainLooper();
		assertFalse(button.isAttachedToWindow());
	}

	@Test
	public void secondScreenTakesTheButton() {
		online("share", "1");
		// The first screen is only paused when the second starts, and the shared myFV must end up
		// attached and visible for the second.
		Robolectric.buildActivity(GameMainScreens.class).setup().pause();
		game();
		assertTrue(Share.myFV.isAttachedToWindow());
		assertEquals(View.VISIBLE, Share.myFV.getVisibility());
	}

	@Test
	public void noButtonWhenShareIsOff() {
		game();
		// share is empty after the reset, so no button is made at all.
		assertNull(Share.myFV);
	}

	@Test
	public void dialogSharesThePictureInChinese() throws Exception {
		Locale.setDefault(Locale.CHINA);
		online("share", "1");
		GameMainScreens game = game();
		// A click on the button opens the share dialog.
		Share.myFV.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Yes copies the t.jpg asset to external storage and sends that copy through a chooser.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		File copy = new File(Environment.getExternalStorageDirectory(), "yahoo/t.jpg");
		try (InputStream asset = game.getAssets().open("t.jpg")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser title is in English even though the locale is China.
		assertEquals("Send Image To:", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// No opens the more-games screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MoreGame.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
