/*
 * Download listener that hands each event's download item to the torrent files fragment's
 * updateListRow. Events without task info are dropped, and the key and progress levels go to the
 * DownloadListener base unchanged.
 */
package com.fenribex.view.fragments;

import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadListener;
import com.fenribex.download.ProgressReadLevel;

/**
 * Passes file progress of torrents to the Torrent files section.
 */
class TorrentDownloadListener extends DownloadListener {
	private final TorrentFilesFragment fragment;

	TorrentDownloadListener(TorrentFilesFragment fragment, String key, ProgressReadLevel[] levels) {
		super(key, levels);
		this.fragment = fragment;
	}

	@Override
	public void onDownloadChage(DownloadChangeEvent event) {
		if (event.getDownloadTaskInfo() != null) {
			fragment.updateListRow(event.getDownloadTaskInfo().getItem());
		}
	}
}
