/*
 * A top section that can be pointed at a folder with openFolder.
 */
package com.fenribex.common.view.sections.fileselect;

import java.io.File;

import com.fenribex.common.view.sections.TopAppSection;

public interface DirectoryChooserSection extends TopAppSection {
	void openFolder(File dir);
}
