package com.yahoo.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedList;

/**
 * The app's start here: launches Weclome in Robolectric, the host, after writing the online
 * parameters given as -Donline="key=value;key=value", and prints what it started next.
 * Run by the README's start command only (its name is not a test's).
 */
public class Launch extends AppTest {

	@Test
	public void launch() {
		for (String pair : System.getProperty("online", "").split(";")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped. The value may itself hold '='.
			if (eq > 0) {
				online(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		Weclome weclome = Robolectric.buildActivity(Weclome.class).setup().get();
		System.out.println("versionCode " + AdUnit.versionCode + ", apkUrl " + AdUnit.apkUrl + ", admobKey " + AdUnit.admobKey);
		// Robolectric hands the started activities back newest first
		LinkedList<String> started = new LinkedList<String>();
		Intent next;
		while ((next = shadowOf(weclome).getNextStartedActivity()) != null) {
			started.addFirst(next.getComponent().getClassName());
		}
		for (String name : started) {
			System.out.println("started next: " + name);
		}
		// Null when nothing asked.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("asks: " + shadowOf(dialog).getMessage());
		}
	}
}
