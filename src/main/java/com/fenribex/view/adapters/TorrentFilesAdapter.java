/*
 * Lists a torrent item's files in a ListView. The item's file array is read afresh on each count
 * and lookup, so a new array shows up at the next notify.
 */
package com.fenribex.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.util.Utils;

/**
 * One row per file of a torrent: name, size and progress.
 */
public class TorrentFilesAdapter extends BaseAdapter {
	private final MainActivity activity;
	private final TorrentDownloadItem item;

	public TorrentFilesAdapter(MainActivity activity, TorrentDownloadItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public int getCount() {
		TorrentFileDownload[] files = item.getTorrentFiles();
		// A null array gives an empty list.
		return files == null ? 0 : files.length;
	}

	@Override
	public TorrentFileDownload getItem(int position) {
		// This indexes the array directly, so the array must not shrink between getCount and this
		// call.
		return item.getTorrentFiles()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.torrent_files_item, parent, false);
		}
		updateRow(view, getItem(position));
		return view;
	}

	/**
	 * This is public so a caller holding a visible row can refresh it without a full notify. The
	 * percent text and the bar both take the file's progress; for example, 42 gives "42%" and a
	 * bar at 42.
	 */
	public void updateRow(View view, TorrentFileDownload file) {
		((TextView) view.findViewById(R.id.tf_name)).setText(file.getName());
		((TextView) view.findViewById(R.id.tf_size)).setText(Utils.formatSize(activity, file.getSize()));
		((TextView) view.findViewById(R.id.tf_progress)).setText(file.getProgress() + "%");
		((ProgressBar) view.findViewById(R.id.tf_progressbar)).setProgress(file.getProgress());
	}
}
