/*
 * Tests AdUnit's static helpers: locale and China detection, the cached package-name and share
 * lookups, the admob id reload, the network check and reading the version code from the manifest.
 * Each test starts from the state that AppTest resets.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.fivesg.bubble.GameMainScreens;

import org.junit.Test;

import java.util.Locale;

public class AdUnitTest extends AppTest {

	private String lang(Locale locale) {
		Locale.setDefault(locale);
		// CheckChina is called after setDefault so that isChina follows the locale just set.
		AdUnit.CheckChina();
		return AdUnit.getLang() + " " + AdUnit.isChina;
	}

	@Test
	public void languageAndChina() {
		assertEquals("cn true", lang(Locale.CHINA));
		assertEquals("tw true", lang(Locale.TAIWAN));
		// Plain CHINESE, with no country, counts as China and gives tw, not cn.
		assertEquals("tw true", lang(Locale.CHINESE));
		assertEquals("en false", lang(Locale.UK));
	}

	@Test
	public void packageNameAndShareLookups() {
		assertEquals("com.appgame7.candystar", AdUnit.getPkgName("x"));
		assertEquals("", AdUnit.getShare());
		GameMainScreens game = game();
		// Starting the game alone does not change the built-in package name.
		assertEquals("com.appgame7.candystar", AdUnit.getPkgName("x"));
		online("pkg_name", "com.online.game");
		online("share", "2");
		// With the game started, the online pkg_name and share values take over.
		assertEquals("com.online.game", AdUnit.getPkgName("x"));
		assertEquals("2", AdUnit.getShare());
		// cached from then on
		online("pkg_name", "com.other.game");
		online("share", "3");
		assertEquals("com.online.game", AdUnit.getPkgName("x"));
		assertEquals("2", AdUnit.getShare());
	}

	@Test
	public void admobIdReloadsWithoutAKey() {
		game();
		AdUnit.admobKey = "held";
		assertEquals("held", AdUnit.getAdmobId());
		// An empty admobKey makes getAdmobId read the ads parameter again and take its fifth
		// field.
		AdUnit.admobKey = "";
		online("ads", "0,u,y,d,fresh,g,w");
		assertEquals("fresh", AdUnit.getAdmobId());
	}

	@Test
	public void connection() {
		assertTrue(AdUnit.isConnect(app));
		// A null context counts as no connection.
		assertFalse(AdUnit.isConnect(null));
		// Removing the active network makes a context that was connected report false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AdUnit.isConnect(app));
	}

	@Test
	public void versionCodeFromTheManifest() {
		AdUnit.initVersionCode(app);
		// The manifest gives version code 10 and no GAME_ADBG flag.
		assertEquals("10", AdUnit.versionCode);
		assertFalse(AdUnit.isAdDebug);
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle meta = info.applicationInfo.metaData;
		// GAME_ADBG set to 1 in the meta-data turns isAdDebug on.
		meta.putInt("GAME_ADBG", 1);
		AdUnit.initVersionCode(app);
		assertTrue(AdUnit.isAdDebug);
		// With no meta-data at all, getVersionCode returns the string error.
		info.applicationInfo.metaData = null;
		assertEquals("error", AdUnit.getVersionCode(app));
	}
}
