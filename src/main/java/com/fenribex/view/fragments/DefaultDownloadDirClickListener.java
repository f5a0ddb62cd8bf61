/*
 * Preference click handler that switches the main activity to the directory chooser section and
 * opens the chooser at Storage's base downloads folder, returning true so the click counts as
 * handled.
 */
package com.fenribex.view.fragments;

import android.preference.Preference;

import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.storage.Storage;

/**
 * Opens the directory chooser at the current download folder.
 */
class DefaultDownloadDirClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsFragment fragment;

	DefaultDownloadDirClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MainActivity activity = fragment.mainActivity;
		// The chooser has to be shown first, because the cast below relies on getCurrentSection
		// then returning it.
		activity.showDirectoryChooserSection();
		((DirectoryChooserSection) activity.getCurrentSection()).openFolder(Storage.INSTANCE.getBaseDownloadsDir());
		return true;
	}
}
