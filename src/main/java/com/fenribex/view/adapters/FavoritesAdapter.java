/*
 * Binds favorite sites' titles and URLs into RecyclerView rows. The list is held by reference, so
 * callers must notify after changing it. getItem lets them map a clicked position back to its
 * site.
 */
package com.fenribex.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.download.core.FavoriteSite;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.RowHolder> {
	private final List<FavoriteSite> favorites;

	public FavoritesAdapter(List<FavoriteSite> favorites) {
		this.favorites = favorites;
	}

	public FavoriteSite getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public int getItemCount() {
		return favorites.size();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated with the parent's context and not attached, because RecyclerView
		// adds it itself.
		return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.favorites_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		FavoriteSite site = favorites.get(position);
		holder.title.setText(site.getTitle());
		holder.url.setText(site.getUrl());
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView url;

		/**
		 * The two text views are looked up once here, so binding only sets text.
		 */
		RowHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.f_title);
			url = (TextView) view.findViewById(R.id.f_url);
		}
	}
}
