package com.fenribex.view.fragments;

import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadListener;

/**
 * Refreshes the explorer when a download completes.
 */
class DownloadsExplorerFragment$1 extends DownloadListener {
	private final DownloadsExplorerFragment fragment;

	DownloadsExplorerFragment$1(DownloadsExplorerFragment fragment, String key) {
		super(key);
		this.fragment = fragment;
	}

	@Override
	public void onDownloadChage(DownloadChangeEvent event) {
		if (event.getType() == DownloadChangeEvent.Type.COMPLETED) {
			fragment.refresh();
		}
	}
}
