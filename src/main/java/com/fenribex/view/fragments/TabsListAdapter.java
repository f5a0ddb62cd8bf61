/*
 * List adapter over the activity's browser tabs. It reads getBrowserTabs afresh on every call and
 * keeps no copy of its own. Each row shows the tab's title, icon and a 160x120 screenshot. Closing
 * a tab asks the activity to close it, refreshes the list and shows the tabs fragment's add button
 * only while the activity can add another tab.
 */
package com.fenribex.view.fragments;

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

/**
 * The open browser tabs: a tap shows the tab, the close control closes it.
 */
class TabsListAdapter extends BaseAdapter {
	private final TabsFragment fragment;
	private final Context context;
	private final MainActivity activity;

	TabsListAdapter(TabsFragment fragment, Context context, MainActivity activity) {
		this.fragment = fragment;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.getBrowserTabs().size();
	}

	@Override
	public BrowserFragment getItem(int position) {
		return activity.getBrowserTabs().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The tab number serves as the row id.
		return getItem(position).getTabNumber();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Recycled rows are reused as they are; the listeners below replace the old ones, so they
		// act on the new tab.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.tabs_item, parent, false);
		}
		final BrowserFragment tab = getItem(position);
		// An empty or null custom title shows the start-page label instead.
		String title = tab.getCustomTitle();
		((TextView) row.findViewById(R.id.tab_title)).setText(TextUtils.isEmpty(title) ? context.getString(R.string.tab_start_page) : title);
		((ImageView) row.findViewById(R.id.tab_icon)).setImageBitmap(tab.getCustomIcon());
		((ImageView) row.findViewById(R.id.tab_screenshot)).setImageBitmap(tab.getScreenShot(160, 120));
		// The listeners capture the tab rather than the position, so they still act on the right
		// tab if the list shifts.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showBrowserTab(tab.getTabNumber());
			}
		});
		row.findViewById(R.id.tab_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.closeBrowserTab(tab.getTabNumber());
				// Needed because the count and items come from the live tab list; without it the
				// list keeps drawing the closed row.
				notifyDataSetChanged();
				// Closing a tab may free room for a new one, so the add button is re-checked here.
				fragment.fab.setVisibility(activity.canAddNewBrowserTab() ? View.VISIBLE : View.GONE);
			}
		});
		return row;
	}
}
