package com.fenribex.view.fragments;

/**
 * What a tab shows. The ordinal is saved, so the order stays.
 */
enum BrowserFragment$CurrentView {
	HISTORY_THUMBNAILS, BROWSER
}
