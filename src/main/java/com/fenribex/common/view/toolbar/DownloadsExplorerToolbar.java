/*
 * The downloads explorer's toolbar: the section title, with no buttons added here.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.view.fragments.DownloadsExplorerFragment;

public class DownloadsExplorerToolbar extends SectionToolbar {
	public DownloadsExplorerToolbar(Context context, DownloadsExplorerFragment section) {
		super(context, section);
	}
}
