/*
 * Shows the favorite sites in a ListView and keeps it in step with FavoriteSitesManager. A
 * listener is registered on every attach and removed on detach, by this class's name rather than
 * by instance. The view is inflated once and reused; reuse reloads the favorites, and
 * redrawRootView re-binds the adapter so edit mode decides whether delete buttons are drawn.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.view.adapters.Old_FavoritesAdapter;
import com.fenribex.view.toolbar.FavoritesListToolbar;

/**
 * Fragment showed as 'Favorites' section.
 */
public class Old_FavoritesListFragment extends BaseFragment implements FavoritesListSection {
	
	private View rootView;
	private FavoritesListToolbar favoritesToolbar;

	private void addListeners() {
		// The listener holds this fragment and is registered once per onAttach.
		FavoriteSitesManager.INSTANCE.addFavoriteSitesListener(new FavoriteSitesListener(this));
	}

	private void removeListeners() {
		// Removal uses this class's name as a key, not the listener object.
		FavoriteSitesManager.INSTANCE.removeFavoriteSitesListener(Old_FavoritesListFragment.class.getName());
	}


	/**
	 * This fragment does not require permissions to be initialized!
	 */
	@Override
	protected boolean checkPermissions() {
		return false;
	}

	@Override
	public int getPrimaryColor() {
		// A fixed color value, not a color resource.
		return Color.rgb(233, 30, 99);
	}

	@Override
	public SectionToolbar getToolbar() {
		return favoritesToolbar;
	}

	@Override
	public void initialize(Bundle arguments) {
		// Writes section number 2 into the caller's bundle before storing it as arguments.
		arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 2);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The toolbar is rebuilt when the fragment attaches to a different activity.
		if (favoritesToolbar == null || favoritesToolbar.getContext() != activity) {
			this.favoritesToolbar = new FavoritesListToolbar(activity, this);
		}

		addListeners();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

			ListView lvFavites = (ListView) rootView.findViewById(R.id.favorites_list);
			// The adapter gets this fragment, the activity and the current favorites.
			FavoriteSitesAdapter favoritesAdapter = new FavoriteSitesAdapter(
					this, getActivity(),
					FavoriteSitesManager.INSTANCE.getFavorites()
					);
			lvFavites.setAdapter(favoritesAdapter);
			// The ListView is also stored as the root view's tag.
			rootView.setTag(lvFavites);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			// A reused view reloads the favorites, since they may have changed while the fragment
			// was not shown.
			refresh();
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		removeListeners();
	}

	/**
	 * Reloads the favorites into the Items list.
	 */
	@Override
	public void refresh() {
		// Requires rootView to exist; unlike redrawRootView, there is no null check here.
		ListView lvFavites = (ListView) rootView.findViewById(R.id.favorites_list);
		Old_FavoritesAdapter favoritesAdapter = (Old_FavoritesAdapter) lvFavites.getAdapter();
		favoritesAdapter.setValues(FavoriteSitesManager.INSTANCE.getFavorites());
		favoritesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Redraw items list, needed when delete button must be drawn based on edit mode.
	 */
	@Override
	public void redrawRootView() {
		

		if (rootView != null) {
			ListView lvFavites = (ListView) rootView.findViewById(R.id.favorites_list);
			if (lvFavites != null) {
				Old_FavoritesAdapter favoritesAdapter = ((Old_FavoritesAdapter)lvFavites.getAdapter());
				favoritesAdapter.setShowDeleteButton(isEditMode());
				// Setting the same adapter again makes the ListView drop and rebuild its rows, so
				// the new delete-button flag takes effect on visible rows.
				lvFavites.setAdapter(favoritesAdapter);
			}
		}
	}
}
