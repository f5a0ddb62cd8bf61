package com.fenribex.common.view.sections;

import com.fenribex.common.view.sections.base.Section;

public interface TopAppSection extends Section {
	/**
	 * Handles Back within the section; false lets the activity handle it.
	 */
	boolean back();

	void redrawRootView();
}
