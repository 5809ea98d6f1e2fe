/*
 * Fetches one inclusive byte range of a url and writes it at the same offset of the file at
 * savePath, telling a listener of each block written. run sends a Range header and gives up unless
 * the answer is 206. It then copies until the range is filled or the stream ends. Errors are
 * swallowed and printed only in debug mode, and downCompleted is called after the try block
 * whether the copy succeeded or failed.
 */
package com.yahoo.downloader;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes start..end of a url with a Range request and writes them in place in the file.
 */
public class DownloadThread extends Thread {

	private String url;
	private String savePath;
	private long start;
	private long end;
	private DownloadThreadListener listener;

	public DownloadThread(String url, String savePath, long start, long end, DownloadThreadListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.start = start;
		this.end = end;
		this.listener = listener;
	}

	@Override
	public void run() {
		RandomAccessFile file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("no part " + start + "-" + end + ": HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			file = new RandomAccessFile(savePath, "rw");
			file.seek(start);
			byte[] buffer = new byte[8192];
			// The bounds are inclusive: start 0 and end 9 leave 10 bytes to read.
			long left = end - start + 1;
			int n;
			// Each read asks for no more than what is left, so a server sending extra bytes cannot
			// spill into the next part.
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				file.write(buffer, 0, n);
				left -= n;
				listener.afterPerDown(new DownloadThreadEvent(n));
			}
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			if (DownloadTask.isDebug()) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {
			}
		}
		listener.downCompleted(new DownloadThreadEvent(0));
	}
}
