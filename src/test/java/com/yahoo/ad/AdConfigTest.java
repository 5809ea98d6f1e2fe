/*
 * Tests how AdConfig.configAd reads online parameters into AdUnit's static fields, and how its
 * loading label behaves. Each test writes parameters with online(...), then starts the game screen
 * or calls configAd again and checks the resulting keys.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fivesg.bubble.GameMainScreens;

import org.junit.Test;

public class AdConfigTest extends AppTest {

	@Test
	public void gameReadsTheOnlineParameters() {
		// Version code 10 pairs with the ad_10 parameter set next, whose value showAd is expected
		// to hold.
		AdUnit.versionCode = "10";
		online("ad_10", "anz");
		online("adupd", "off");
		// Sixteen fields: after the leading one come apkUrl, youmiKey, diandongKey, ten admob
		// slots, then guoneiKey and guowaiKey; admobKey takes the first slot, k0.
		online("ads", "0,http://host/g.apk,ym,dd,k0,k1,k2,k3,k4,k5,k6,k7,k8,k9,gn,gw");
		online("pkg_name", "p0,p1,p2");
		online("more", "1");
		online("share", "1");
		game();
		assertEquals("http://host/g.apk ym dd k0 gn gw | k0 k1 k2 k3 k4 k5 k6 k7 k8 k9", keys());
		assertEquals("anz off 1 1", String.join(" ", AdUnit.showAd, AdUnit.adupd, AdUnit.more, AdUnit.share));
		assertEquals("p0 p1 p2", String.join(" ", AdUnit.pkg_names));
		// gty is reset to BOTTOM before each test, so TOP here comes from starting the game.
		assertEquals(Gravity.TOP, AdUnit.gty);
	}

	/** The keys that configAd sets: apkUrl youmi diandong admob guonei guowai, then the admob slots. */
	private String keys() {
		return String.join(" ", AdUnit.apkUrl, AdUnit.youmiKey, AdUnit.diandongKey, AdUnit.admobKey, AdUnit.guoneiKey,
				AdUnit.guowaiKey) + " | " + String.join(" ", AdUnit.admobKeys).trim();
	}

	@Test
	public void fieldCountsMapTheKeys() {
		GameMainScreens game = game();
		// Eleven fields hold five admob slots, the ones between d11 and the last two fields.
		online("ads", "0,u11,y11,d11,a0,a1,a2,a3,a4,g11,w11");
		AdConfig.configAd(game);
		assertEquals("u11 y11 d11 a0 g11 w11 | a0 a1 a2 a3 a4", keys());
		// Seven fields hold one admob key, and the slots filled by the eleven-field call stay as
		// they were.
		online("ads", "0,u7,y7,d7,b7,g7,w7");
		AdConfig.configAd(game);
		assertEquals("u7 y7 d7 b7 g7 w7 | a0 a1 a2 a3 a4", keys());
		// fewer fields, or none (the hidden built-in value stays undecoded): nothing changes
		online("ads", "0,u,y,d,k,g");
		AdConfig.configAd(game);
		online("ads", "");
		AdConfig.configAd(game);
		assertEquals("u7 y7 d7 b7 g7 w7 | a0 a1 a2 a3 a4", keys());
		// a single package name leaves the slots as they were
		online("pkg_name", "only.one");
		AdConfig.configAd(game);
		assertEquals("only.one", AdUnit.pkg_name);
		// pkg_names keeps its ten-entry array from the reset rather than becoming a one-entry
		// array.
		assertEquals(10, AdUnit.pkg_names.length);
	}

	@Test
	public void loadingLabelOnceHiddenByATouch() {
		GameMainScreens game = game();
		// Calling configAd with true twice must reuse the same label and add it to the content
		// only once.
		AdConfig.configAd(game, true);
		TextView label = AdConfig.tv;
		AdConfig.configAd(game, true);
		assertSame(label, AdConfig.tv);
		assertEquals(1, added(game, TextView.class).size());
		assertEquals("Loading", label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
		long now = SystemClock.uptimeMillis();
		// A single touch at (1,1) on the game screen is enough to hide the label.
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, label.getVisibility());
	}
}
