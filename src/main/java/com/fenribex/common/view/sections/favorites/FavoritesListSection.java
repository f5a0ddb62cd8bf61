/*
 * A top section that can be told to refresh what it shows.
 */
package com.fenribex.common.view.sections.favorites;

import com.fenribex.common.view.sections.TopAppSection;

public interface FavoritesListSection extends TopAppSection {
	void refresh();
}
