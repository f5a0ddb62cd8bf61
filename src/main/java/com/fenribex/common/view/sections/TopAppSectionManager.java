package com.fenribex.common.view.sections;

import com.fenribex.MainActivity;

public class TopAppSectionManager {
	/**
	 * Opens the URL in a new browser tab, or in the current one when no tab can be added.
	 */
	public static void openUrlInNewOrCurrentTab(MainActivity activity, String url) {
		if (activity.canAddNewBrowserTab()) {
			activity.addNewBrowserTab(url, true);
		} else {
			activity.showBrowserTab(url);
		}
	}
}
