/*
 * Tests the update flow that Weclome starts when the online ver_88 value is above the version
 * code: the question dialog, the download through DownloadManager, opening the apk, retrying after
 * a failure, and the parted download on old devices. launch writes the online values and starts
 * Weclome with AsyncTask work held in a list. A test can therefore set the download's status first
 * and then run the held work with watch.
 */
package com.yahoo.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AdUpdateTest extends AppTest {

	/** DownstateTask's work, held until the test has set the download's status. */
	private List<Runnable> held = new ArrayList<Runnable>();

	/**
	 * The controller of the launched Weclome, kept so that a test can take it through pause, stop
	 * and destroy.
	 */
	private ActivityController<Weclome> launched;

	private Weclome weclome;

	private void launch(String apkUrl) {
		// apkUrl is the second field of ads; the others only fill out the count of seven fields.
		online("ads", "0," + apkUrl + ",y,d,k,g,w");
		// 11 is above the manifest's version code of 10, so Weclome asks about an update.
		online("ver_88", "11");
		// AsyncTask work goes into held instead of running, until watch runs it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		launched = Robolectric.buildActivity(Weclome.class).setup();
		weclome = launched.get();
	}

	private void answer(int button) {
		// Clicks a button of the newest dialog, then runs the main looper so that the work it
		// posted has finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private ShadowDownloadManager manager() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** Sets the status of the last download and lets DownstateTask read it. */
	private void downloadEnds(int status) {
		// The request is looked up by AdUpdate.downid, the id of the newest download.
		shadowOf(manager().getRequest(AdUpdate.downid)).setStatus(status);
		watch();
	}

	/** Lets the held DownstateTask read the download. */
	private void watch() {
		// Iterates over a copy so that work added to held while one task runs does not disturb the
		// loop; such work waits for the next call.
		for (Runnable r : new ArrayList<Runnable>(held)) {
			held.remove(r);
			r.run();
		}
		ShadowLooper.idleMainLooper();
	}

	@After
	public void release() {
		// Puts AsyncTask back on its normal executor so that the held executor does not carry into
		// later tests.
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void yesDownloadsAndOpensTheApk() {
		launch("http://127.0.0.1/game.apk");
		// Yes starts the download and keeps the progress dialog up.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AdUpdate.dialog.isShowing());
		DownloadManager.Request request = manager().getRequest(AdUpdate.downid);
		assertEquals("http://127.0.0.1/game.apk", shadowOf(request).getUri().toString());
		// The request's title is the file name, the last part of the url.
		assertEquals("game.apk", shadowOf(request).getTitle().toString());
		downloadEnds(DownloadManager.STATUS_SUCCESSFUL);
		// A successful download closes the dialog and opens the file with the package-archive
		// type.
		assertFalse(AdUpdate.dialog.isShowing());
		Intent install = shadowOf(weclome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "yahoo/game.apk")), install.getData());
	}

	@Test
	public void downloadRemovedByTheUserEndsTheWatch() {
		launch("http://127.0.0.1/game.apk");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Removing the request leaves DownstateTask no download to read, so it stops watching and
		// clears the downloading flag.
		AdUpdate.mgr.remove(AdUpdate.downid);
		watch();
		assertFalse(AdUpdate.beDownstate);
		assertFalse(AdUpdate.downloading);
	}

	@Test
	public void onlyApksAreOpened() {
		launch("http://127.0.0.1/music%20one.mp3");
		answer(DialogInterface.BUTTON_POSITIVE);
		// The title is url-decoded, so %20 becomes a space.
		assertEquals("music one.mp3", shadowOf(manager().getRequest(AdUpdate.downid)).getTitle().toString());
		downloadEnds(DownloadManager.STATUS_SUCCESSFUL);
		// A file that is not an apk is downloaded, but nothing is opened.
		assertEquals(null, shadowOf(weclome).getNextStartedActivity());
		assertEquals("audio/*", AdUpdate.getMIMEType(new File("a.MP3")));
		assertEquals("image/*", AdUpdate.getMIMEType(new File("a.png")));
		assertEquals("*/*", AdUpdate.getMIMEType(new File("a.txt")));
		assertTrue(AdUpdate.isNumeric("0123"));
		// isNumeric accepts only digits, so a leading sign makes it false.
		assertFalse(AdUpdate.isNumeric("-1"));
	}

	@Test
	public void noUpdateUnlessTheOnlineVersionIsHigher() {
		Weclome w = Robolectric.buildActivity(Weclome.class).setup().get();
		// Each pair is the online ver_88 value, then the version code: empty, non-numeric or error
		// values, and an online version not above the installed one, all mean no update.
		String[][] cases = { { "", "10" }, { "11", "" }, { "x1", "10" }, { "11", "error" }, { "10", "10" }, { "9", "10" } };
		for (String[] c : cases) {
			online("ver_88", c[0]);
			AdUnit.versionCode = c[1];
			assertFalse(c[0] + " over " + c[1], AdUpdate.checkUpdate(w));
		}
		online("ver_88", "11");
		AdUnit.versionCode = "10";
		// isChina selects the Chinese text of the question.
		AdUnit.isChina = true;
		assertTrue(AdUpdate.checkUpdate(w));
		assertEquals("发现新版本是否更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void failedDownloadRetriesTheSecondServerThenAsks() {
		// After a failed download the same path is asked of host sv2, and then, once the user
		// agrees, of sv1.
		launch("http://down.update-mirror.example/game.apk");
		answer(DialogInterface.BUTTON_POSITIVE);
		long first = AdUpdate.downid;
		downloadEnds(DownloadManager.STATUS_FAILED);
		// The failed request is removed from the manager.
		assertEquals(null, manager().getRequest(first));
		// the servers stay hidden here: the undecoded value stands where the host was
		assertEquals("http://" + AdUpdate.sv2 + "/game.apk", shadowOf(manager().getRequest(AdUpdate.downid)).getUri().toString());
		downloadEnds(DownloadManager.STATUS_FAILED);
		// A second failure stops retrying on its own and asks the user instead.
		assertEquals("Update failed,select other server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://" + AdUpdate.sv1 + "/game.apk", shadowOf(manager().getRequest(AdUpdate.downid)).getUri().toString());
		// leaving the splash screen clears the downloads
		launched.pause().stop().destroy();
		assertEquals(0, manager().getRequestCount());
	}

	@Test
	public void olderDevicesDownloadInParts() throws Exception {
		// 30001 bytes with the last one nonzero, so a part that misses the end shows up in the
		// comparison.
		byte[] apk = new byte[30001];
		apk[30000] = 9;
		// The server honours Range headers, which each download thread needs in order to get a 206
		// answer.
		String base = serve("/game.apk", apk, true);
		int sdk = Build.VERSION.SDK_INT;
		// Pretends to be an SDK 8 device, where the test expects the parted download instead of
		// DownloadManager.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try {
			launch(base + "/game.apk");
			answer(DialogInterface.BUTTON_POSITIVE);
			Intent install = null;
			// The parts run on real threads, so the test polls up to 200 times at 50 ms, about ten
			// seconds, for the install intent.
			for (int i = 0; i < 200 && install == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
				install = shadowOf(weclome).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			File file = new File(Environment.getExternalStorageDirectory(), "yahoo/game.apk");
			assertEquals(Uri.fromFile(file), install.getData());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			// The progress dialog ends at 100%.
			assertEquals("Updating 100%", shadowOf(AdUpdate.dialog).getMessage().toString());
		} finally {
			// SDK_INT is static and shared with later tests, so it is put back even when an
			// assertion fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
