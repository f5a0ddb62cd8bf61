/*
 * Puts a button after the history section's title that opens the clear-browsing-history dialog.
 * The activity passed in must be a FragmentActivity, because the click handler casts it to one to
 * show the dialog.
 */
package com.fenribex.common.view.toolbar;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.master.downloader.allfiles.download.R;
import com.fenribex.view.dialogs.ClearBrowsingHistoryDialog;
import com.fenribex.view.fragments.HistoryFragment;

/**
 * The history section's title and its "clear browsing data" action.
 */
public class HistoryToolbar extends SectionToolbar {
	public HistoryToolbar(final Activity activity, HistoryFragment fragment) {
		super(activity, fragment);
		addButton(R.string.ab_clear_browsing_data, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearBrowsingHistoryDialog.newInstance().showDialog((FragmentActivity) activity);
			}
		});
	}
}
