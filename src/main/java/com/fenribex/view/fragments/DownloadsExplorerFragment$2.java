package com.fenribex.view.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Refreshes the content pages that exist.
 */
class DownloadsExplorerFragment$2 implements Runnable {
	private final DownloadsExplorerFragment fragment;

	DownloadsExplorerFragment$2(DownloadsExplorerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ViewPager pager = fragment.viewPager;
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		for (Fragment page : ((DownloadsExplorerFragment$ViewPagerAdapter) pager.getAdapter()).pages) {
			if (page instanceof DownloadsExplorerContentFragment) {
				((DownloadsExplorerContentFragment) page).refresh();
			}
		}
	}
}
