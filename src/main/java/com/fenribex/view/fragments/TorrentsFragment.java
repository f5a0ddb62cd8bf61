/*
 * Torrents section: lists torrent downloads, keeps a section toolbar and redraws rows as progress
 * arrives. On attach it registers a DownloadListener under its class name for task-progress
 * events, and on detach it removes the listener by that same name. The root view is inflated once
 * and kept when the view is recreated, with the ListView stored as its tag so updateListRow can
 * find it. Row updates are posted to the list and touch only rows currently on screen.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.api.Section;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadListener;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.util.UIUtils;
import com.fenribex.view.adapters.DownloadItemsHolder;
import com.fenribex.view.adapters.TorrentsAdapter;

/**
 * Section listing torrent downloads; visible rows are redrawn from download events.
 */
public class TorrentsFragment extends BaseFragment implements Section {
	private SectionToolbar toolbar;
	private View rootView;

	@Override
	protected boolean checkPermissions() {
		return true;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_torrents);
	}

	@Override
	public SectionToolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void initialize(Bundle bundle) {
		// Stores section number 5 under BaseFragment's key in the caller's bundle, which then
		// becomes this fragment's arguments.
		bundle.putInt("BaseFragment.ARG_SECTION_NUMBER", 5);
		setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new toolbar is built only when none exists or the old one belongs to another activity
		// instance, since the toolbar is built with its activity as context.
		if (toolbar == null || toolbar.getContext() != activity) {
			toolbar = new SectionToolbar(activity, this);
		}
		// Registered on every attach and removed in onDetach by the same class-name key, so the
		// two calls must stay paired.
		DownloadFacade.addDownloadListener(new DownloadListener(TorrentsFragment.class.getName(),
				new ProgressReadLevel[] {ProgressReadLevel.TASK_PROGRESS}) {
			@Override
			public void onDownloadChage(DownloadChangeEvent event) {
				// Only torrent items are passed on, since other downloads have no row in this
				// list.
				if (event.getDownloadTaskInfo() != null && event.getDownloadTaskInfo().getItem() instanceof TorrentDownloadItem) {
					updateListRow(event.getDownloadTaskInfo().getItem());
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached root outlives the view's destruction. On later calls it is detached from its
		// old parent before being returned, because a view may have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_torrents, container, false);
			ListView listView = (ListView) rootView.findViewById(R.id.torrents_list);
			listView.setAdapter(new TorrentsAdapter(activity, new DownloadItemsHolder(DownloadFacade.getTorrentsArray())));
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The first child and position let the activity decide whether to show or hide
					// the header as the list moves.
					activity.showHideHeaderOnScroll(rootView, view.getChildAt(0), firstVisibleItem, view);
				}
			});
			FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			UIUtils.fixFabMargins(activity, fab);
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.clearCompleted(true);
				}
			});
			// The tag holds the ListView so updateListRow can find it without a search.
			rootView.setTag(listView);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DownloadFacade.removeDownloadListener(TorrentsFragment.class.getName());
	}

	/**
	 * Redraws the item's row on the UI thread when it is on screen.
	 */
	void updateListRow(final DownloadItem item) {
		// Events can arrive before the view exists, and then there is nothing to redraw.
		if (rootView == null) {
			return;
		}
		final ListView listView = (ListView) rootView.getTag();
		// Posting defers the lookup and the redraw to the list's UI thread, where view changes
		// must happen.
		listView.post(new Runnable() {
			@Override
			public void run() {
				TorrentsAdapter adapter = (TorrentsAdapter) listView.getAdapter();
				int index = adapter.getItemIndex(item);
				int first = listView.getFirstVisiblePosition();
				// For example, with first visible 10 and last 15, an item at index 12 redraws
				// child 2; an item at index 20 is off screen and is skipped.
				if (index >= first && index <= listView.getLastVisiblePosition()) {
					adapter.updateView(listView.getChildAt(index - first), index);
				}
			}
		});
	}
}
