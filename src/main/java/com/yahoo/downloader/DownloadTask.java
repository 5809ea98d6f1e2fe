package com.yahoo.downloader;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a url to a file in several parts fetched at the same time. The listeners hear of the
 * bytes received after each block; a download that cannot start throws from startDown, and one
 * that fails later sends the handler a message with what = 1.
 */
public class DownloadTask implements DownloadThreadListener {

	/**
	 * The only what value ever sent. Success sends nothing, so listeners must watch for
	 * receivedCount to reach totalCount.
	 */
	public static final int DOWN_FAILED = 1;

	private static boolean debug = false;

	private String url;
	private String savePath;
	private int threadCount;
	private long receivedCount = 0;
	private long totalCount = 0;
	/**
	 * Filled only in startDown. downCompleted compares endedCount with its size to find the last
	 * part.
	 */
	private List<DownloadThread> threads = new ArrayList<DownloadThread>();
	private int endedCount = 0;
	private List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();
	private Handler handler;

	public DownloadTask(String url, String savePath, int threadCount) {
		this.url = url;
		this.savePath = savePath;
		this.threadCount = threadCount;
	}

	public static void setDebug(boolean b) {
		debug = b;
	}

	public static boolean isDebug() {
		return debug;
	}

	public void addTaskListener(DownloadTaskListener listener) {
		listeners.add(listener);
	}

	/**
	 * Throws before any file or thread exists when the answer is not 200 or the length is unknown
	 * or zero. getContentLength gives -1 when unknown.
	 */
	public void startDown(Handler handler) throws Exception {
		this.handler = handler;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code = conn.getResponseCode();
		totalCount = conn.getContentLength();
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK || totalCount <= 0) {
			throw new IOException("cannot download " + url + ": HTTP " + code + ", size " + totalCount);
		}
		RandomAccessFile file = new RandomAccessFile(savePath, "rw");
		// The file gets its full size first, so each part can seek to its own offset and write
		// there alone.
		file.setLength(totalCount);
		file.close();
		// each part at least one byte long
		int parts = (int) Math.min(threadCount, totalCount);
		for (int i = 0; i < parts; i++) {
			// The products are kept in long to avoid overflow. Example: 10 bytes in 3 parts give
			// 0-2, 3-5 and 6-9.
			long start = totalCount * i / parts;
			long end = totalCount * (i + 1) / parts - 1;
			threads.add(new DownloadThread(url, savePath, start, end, this));
			if (debug) {
				System.out.println("DownloadTask part " + i + ": " + start + "-" + end);
			}
		}
		// Every thread is listed before any starts, so threads.size() is final before the first
		// downCompleted arrives.
		for (DownloadThread thread : threads) {
			thread.start();
		}
	}

	/**
	 * Part threads call this at the same time. Listeners run on the calling part thread, not on
	 * the handler's thread.
	 */
	@Override
	public synchronized void afterPerDown(DownloadThreadEvent event) {
		receivedCount += event.getCount();
		DownloadTaskEvent taskEvent = new DownloadTaskEvent(receivedCount, totalCount);
		for (DownloadTaskListener listener : listeners) {
			listener.autoCallback(taskEvent);
		}
	}

	/**
	 * Each thread calls this exactly once, whether its part succeeded or not.
	 */
	@Override
	public synchronized void downCompleted(DownloadThreadEvent event) {
		endedCount++;
		if (debug) {
			System.out.println("DownloadTask part ended, " + receivedCount + " of " + totalCount);
		}
		// the failure is told once, when the last part has ended
		if (endedCount == threads.size() && receivedCount < totalCount && handler != null) {
			Message m = new Message();
			m.what = DOWN_FAILED;
			handler.sendMessage(m);
		}
	}
}
