/*
 * Binds the favorites list fragment's sites by passing the activity and the site list straight to
 * Old_FavoritesAdapter.
 */
package com.fenribex.view.fragments;

import android.support.v4.app.FragmentActivity;

import com.fenribex.download.core.FavoriteSite;
import com.fenribex.view.adapters.Old_FavoritesAdapter;

import java.util.List;

class FavoriteSitesAdapter extends Old_FavoritesAdapter {
	FavoriteSitesAdapter(Old_FavoritesListFragment fragment, FragmentActivity activity, List<FavoriteSite> values) {
		super(activity, values);
	}
}
