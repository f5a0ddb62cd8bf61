/*
 * The file list's toolbar: the section title, with no buttons added here.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.view.fragments.FileListFragment;

public class FileListToolbar extends SectionToolbar {
	public FileListToolbar(Context context, FileListFragment section) {
		super(context, section);
	}
}
