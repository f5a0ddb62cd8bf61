/*
 * Wraps the DownloadItem an event is about; getItem returns it as given.
 */
package com.fenribex.download;

public class DownloadTaskInfo {
	private final DownloadItem item;

	public DownloadTaskInfo(DownloadItem item) {
		this.item = item;
	}

	public DownloadItem getItem() {
		return item;
	}
}
