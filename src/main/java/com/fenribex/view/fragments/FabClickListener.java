package com.fenribex.view.fragments;

import android.view.View;

/**
 * Opens a new tab at the start page and shows it.
 */
class FabClickListener implements View.OnClickListener {
	private final TabsFragment fragment;

	FabClickListener(TabsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity != null) {
			fragment.activity.addNewBrowserTab("BrowserFragment.START_PAGE", true);
		}
	}
}
