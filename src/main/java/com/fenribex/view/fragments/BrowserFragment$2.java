package com.fenribex.view.fragments;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.fenribex.history.WebHistoryManager;

/**
 * Refreshes the tab's start page when the visited sites change.
 */
class BrowserFragment$2 implements WebHistoryManager.Listener {
	private final BrowserFragment fragment;

	BrowserFragment$2(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public String getKey() {
		return BrowserFragment.class.getName();
	}

	@Override
	public void onHistoryChanged() {
		if (fragment.recentSitesList != null) {
			((BaseAdapter) ((HeaderViewListAdapter) fragment.recentSitesList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
}
