/*
 * Runnable that redraws one torrent file row through the adapter. It reads listUpdatesEnabled when
 * it runs, not when it is created, so updates queued before scrolling began are skipped.
 */
package com.fenribex.view.fragments;

import android.view.View;

import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.view.adapters.TorrentFilesAdapter;

/**
 * Redraws one file row on the UI thread, unless updates were switched off meanwhile.
 */
class TorrentRowUpdater implements Runnable {
	private final TorrentFilesFragment fragment;
	private final TorrentFilesAdapter adapter;
	private final View rowView;
	private final TorrentFileDownload file;

	TorrentRowUpdater(TorrentFilesFragment fragment, TorrentFilesAdapter adapter, View rowView, TorrentFileDownload file) {
		this.fragment = fragment;
		this.adapter = adapter;
		this.rowView = rowView;
		this.file = file;
	}

	@Override
	public void run() {
		if (fragment.listUpdatesEnabled) {
			adapter.updateRow(rowView, file);
		}
	}
}
