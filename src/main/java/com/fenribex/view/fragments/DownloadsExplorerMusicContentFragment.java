/*
 * Downloads explorer tab keeping only downloads that fileDownloadMatchesCategory places in
 * FileCategories.MUSIC.
 */
package com.fenribex.view.fragments;

import com.fenribex.misc.FileCategories;

public class DownloadsExplorerMusicContentFragment extends DownloadsExplorerContentFragment {
	@Override
	protected boolean downloadMatchesCategory(Object obj) {
		return fileDownloadMatchesCategory(obj, FileCategories.MUSIC);
	}
}
