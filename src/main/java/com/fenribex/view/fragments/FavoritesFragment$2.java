package com.fenribex.view.fragments;

import com.fenribex.favorites.FavoriteSitesManager;

/**
 * Refreshes the favorites section when the favorites change.
 */
class FavoritesFragment$2 extends FavoriteSitesManager.Listener {
	private final FavoritesFragment fragment;

	FavoritesFragment$2(FavoritesFragment fragment) {
		super(FavoritesFragment.class.getName());
		this.fragment = fragment;
	}

	@Override
	public void onFavoritesChanged() {
		fragment.refresh();
	}
}
