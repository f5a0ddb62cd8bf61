/*
 * Lists file downloads from a DownloadItemsHolder in a ListView. getView inflates a row once and
 * wires all six buttons to a single listener. populateView then fills the row for its position and
 * stamps it with the item's id. Clicks look the item up again by that tag, so a recycled row
 * always acts on what it currently shows. State changes reach a row only when populateView runs
 * again.
 */
package com.fenribex.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.util.Utils;

/**
 * Rows of file downloads. A row's tag is the id of the item it shows; its buttons act on that id.
 */
public class ActiveDownloadsAdapter extends BaseDownloadListAdapter {
	private final MainActivity activity;
	private final DownloadItemsHolder holder;

	public ActiveDownloadsAdapter(MainActivity activity, DownloadItemsHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public int getCount() {
		return holder.size();
	}

	@Override
	public DownloadItem getItem(int position) {
		return holder.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the items, not from positions, so they stay with a download as rows shift.
		return getItem(position).getItemId();
	}

	public int getItemIndex(DownloadItem item) {
		// The result is negative when the item's id is not in the holder's array.
		return holder.getItemIndex(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.active_downloads_item, parent, false);
			setListeners(row);
		}
		populateView(row, position);
		return row;
	}

	private void setListeners(final View row) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read at click time because it changes on every populateView. An item
				// removed in the meantime gives null, and the click is ignored.
				DownloadItem item = holder.get((Long) row.getTag());
				if (item == null) {
					return;
				}
				int id = v.getId();
				if (id == R.id.button_dl_pause) {
					DownloadFacade.pause(item);
				} else if (id == R.id.button_dl_resume) {
					DownloadFacade.resume(item);
				} else if (id == R.id.button_dl_cancel) {
					DownloadFacade.cancelAndRemove(activity, item);
				} else if (id == R.id.button_dl_open) {
					Utils.openFile(activity, activity, item);
				} else if (id == R.id.button_dl_open_location) {
					Utils.openFileLocation(activity, activity, item);
				} else {
					DownloadFacade.remove(activity, item);
				}
			}
		};
		for (int id : new int[] {R.id.button_dl_pause, R.id.button_dl_resume, R.id.button_dl_cancel,
				R.id.button_dl_open, R.id.button_dl_open_location, R.id.button_dl_clear}) {
			row.findViewById(id).setOnClickListener(listener);
		}
	}

	/**
	 * Shows the item at this position in a row made by getView; a position off the list is ignored.
	 */
	public void populateView(View row, int position) {
		if (row == null || position < 0 || position >= getCount()) {
			return;
		}
		// The cast requires that the holder contains only FileDownloadItem instances.
		FileDownloadItem item = (FileDownloadItem) getItem(position);
		row.setTag(item.getItemId());
		((TextView) row.findViewById(R.id.ti_title)).setText(Utils.obtainFileName(item, true, true));
		((TextView) row.findViewById(R.id.ti_description)).setText(item.getDownloadSite());
		// A negative total means the size is unknown: the percent is left out of the progress text
		// and the size field is blanked. For example, a paused item at 5 MB of 10 MB and 50% reads
		// "5.0 MB (50%) - " followed by the paused text.
		boolean unknownSize = item.getTotalSize() < 0;
		String progress = Utils.formatProgress(activity, item.getBytesDownloaded(), item.getProgress(), unknownSize);
		if (item.isPaused()) {
			progress += " - " + activity.getString(R.string.msg_paused);
		} else if (item.isFailed()) {
			progress += " - " + activity.getString(R.string.msg_failed);
		}
		((TextView) row.findViewById(R.id.ti_downloaded_size)).setText(progress);
		((TextView) row.findViewById(R.id.ti_file_size)).setText(unknownSize ? "" : Utils.formatSize(activity, item.getTotalSize()));
		((TextView) row.findViewById(R.id.ti_speed)).setText(Utils.formatSpeed(item.isRunning() ? item.getSpeed() : 0));
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.ti_progressbar);
		animateProgress(position, null, bar, item.getProgress(), item.isRunning());
		// Running and completed items share the active bar look; paused or failed ones get the
		// inactive one.
		bar.setProgressDrawable(activity.getResources().getDrawable(item.isRunning() || item.isCompleted()
				? R.drawable.torrents_progress_bg : R.drawable.inactive_download_progress_bg, null));

		// Completed rows swap the pause/resume/cancel group for the open controls and hide the
		// speed. Of pause and resume, exactly one is ever visible.
		boolean completed = item.isCompleted();
		row.findViewById(R.id.ti_download_controls).setVisibility(completed ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.ti_file_controls).setVisibility(completed ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.button_dl_pause).setVisibility(item.isRunning() ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.button_dl_resume).setVisibility(item.isRunning() ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.ti_speed).setVisibility(completed ? View.GONE : View.VISIBLE);
	}
}
