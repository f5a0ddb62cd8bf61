/*
 * Decides, through a flag in the default shared preferences, whether to show a rating dialog once
 * the user has at least three finished downloads of one type. The dialog's positive button opens
 * the app's store listing.
 */
package com.fenribex.ratings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadType;
import com.fenribex.view.dialogs.ConfirmationDialog;

/**
 * Once the user has finished a few downloads of a type, asks once to rate the app.
 */
public enum RateAppEventListener {
	INSTANCE;

	static final int DOWNLOADS_BEFORE_ASKING = 3;
	private static final String ASKED = "rateAppAsked";

	public void checkAndShow(MainActivity activity, DownloadType type) {
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(ASKED, false)
				|| DownloadFacade.countFinished(type) < DOWNLOADS_BEFORE_ASKING) {
			return;
		}
		// The flag is written before the dialog shows, so the prompt never returns even if it is
		// dismissed. With two finished downloads the check above returns early; with three it
		// passes.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(ASKED, true).apply();
		new RateAppDialog().showDialog(activity);
	}

	public static class RateAppDialog extends ConfirmationDialog {
		public RateAppDialog() {
			super(R.string.rate_app_title, R.string.rate_app_message);
		}

		@Override
		public boolean onPositiveResult() {
			String packageName = getContext().getPackageName();
			try {
				// The store app's scheme is tried first. If no activity handles it, the same
				// listing opens over https in whatever app takes web links.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			return true;
		}
	}
}
