/*
 * Lists the files of one torrent download, chosen by an id held in the fragment's arguments, and
 * keeps their progress rows current. A download listener is registered on attach for file-level
 * progress and removed on detach by class name. Its events reach updateListRow, which posts row
 * updates for visible files whose progress changed. The adapter is built in onViewCreated for a
 * fresh start, or in restoreState when a saved id is found. Updates are skipped while
 * listUpdatesEnabled is false; it is set to true when the view is first built.
 */
package com.fenribex.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.common.view.toolbar.TorrentFilesToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.view.adapters.TorrentFilesAdapter;

/**
 * Fragment showed as 'Torrent files' section.
 */
public class TorrentFilesFragment extends BaseFragment implements TorrentFilesSection {

	private View rootView;

	private TorrentFilesToolbar torrentFilesToolbar;

	/**
	 * Package-private flag; updateListRow does nothing while it is false.
	 */
	boolean listUpdatesEnabled;	


	private void addListeners() {
		// The listener is registered under this class's name and asks only for per-file progress.
		DownloadFacade.addDownloadListener(
				new TorrentDownloadListener(this,
						TorrentFilesFragment.class.getName(),
						new ProgressReadLevel[]{ProgressReadLevel.TASK_FILES_PROGRESS}
				));
	}


	private synchronized void postUpdateToList(
			ListView listView, TorrentFilesAdapter filesAdapter,
			View rowView, TorrentFileDownload item)
	{
		// View.post runs the row update on the UI thread, where list rows may be changed.
		listView.post(new TorrentRowUpdater(this, filesAdapter, rowView, item));
	}


	private void removeListeners() {
		// Removal is by class name, the same key used when the listener was added.
		DownloadFacade.removeDownloadListener(TorrentFilesFragment.class.getName());
	}

	@Override
	public boolean back() {
		// If the base class does not handle back, the app returns to the torrents section. Either
		// way the key press is consumed.
		if (!super.back()) {
			activity.showTorrentsSection();
		}
		return true;
	}

	/**
	 * This fragment requires permissions to be initialized.
	 */
	@Override
	protected boolean checkPermissions() {
		return true;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_torrent_files);
	}

	@Override
	public SectionToolbar getToolbar() {
		return torrentFilesToolbar;
	}

	public long getTorrentDownloadItemId() {
		// Returns 0 when no id has been stored; onViewCreated treats 0 or less as no torrent.
		return getArguments().getLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID");
	}

	@Override
	public void setTorrentDownloadItemId(long itemId) {
		getArguments().putLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID", itemId);
	}

	@Override
	public void initialize(Bundle arguments) {
		arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 8);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (torrentFilesToolbar == null || torrentFilesToolbar.getContext() != activity) {
			this.torrentFilesToolbar = new TorrentFilesToolbar(activity, this);
		}

		addListeners();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_torrent_files, container, false);

			ListView listView = (ListView) rootView.findViewById(R.id.torrent_files_list);
			listView.setOnScrollListener(new TorrentFilesScrollListener(this));
			// Updates are enabled only once the list exists.
			listUpdatesEnabled = true;

			// updateListRow reads the list from this tag instead of searching the view tree.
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
		removeListeners();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This runs only on a fresh start; with saved state, restoreState builds the adapter
		// instead.
		if (savedInstanceState == null) {
			long downloadItemId = getTorrentDownloadItemId();
			if(downloadItemId > 0) {
				TorrentDownloadItem item = DownloadFacade.getTorrentsArray().get(downloadItemId);
				// A torrent removed since its id was stored leaves the view as it is, as in restoreState.
				if (item == null) {
					return;
				}

				TextView textView = (TextView) rootView.findViewById(R.id.torrent_name);
				textView.setText(item.getFileName());
				textView.setSelected(true);
				ListView listView = (ListView)rootView.findViewById(R.id.torrent_files_list);

				TorrentFilesAdapter adapter = new TorrentFilesAdapter(activity, item);
				listView.setAdapter(adapter);
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void restoreState(Bundle bundle) {
		super.restoreState(bundle);

		// Requires rootView to exist already, since the views are looked up on it directly.
		if( bundle.containsKey("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID")) {
			long downloadItemId = bundle.getLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID");
			setTorrentDownloadItemId(downloadItemId);

			ListView listView;

			TorrentDownloadItem item = DownloadFacade.getTorrentsArray().get(downloadItemId);
			if(item != null) {
				TextView textView = (TextView) rootView.findViewById(R.id.torrent_name);
				textView.setText(item.getFileName());
				textView.setSelected(true);
				listView = (ListView)rootView.findViewById(R.id.torrent_files_list);

				TorrentFilesAdapter adapter = new TorrentFilesAdapter(activity, item);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void saveState(Bundle bundle) {
		super.saveState(bundle);
		// Saves the current torrent id so restoreState can rebuild the list.
		bundle.putLong("TorrentFilesFragment.ARG_TORRENT_DOWNLOAD_ID", getTorrentDownloadItemId());
	}


	/**
	 * Method called when download progress is changed, updates item progress parts on current
	 * page from the first to the last item.
	 */
	public void updateListRow(DownloadItem downloadTask) {
		if (listUpdatesEnabled && rootView != null) {

			int firstVisibleItem;
			int lastVisibleItem;
			int itemIndex;
			View rowView;

			// The tag is null if the view was built elsewhere, in which case nothing is updated.
			ListView listView = (ListView)rootView.getTag();
			if (listView == null) {
				return;
			}

			firstVisibleItem = listView.getFirstVisiblePosition();
			lastVisibleItem = listView.getLastVisiblePosition();

			TorrentFilesAdapter filesAdapter = (TorrentFilesAdapter) listView.getAdapter();
			TorrentDownloadItem item = DownloadFacade.getTorrentsArray()
					.get(getTorrentDownloadItemId());
			// A torrent that is missing or has no file list ends the update.
			TorrentFileDownload[] files = null == item ? null : item.getTorrentFiles();

			if (files == null) {
				return;
			}

			// Only visible positions are checked, and each position is used directly as an index
			// into the file array.
			itemIndex = firstVisibleItem;

			while (itemIndex <= lastVisibleItem) {
				// if nothing is changed - do not redraw
				if(files[itemIndex].isProgressChanged()) {
					// Child views are indexed from the first visible row. For example, if the
					// first visible position is 5 and itemIndex is 7, this reads child 2.
					rowView = listView.getChildAt(itemIndex - listView.getFirstVisiblePosition());

					// If the file row is visible - update its view.
					if (rowView == null) {
						// A missing row stops the scan, so later visible files are not updated in
						// this pass.
						break;
					} else {
						postUpdateToList(listView, filesAdapter, rowView, files[itemIndex]);
					}
				}
				itemIndex += 1;
			}
		}
	}

}
