/*
 * MainActivity resets it when it is chosen from the menu, and calls openFolder to show a given
 * folder.
 */
package com.fenribex.common.view.sections.filelist;

import java.io.File;

import com.fenribex.common.view.sections.TopAppSection;

public interface FileListSection extends TopAppSection {
	void openFolder(File dir);

	void reset();
}
