/*
 * Shows the favorite sites in a list, or a placeholder when there are none, and reacts to row
 * clicks and to favorites-manager events. onAttach builds the toolbar for the current activity,
 * refreshes and registers a listener with the manager singleton, and onDetach removes it by this
 * class's name. The root view and its RecyclerView are built once and reused. refresh reads the
 * manager's current list and switches between the list and the placeholder, binding a new adapter
 * each time the list is non-empty.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.view.adapters.FavoritesAdapter;
import com.fenribex.view.dialogs.RemoveFavoriteSiteDialog;
import com.fenribex.view.toolbar.FavoritesListToolbar;
import com.fenribex.view.widget.DividerItemDecoration;
import com.fenribex.view.widget.ItemClickSupport;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements FavoritesListSection {

    private FavoritesListToolbar toolbar;

    private View rootView;

    @Override
    public void initialize(Bundle args) {
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 2);
        setArguments(args);
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_favorites);
    }

    @Override
    public SectionToolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            // Rebuilt only on the first attach or when the activity instance changes.
            this.toolbar = new FavoritesListToolbar(activity, this);
        }
        // On a first attach this is a no-op, because refresh needs rootView; onCreateView calls
        // refresh again once the view exists.
        refresh();
        addListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On the first call only: inflate, set up the list and bind data. Later calls reuse the
        // view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
            final RecyclerView favoritesList = (RecyclerView) rootView.findViewById(R.id.favorites_list);
            favoritesList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            favoritesList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            // Runs after the layout manager is set, so the first display already holds data.
            refresh();
            // One listener serves the whole list; it decides between deleting and opening by the
            // id of the clicked view.
            ItemClickSupport.addTo(favoritesList).setOnItemClickListener(new FavoriteClickListener(this));
        } else {
            // Reused view: detach it from its previous parent before returning it again
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    private void addListeners() {
        FavoriteSitesManager.INSTANCE.addFavoriteSitesListener(new FavoritesListener(this));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeListeners();
    }



    private void removeListeners() {
        FavoriteSitesManager.INSTANCE.removeFavoriteSitesListener(FavoritesFragment.class.getName());
    }

    @Override
    public void refresh() {
        // Does nothing until onCreateView has inflated the root view.
        if (this.rootView != null) {
            View placeholder = this.rootView.findViewById(R.id.favorites_placeholder);
            RecyclerView favoritesList = (RecyclerView) this.rootView.findViewById(R.id.favorites_list);
            List<FavoriteSite> favorites = FavoriteSitesManager.INSTANCE.getFavorites();
            // Empty case: the list is hidden and the placeholder shown. The non-empty case is the
            // reverse.
            if (favorites.isEmpty()) {
                favoritesList.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            } else {
                placeholder.setVisibility(View.GONE);
                favoritesList.setVisibility(View.VISIBLE);
                // A fresh adapter is bound on each refresh, so the rows always match the list just
                // returned by getFavorites.
                FavoritesAdapter adapter = new FavoritesAdapter(favorites);
                favoritesList.setAdapter(adapter);
            }
        }
    }

    /**
     * Handles taps on favorite-site rows. A tap on the delete control opens the remove-favorite dialog
     * with the site's id and title, and any other tap opens the site's URL in a new or the current
     * tab.
     */
    static class FavoriteClickListener implements ItemClickSupport.OnItemClickListener {
        private FavoritesFragment fragment;

        FavoriteClickListener(FavoritesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
            // The position indexes whichever adapter is bound at click time, which refresh may have
            // replaced since the list was first shown.
            FavoriteSite site = ((FavoritesAdapter) recyclerView.getAdapter()).getItem(position);
            if (view.getId() == R.id.f_delete) {
                RemoveFavoriteSiteDialog.newInstance(site.getId(), site.getTitle()).showDialog(fragment.activity);
            } else {
                TopAppSectionManager.openUrlInNewOrCurrentTab(fragment.activity, site.getUrl());
            }
        }
    }

    /**
     * Refreshes the favorites section when the favorites change.
     */
    static class FavoritesListener extends FavoriteSitesManager.Listener {
        private final FavoritesFragment fragment;

        FavoritesListener(FavoritesFragment fragment) {
            super(FavoritesFragment.class.getName());
            this.fragment = fragment;
        }

        @Override
        public void onFavoritesChanged() {
            fragment.refresh();
        }
    }
}
