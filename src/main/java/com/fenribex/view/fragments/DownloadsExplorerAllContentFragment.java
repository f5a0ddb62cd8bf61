/*
 * Downloads explorer tab whose filter accepts every download, whatever its category.
 */
package com.fenribex.view.fragments;

public class DownloadsExplorerAllContentFragment extends DownloadsExplorerContentFragment {
	@Override
	protected boolean downloadMatchesCategory(Object obj) {
		return true;
	}
}
