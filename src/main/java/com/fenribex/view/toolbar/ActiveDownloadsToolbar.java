/*
 * Section toolbar for the active downloads fragment, adding nothing to SectionToolbar beyond
 * binding it to that section.
 */
package com.fenribex.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.view.fragments.ActiveDownloadsFragment;

public class ActiveDownloadsToolbar extends SectionToolbar {
	public ActiveDownloadsToolbar(Context context, ActiveDownloadsFragment section) {
		super(context, section);
	}
}
