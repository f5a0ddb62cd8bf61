/*
 * Confirmation dialog that deletes one favorite site through FavoriteSitesManager once confirmed.
 * The site id is saved in state so that a recreated dialog still knows which site to delete.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.master.downloader.allfiles.download.R;
import com.fenribex.favorites.FavoriteSitesManager;

/**
 * Asks, then removes one favorite site.
 */
public class RemoveFavoriteSiteDialog extends ConfirmationDialog {
	private Long siteId;

	/**
	 * Used when the system recreates the fragment; siteId stays null until onCreate restores it.
	 */
	public RemoveFavoriteSiteDialog() {
		super(R.string.conf_remove_favorite, "");
	}

	@SuppressLint("ValidFragment")
	private RemoveFavoriteSiteDialog(Long siteId, String title) {
		super(R.string.conf_remove_favorite, title);
		this.siteId = siteId;
	}

	public static RemoveFavoriteSiteDialog newInstance(Long siteId, String title) {
		return new RemoveFavoriteSiteDialog(siteId, title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The containsKey guard is needed because getLong would return 0 for a missing key rather
		// than null.
		if (savedInstanceState != null && savedInstanceState.containsKey("siteId")) {
			siteId = savedInstanceState.getLong("siteId");
		}
	}

	@Override
	public boolean onPositiveResult() {
		// Without an id nothing is deleted, and the result is true either way.
		if (siteId != null) {
			FavoriteSitesManager.INSTANCE.deleteFavoriteSite(siteId);
		}
		return true;
	}

	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (siteId != null) {
			args.putLong("siteId", siteId);
		}
	}
}
