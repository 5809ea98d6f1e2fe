/*
 * Tests the more-games screen: when AdUnit.checkMore opens it, which list page it loads for the
 * locale, and its two buttons. It also checks that No display again is remembered in preferences,
 * so that later opens finish at once.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.fivesg.bubble.GameMainScreens;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class MoreGameTest extends AppTest {

	private MoreGame open() {
		return Robolectric.buildActivity(MoreGame.class).setup().get();
	}

	/** The page row: the buttons first, then the list page. */
	private ViewGroup page(MoreGame more) {
		// The content's first ViewGroup holds the button row at index 0 and the WebView at index
		// 1.
		return (ViewGroup) added(more, ViewGroup.class).get(0);
	}

	private Button button(MoreGame more, int i) {
		return (Button) ((ViewGroup) page(more).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void checkMoreOpensTheListWhenOnline() {
		GameMainScreens game = game();
		// more is empty after the reset, so nothing starts.
		AdUnit.checkMore(game);
		assertNull(shadowOf(game).getNextStartedActivity());
		// more set to 1 opens MoreGame, but only while a network is active.
		AdUnit.more = "1";
		AdUnit.checkMore(game);
		assertEquals(MoreGame.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AdUnit.checkMore(game);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void listPageByLocaleAndExit() {
		MoreGame more = open();
		// A non-Chinese locale gets the en list page and English button text.
		assertEquals("http://www.applist-site.example/enapklist.html", shadowOf((WebView) page(more).getChildAt(1)).getLastLoadedUrl());
		assertEquals("  Exit  ", button(more, 1).getText().toString());
		button(more, 1).performClick();
		assertTrue(more.isFinishing());
		// The screen opened after switching to China loads the cn page with Chinese labels.
		Locale.setDefault(Locale.CHINA);
		more = open();
		assertEquals("http://www.applist-site.example/cnapklist.html", shadowOf((WebView) page(more).getChildAt(1)).getLastLoadedUrl());
		assertEquals("  关     闭  ", button(more, 1).getText().toString());
		assertEquals("不再提示更多游戏", button(more, 0).getText().toString());
	}

	@Test
	public void noDisplayAgainIsRemembered() {
		MoreGame more = open();
		assertFalse(more.isFinishing());
		assertEquals("No display again", button(more, 0).getText().toString());
		button(more, 0).performClick();
		assertTrue(more.isFinishing());
		// The choice is stored as nodisplay in the fe_more_game preferences.
		assertTrue(app.getSharedPreferences("fe_more_game", Context.MODE_PRIVATE).getBoolean("nodisplay", false));
		// A later open finishes at once because of that stored choice.
		assertTrue(open().isFinishing());
	}
}
