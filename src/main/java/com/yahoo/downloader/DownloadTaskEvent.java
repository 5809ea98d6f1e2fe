package com.yahoo.downloader;

/**
 * The progress of a whole download: the bytes received so far and the size of the file.
 */
public class DownloadTaskEvent {

	/**
	 * Set once when the event is made. Later progress does not change an event already handed out.
	 */
	private long receivedCount;
	private long totalCount;

	public DownloadTaskEvent(long receivedCount, long totalCount) {
		this.receivedCount = receivedCount;
		this.totalCount = totalCount;
	}

	public long getReceivedCount() {
		return receivedCount;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
