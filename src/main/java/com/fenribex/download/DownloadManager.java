package com.fenribex.download;

public enum DownloadManager {
	INSTANCE;

	/**
	 * Cancels the download (its partial data is deleted) and, when remove is set, takes it off its
	 * list. Runs on the UI thread.
	 */
	public void stop(DownloadType type, long id, boolean remove) {
		DownloadItem item = DownloadFacade.array(type).get(id);
		if (item != null) {
			item.cancel();
			if (remove) {
				DownloadFacade.array(type).remove(id);
				DownloadFacade.listsChanged();
			}
		}
	}
}
