/*
 * Adapts a list of favorite sites for a ListView, showing each title and URL. The delete control
 * is visible only while the delete flag is set.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.download.core.FavoriteSite;

import java.util.List;

/**
 * Favorites for a ListView (the unused Old_FavoritesListFragment); the delete control shows in
 * edit mode only.
 */
public class Old_FavoritesAdapter extends BaseAdapter {
	private final Context context;
	private List<FavoriteSite> values;
	private boolean showDeleteButton;

	public Old_FavoritesAdapter(Context context, List<FavoriteSite> values) {
		this.context = context;
		this.values = values;
	}

	/**
	 * Neither setter notifies the list; call notifyDataSetChanged so rows redraw with the new list
	 * or delete state.
	 */
	public void setValues(List<FavoriteSite> values) {
		this.values = values;
	}

	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public FavoriteSite getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The site's own id is used, so ids follow the favorite rather than its position.
		return values.get(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.favorites_item, parent, false);
		}
		FavoriteSite site = values.get(position);
		((TextView) view.findViewById(R.id.f_title)).setText(site.getTitle());
		((TextView) view.findViewById(R.id.f_url)).setText(site.getUrl());
		// Visibility is set on every call because a reused row may still carry the other state.
		view.findViewById(R.id.f_delete).setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
		return view;
	}
}
