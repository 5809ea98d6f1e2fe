package com.yahoo.downloader;

/**
 * What one download thread reports: the bytes of the block that it has just written.
 */
public class DownloadThreadEvent {

	/**
	 * One block of up to 8192 bytes, or 0 when the thread reports its end.
	 */
	private long count;

	public DownloadThreadEvent(long count) {
		this.count = count;
	}

	public long getCount() {
		return count;
	}
}
