/*
 * Lets sections reach the host's history section and its browser tabs; MainActivity implements it.
 */
package com.fenribex.common.view.sections;

import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.sections.browser.HistorySection;

public interface TopAppSectionsSupport {
	HistorySection getHistorySection();

	BrowserTab addNewBrowserTab(String url, boolean show);

	BrowserTab showBrowserTab(String url);
}
