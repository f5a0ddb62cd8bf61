package com.fenribex.view.fragments;

import java.util.Comparator;

import com.fenribex.download.core.FileDownload;

/**
 * Newest first; downloads finished in the same millisecond by the order they were recorded.
 */
class DownloadsExplorerContentFragment$1 implements Comparator<FileDownload> {
	DownloadsExplorerContentFragment$1(DownloadsExplorerContentFragment fragment) {
	}

	@Override
	public int compare(FileDownload a, FileDownload b) {
		int byDate = b.getDate().compareTo(a.getDate());
		return byDate != 0 ? byDate : Long.compare(b.getId(), a.getId());
	}
}
