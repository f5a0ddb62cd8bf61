/*
 * The directory chooser's toolbar: the section title, with no buttons added here.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.view.fragments.DirectoryChooserFragment;

public class DirectoryChooserToolbar extends SectionToolbar {
	public DirectoryChooserToolbar(Context context, DirectoryChooserFragment section) {
		super(context, section);
	}
}
