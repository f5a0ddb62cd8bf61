/*
 * Downloads explorer tab keeping only downloads that fileDownloadMatchesCategory places in
 * FileCategories.APPS_GAMES.
 */
package com.fenribex.view.fragments;

import com.fenribex.misc.FileCategories;

public class DownloadsExplorerAppsGamesContentFragment extends DownloadsExplorerContentFragment {
	@Override
	protected boolean downloadMatchesCategory(Object obj) {
		return fileDownloadMatchesCategory(obj, FileCategories.APPS_GAMES);
	}
}
