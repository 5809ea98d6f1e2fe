/*
 * Tests DownloadTask against a server started by serve. The first test starts a five-part download
 * and collects the listener's events until the received count reaches the file length. It then
 * checks the saved bytes and that ranges holds five entries. The second test checks that a failing
 * download sends the handler exactly one message, and that starting on a missing file throws
 * IOException.
 */
package com.yahoo.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yahoo.ad.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadTaskTest extends AppTest {

	/**
	 * The length 100003 is not a multiple of 5, so the five parts cannot all be the same size.
	 */
	private byte[] data = new byte[100003];

	private String path() {
		return new File(app.getCacheDir(), "game.apk").getPath();
	}

	@Test
	public void fileArrivesInFiveParts() throws Exception {
		new Random(7).nextBytes(data);
		List<DownloadTaskEvent> events = new ArrayList<DownloadTaskEvent>();
		DownloadTask task = new DownloadTask(serve("/game.apk", data, true) + "/game.apk", path(), 5);
		task.addTaskListener(e -> {
			synchronized (events) {
				events.add(e);
				events.notifyAll();
			}
		});
		task.startDown(new Handler(Looper.getMainLooper()));
		synchronized (events) {
			// The loop allows up to 200 waits of 100 ms, about 20 seconds. The wait releases the
			// lock so the listener can add events.
			for (int i = 0; i < 200 && (events.isEmpty() || events.get(events.size() - 1).getReceivedCount() < data.length); i++) {
				events.wait(100);
			}
			DownloadTaskEvent last = events.get(events.size() - 1);
			assertEquals(data.length, last.getReceivedCount());
			assertEquals(data.length, last.getTotalCount());
		}
		assertArrayEquals(data, Files.readAllBytes(new File(path()).toPath()));
		assertEquals(5, ranges.size());
	}

	@Test
	public void failuresAreReported() throws Exception {
		// a server that ignores Range: the parts fail after the start, and the handler hears it once
		String base = serve("/game.apk", data, false);
		List<Integer> what = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		new DownloadTask(base + "/game.apk", path(), 5).startDown(handler);
		for (int i = 0; i < 200 && what.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The extra 200 ms pause and drain let any later messages arrive, so a second report would
		// fail the single-element check.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(1), what);
		// no file to fetch: the download cannot start
		assertThrows(IOException.class, () -> new DownloadTask(base + "/missing.apk", path(), 5).startDown(handler));
	}
}
