package com.fenribex.view.adapters;

import android.os.Build;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenribex.download.DownloadFacade;

/**
 * A list of downloads; it is told by DownloadFacade when items are added or removed.
 */
public abstract class BaseDownloadListAdapter extends BaseAdapter {
	public BaseDownloadListAdapter() {
		DownloadFacade.watch(this);
	}

	/**
	 * Moves a row's bar to the progress (0..100), animated on API 24+ while the download runs.
	 * The text view (the row's done size) is the caller's to fill.
	 */
	protected void animateProgress(int position, TextView textView, ProgressBar progressBar, int progress, boolean running) {
		if (running && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			progressBar.setProgress(progress, true);
		} else {
			progressBar.setProgress(progress);
		}
	}
}
