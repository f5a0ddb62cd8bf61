/*
 * Handles taps on favorite-site rows. A tap on the delete control opens the remove-favorite dialog
 * with the site's id and title, and any other tap opens the site's URL in a new or the current
 * tab.
 */
package com.fenribex.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.download.core.FavoriteSite;
import com.fenribex.view.adapters.FavoritesAdapter;
import com.fenribex.view.dialogs.RemoveFavoriteSiteDialog;
import com.fenribex.view.widget.ItemClickSupport$OnItemClickListener;

class FavoritesFragment$1 implements ItemClickSupport$OnItemClickListener {
    private FavoritesFragment fragment;

    FavoritesFragment$1(FavoritesFragment fragment) {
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
