/*
 * Asks the history fragment for more entries whenever a scroll leaves the list's end in view.
 */
package com.fenribex.view.fragments;

import android.support.v7.widget.RecyclerView;

/**
 * Loads older history when the list shows one of its last rows.
 */
class HistoryScrollListener extends RecyclerView.OnScrollListener {
	private static final int ROWS_BEFORE_END = 3;
	private final HistoryFragment fragment;
	private final PADisabledLinearLayoutManager layoutManager;
	private final RecyclerView recyclerView;

	HistoryScrollListener(HistoryFragment fragment, PADisabledLinearLayoutManager layoutManager, RecyclerView recyclerView) {
		this.fragment = fragment;
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		// With 20 items, loading is requested once row 17 (zero-based) is visible. It is requested
		// again on every scroll event past that point, not just once.
		if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - ROWS_BEFORE_END) {
			fragment.loadMoreHistoryItems(recyclerView);
		}
	}
}
