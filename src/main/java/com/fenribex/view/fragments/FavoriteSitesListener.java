/*
 * Reloads the favorites list fragment each time FavoriteSitesManager reports a change, passing the
 * fragment's class name to the Listener base.
 */
package com.fenribex.view.fragments;

import com.fenribex.favorites.FavoriteSitesManager;

class FavoriteSitesListener extends FavoriteSitesManager.Listener {
	private final Old_FavoritesListFragment fragment;

	FavoriteSitesListener(Old_FavoritesListFragment fragment) {
		super(Old_FavoritesListFragment.class.getName());
		this.fragment = fragment;
	}

	@Override
	public void onFavoritesChanged() {
		fragment.refresh();
	}
}
