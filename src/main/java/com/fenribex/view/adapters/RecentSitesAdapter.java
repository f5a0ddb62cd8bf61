/*
 * Feeds the start page's list of recent sites from WebHistoryManager. The list is fetched when the
 * adapter is built and again on every notifyDataSetChanged. Each row shows a thumbnail and a
 * title, and tapping it loads the site in the owning BrowserFragment.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.core.WebHistory;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.view.fragments.BrowserFragment;

import java.util.List;

/**
 * The start page: visited sites with thumbnail and title; a tap opens the site in this tab.
 */
public class RecentSitesAdapter extends BaseAdapter {
	private final Context context;
	private final BrowserFragment fragment;
	private List<WebHistory> sites;

	public RecentSitesAdapter(Context context, MainActivity activity, BrowserFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		sites = WebHistoryManager.INSTANCE.getRecentSites();
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloading before calling super means any caller's notify picks up new history. In the
		// reverse order, rows would redraw from the old list.
		sites = WebHistoryManager.INSTANCE.getRecentSites();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sites.size();
	}

	@Override
	public WebHistory getItem(int position) {
		return sites.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.recent_sites_item, parent, false);
		}
		// The title falls back to the URL when it is empty or null. A null thumbnail clears the
		// image, so a reused row shows no old picture.
		final WebHistory site = getItem(position);
		((TextView) row.findViewById(R.id.rs_title)).setText(TextUtils.isEmpty(site.getTitle()) ? site.getUrl() : site.getTitle());
		((ImageView) row.findViewById(R.id.rs_thumbnail)).setImageBitmap(site.getThumbnail());
		// The listener is reset on each call and captures this position's site, so recycled rows
		// load what they show.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.load(site);
			}
		});
		return row;
	}
}
