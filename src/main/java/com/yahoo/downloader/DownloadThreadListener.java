/*
 * Two callbacks, afterPerDown and downCompleted, each taking a DownloadThreadEvent.
 */
package com.yahoo.downloader;

public interface DownloadThreadListener {
	
	
	public void afterPerDown(DownloadThreadEvent event);
	
	public void downCompleted(DownloadThreadEvent event);
}
