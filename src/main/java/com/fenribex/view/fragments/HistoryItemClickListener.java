/*
 * Passes each row tap that ItemClickSupport reports on to the history fragment's
 * onHistoryItemClicked, with the same list, position and tapped view, so all handling stays in the
 * fragment.
 */
package com.fenribex.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenribex.view.widget.ItemClickSupport;

class HistoryItemClickListener implements ItemClickSupport.OnItemClickListener {
	private final HistoryFragment fragment;

	HistoryItemClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClicked(RecyclerView recyclerView, int position, View clickedView) {
		fragment.onHistoryItemClicked(recyclerView, position, clickedView);
	}
}
