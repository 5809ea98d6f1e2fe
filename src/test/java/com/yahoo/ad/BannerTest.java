/*
 * Tests the banner that AdUnit.initAd puts on the game screen: admob placed by gty, the choice
 * between admob and anz in China by online values, the loading label in a layout, switching ads
 * off, and the admob slot stored in the default preferences.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anzhi.anzhipostersdk.AdViewLayout;
import com.fivesg.bubble.GameMainScreens;
import com.google.ads.AdListener;
import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class BannerTest extends AppTest {

	@Test
	public void gameShowsAdmobAtTheTop() {
		online("ads", "0,u,y,d,k0,g,w");
		GameMainScreens game = game();
		AdView banner = added(game, AdView.class).get(0);
		// The banner is placed with the gravity held in gty.
		assertEquals(AdUnit.gty, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals("k0", AdUnit.admobKey);
	}

	/** The network that initAd(activity) picks in China for the online values given. */
	private String network(String ad10, String adupd, String adtype) {
		// network runs several times within one test, so it resets the static state itself on each
		// call.
		resetState();
		Locale.setDefault(Locale.CHINA);
		// Version code 10 pairs with the ad_10 parameter set below.
		AdUnit.versionCode = "10";
		online("ad_10", ad10);
		online("adupd", adupd);
		online("adtype", adtype);
		GameMainScreens game = game();
		return added(game, AdView.class).size() + " admob, " + added(game, AdViewLayout.class).size() + " anz";
	}

	@Test
	public void chinaPicksTheNetwork() {
		// anz and off from ad_10 are used as given, and an unknown word such as xyz falls back to
		// admob.
		assertEquals("0 admob, 1 anz", network("anz", "", ""));
		assertEquals("0 admob, 0 anz", network("off", "", ""));
		assertEquals("1 admob, 0 anz", network("xyz", "", ""));
		// adupd set to anz wins over ad_10 set to admob.
		assertEquals("0 admob, 1 anz", network("admob", "anz", ""));
		// With ad_10 and adupd empty, adtype decides, but its off still shows admob.
		assertEquals("0 admob, 1 anz", network("", "", "anz"));
		assertEquals("1 admob, 0 anz", network("", "", "off"));
		// outside China admob always
		Locale.setDefault(Locale.US);
		// Clears the showAd left by the last network call before starting the game outside China.
		AdUnit.showAd = "";
		GameMainScreens game = game();
		assertEquals(1, added(game, AdView.class).size());
	}

	@Test
	public void layoutBannerAndOff() {
		GameMainScreens game = game();
		LinearLayout layout = new LinearLayout(game);
		// initAd with a layout puts the Loading label first and the AdView second.
		AdUnit.initAd(game, layout);
		assertEquals("Loading", ((TextView) layout.getChildAt(0)).getText().toString());
		AdView banner = (AdView) layout.getChildAt(1);
		// the label goes when the ad comes
		AdListener listener = ReflectionHelpers.getField(banner, "adListener");
		listener.onReceiveAd(banner);
		assertEquals(View.GONE, layout.getChildAt(0).getVisibility());
		// off in China hides the layout and adds nothing to it.
		AdUnit.isChina = true;
		AdUnit.showAd = "off";
		LinearLayout hidden = new LinearLayout(game);
		AdUnit.initAd(game, hidden);
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(0, hidden.getChildCount());
	}

	@Test
	public void admobSlotDrawnOnceAndKept() {
		// Ten admob slots with slot 9 empty, and ten package names that go with the slots.
		online("ads", "0,u,y,d,k0,k1,k2,k3,k4,k5,k6,k7,k8,,g,w");
		online("pkg_name", "p0,p1,p2,p3,p4,p5,p6,p7,p8,p9");
		GameMainScreens game = game();
		// Starting the game draws a slot from 0 to 9 and stores it under adad.
		String slot = PreferenceManager.getDefaultSharedPreferences(game).getString("adad", "");
		assertTrue(slot.matches("[0-9]"));
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("adad", "3").commit();
		// setAdmobKey reads the stored slot on each call, so slot 3 gives k3 and p3.
		AdUnit.setAdmobKey();
		assertEquals("k3", AdUnit.admobKey);
		assertEquals("p3", AdUnit.pkg_name);
		// slot 9 has no key: slot 0's key and name
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("adad", "9").commit();
		AdUnit.setAdmobKey();
		assertEquals("k0", AdUnit.admobKey);
		assertEquals("p0", AdUnit.pkg_name);
	}
}
