/*
 * Confirmation dialog that, once confirmed, asks the activity's history section to remove one
 * entry by its id and list position. Both values are saved together in state and restored in
 * onCreate. The restore is keyed on historyId, so a dialog built without an id restores nothing.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.HistorySection;

/**
 * Asks, then has the history section remove one visit (by its id and list position).
 */
public class RemoveHistoryDialog extends ConfirmationDialog {
	private Long historyId;
	private int position;

	/**
	 * Used on re-creation; historyId stays null and position stays 0 until onCreate restores them.
	 */
	public RemoveHistoryDialog() {
		super(R.string.conf_remove_history, "");
	}

	@SuppressLint("ValidFragment")
	private RemoveHistoryDialog(Long historyId, String title, int position) {
		super(R.string.conf_remove_history, title);
		this.historyId = historyId;
		this.position = position;
	}

	public static RemoveHistoryDialog newInstance(Long historyId, String title, int position) {
		return new RemoveHistoryDialog(historyId, title, position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// historyPosition is read only when historyId was saved, matching setupArgs, which writes
		// both or neither.
		if (savedInstanceState != null && savedInstanceState.containsKey("historyId")) {
			historyId = savedInstanceState.getLong("historyId");
			position = savedInstanceState.getInt("historyPosition");
		}
	}

	@Override
	public boolean onPositiveResult() {
		// A detached fragment yields no section. The activity must implement
		// TopAppSectionsSupport, or the cast throws.
		HistorySection section = getActivity() == null ? null
				: ((TopAppSectionsSupport) getActivity()).getHistorySection();
		// A missing section or id skips the removal, but the result is still true.
		if (section != null && historyId != null) {
			section.removeHistoryItem(historyId, position);
		}
		return true;
	}

	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (historyId != null) {
			args.putLong("historyId", historyId);
			args.putInt("historyPosition", position);
		}
	}
}
