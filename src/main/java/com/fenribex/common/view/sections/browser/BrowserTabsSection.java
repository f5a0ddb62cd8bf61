/*
 * MainActivity sets the current tab's number on this section each time showSection shows it.
 */
package com.fenribex.common.view.sections.browser;

import com.fenribex.common.view.sections.TopAppSection;

public interface BrowserTabsSection extends TopAppSection {
	int getCurrentTabNumber();

	void setCurrentTabNumber(int tabNumber);
}
