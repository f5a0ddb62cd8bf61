/*
 * Section toolbar for the favorites list section, adding nothing to SectionToolbar beyond binding
 * it to that section.
 */
package com.fenribex.view.toolbar;

import android.app.Activity;

import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.toolbar.SectionToolbar;

public class FavoritesListToolbar extends SectionToolbar {
	public FavoritesListToolbar(Activity activity, FavoritesListSection section) {
		super(activity, section);
	}
}
