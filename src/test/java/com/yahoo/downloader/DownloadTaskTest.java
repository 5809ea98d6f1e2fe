package com.yahoo.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.ad.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTaskTest extends AppTest {

	private HttpServer server;
	private byte[] data = new byte[100003];
	private AtomicInteger ranges = new AtomicInteger();
	private String base;

	@Before
	public void startServer() throws IOException {
		new Random(7).nextBytes(data);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", ex -> serve(ex, true));
		server.createContext("/norange.apk", ex -> serve(ex, false));
		server.createContext("/missing.apk", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers a Range request with that part when ranges is true, else always the whole file. */
	private void serve(HttpExchange ex, boolean withRanges) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = data.length - 1;
		int code = 200;
		if (range != null && withRanges) {
			String[] r = range.substring("bytes=".length()).split("-");
			from = Integer.parseInt(r[0]);
			to = Integer.parseInt(r[1]);
			code = 206;
			ranges.incrementAndGet();
		}
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream out = ex.getResponseBody();
		out.write(data, from, to - from + 1);
		out.close();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fileArrivesInFiveParts() throws Exception {
		File file = new File(app.getCacheDir(), "game.apk");
		List<DownloadTaskEvent> events = new ArrayList<DownloadTaskEvent>();
		DownloadTask task = new DownloadTask(base + "/game.apk", file.getPath(), 5);
		task.addTaskListener(e -> {
			synchronized (events) {
				events.add(e);
				events.notifyAll();
			}
		});
		task.startDown(new Handler(Looper.getMainLooper()));
		synchronized (events) {
			long end = System.currentTimeMillis() + 20000;
			while ((events.isEmpty() || events.get(events.size() - 1).getReceivedCount() < data.length)
					&& System.currentTimeMillis() < end) {
				events.wait(100);
			}
			DownloadTaskEvent last = events.get(events.size() - 1);
			assertEquals(data.length, last.getReceivedCount());
			assertEquals(data.length, last.getTotalCount());
		}
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertEquals(5, ranges.get());
	}

	@Test
	public void failuresAreReported() throws Exception {
		String path = new File(app.getCacheDir(), "game.apk").getPath();
		// no file to fetch: the download cannot start
		assertThrows(IOException.class, () -> new DownloadTask(base + "/missing.apk", path, 5).startDown(null));
		// a server that ignores Range: the parts fail after the start, and the handler hears it once
		List<Integer> what = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		new DownloadTask(base + "/norange.apk", path, 5).startDown(handler);
		long end = System.currentTimeMillis() + 20000;
		while (what.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(1), what);
	}
}
