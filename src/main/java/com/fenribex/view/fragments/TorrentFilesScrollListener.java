package com.fenribex.view.fragments;

import android.widget.AbsListView;

/**
 * Stops row updates while the file list scrolls (rows bound meanwhile show current values), and
 * shows or hides the header as the list moves.
 */
class TorrentFilesScrollListener implements AbsListView.OnScrollListener {
	private final TorrentFilesFragment fragment;

	TorrentFilesScrollListener(TorrentFilesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.listUpdatesEnabled = scrollState == SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.activity != null) {
			fragment.activity.showHideHeaderOnScroll(fragment.getView(), view.getChildAt(0), firstVisibleItem, view);
		}
	}
}
