package com.yahoo.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.fivesg.bubble.GameMainScreens;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base of the tests: puts the module's static state back as the app starts it, and writes online
 * parameters where the MobclickAgent stand-in reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	private HttpServer server;

	@Before
	public void resetState() {
		app = RuntimeEnvironment.getApplication();
		Locale.setDefault(Locale.US);
		AdUnit.mSettings = null;
		AdUnit.aty = null;
		AdUnit.isChina = false;
		AdUnit.versionCode = "0";
		AdUnit.showAd = "";
		AdUnit.adupd = "";
		AdUnit.apkUrl = "";
		AdUnit.youmiKey = "";
		AdUnit.diandongKey = "";
		AdUnit.admobKey = "";
		// Fresh arrays, since tests replace their elements.
		AdUnit.admobKeys = new String[10];
		Arrays.fill(AdUnit.admobKeys, "");
		AdUnit.guoneiKey = "";
		AdUnit.guowaiKey = "";
		AdUnit.pkg_name = "";
		AdUnit.pkg_names = new String[10];
		Arrays.fill(AdUnit.pkg_names, "");
		AdUnit.more = "";
		AdUnit.share = "";
		AdUnit.showloading = 1;
		AdUnit.gty = Gravity.BOTTOM;
		AdUnit.isAdDebug = false;
		AdConfig.tv = null;
		AdConfig.isloadaty = false;
		Share.wm = null;
		Share.wmParams = null;
		Share.myFV = null;
		Share.shareIcon = null;
		AdUpdate.ctx = null;
		AdUpdate.dialog = null;
		AdUpdate.mFilePath = "/sdcard/";
		AdUpdate.downhandler = null;
		AdUpdate.downloading = false;
		AdUpdate.useIp = "";
		AdUpdate.lastdown = "";
		// Starts true, as the app starts it. The removal test expects it false after the watch
		// ends.
		AdUpdate.beDownstate = true;
		AdUpdate.mgr = null;
		AdUpdate.ftimes = 0;
		AdUpdate.downid = 0;
	}

	/** Starts the game's main activity as Weclome does. */
	protected GameMainScreens game() {
		return Robolectric.buildActivity(GameMainScreens.class).setup().get();
	}

	/** The views of a type that the activity's content holds directly. */
	protected <T extends View> List<T> added(Activity activity, Class<T> type) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (type.isInstance(content.getChildAt(i))) {
				found.add(type.cast(content.getChildAt(i)));
			}
		}
		return found;
	}

	/** Range headers that serve() was asked for. */
	protected List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

	/** A loopback HTTP server giving data at path, in the part that a Range header asks for if withRanges. */
	protected String serve(String path, byte[] data, boolean withRanges) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, ex -> {
			String range = withRanges ? ex.getRequestHeaders().getFirst("Range") : null;
			int from = 0;
			int to = data.length - 1;
			if (range != null) {
				ranges.add(range);
				// Only the "bytes=a-b" form is parsed. An open-ended range would throw here.
				String[] r = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(r[0]);
				to = Integer.parseInt(r[1]);
			}
			// 206 for a range, 200 otherwise. Example: bytes=3-5 sends 3 bytes.
			ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
			ex.getResponseBody().write(data, from, to - from + 1);
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Sets an online parameter as the operator would. */
	protected void online(String key, String value) {
		// commit writes at once, so the next read sees the value.
		app.getSharedPreferences(MobclickAgent.PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
