/*
 * Section toolbar for the tabs fragment, adding nothing to SectionToolbar beyond binding it to
 * that fragment.
 */
package com.fenribex.view.toolbar;

import android.app.Activity;

import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.view.fragments.TabsFragment;
import com.fenribex.view.toolbar.adapter.TabsToolbarAdapter;

public class TabsToolbar extends SectionToolbar {
	public TabsToolbar(Activity activity, TabsFragment fragment, TabsToolbarAdapter adapter) {
		super(activity, fragment);
	}
}
