/*
 * A single callback receiving a DownloadTaskEvent for a download task.
 */
package com.yahoo.downloader;

public interface DownloadTaskListener {
	
	public void autoCallback(DownloadTaskEvent event);
	
}
