package com.fenribex.common.view.sections.base;

import android.os.Bundle;

import com.fenribex.common.view.toolbar.SectionToolbar;

/**
 * A section that MainActivity shows in its content area, under the section's toolbar.
 */
public interface Section {
	boolean hasProgressBar();

	boolean containsWebView();

	boolean isEditMode();

	void setEditMode();

	void setNormalMode();

	boolean isBannerEnabled();

	int getPrimaryColor();

	SectionToolbar getToolbar();

	int getSectionNumber();

	String getCustomTag();

	void initialize(Bundle arguments);

	void startVoiceInput();
}
