/*
 * MainActivity returns this section from getHistorySection only while it is the one showing.
 */
package com.fenribex.common.view.sections.browser;

import com.fenribex.common.view.sections.TopAppSection;

public interface HistorySection extends TopAppSection {
	void removeHistoryItem(Long historyItemId, int adapterPosition);

	void refresh();
}
