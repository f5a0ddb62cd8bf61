/*
 * A top section that can be told to refresh what it shows.
 */
package com.fenribex.common.view.sections.explorer;

import com.fenribex.common.view.sections.TopAppSection;

public interface DownloadsExplorerSection extends TopAppSection {
	void refresh();
}
