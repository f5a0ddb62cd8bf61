package com.fenribex.view.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe down reloads the page.
 */
class BrowserFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
	private final BrowserFragment fragment;

	BrowserFragment$1(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.reload();
	}
}
