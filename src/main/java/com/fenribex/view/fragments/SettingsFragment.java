/*
 * Shows the app settings screen, built from a preference XML resource. It extends the support
 * PreferenceFragment instead of BaseFragment, so it answers the Section methods itself, mostly
 * with fixed values: no progress bar, no web view, no edit mode, banner enabled. On attach it
 * reports itself to MainActivity and builds its toolbar. After the activity is created, it fills
 * in the free-space and download-folder entries and reports to the activity again.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.base.Section;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.common.view.toolbar.SettingsToolbar;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.widget.TextInfoPreference;

/**
 * Fragment showed as 'Settings' section.
 */
public class SettingsFragment extends PreferenceFragment implements Section {

	/**
	 * Set in onAttach, whose cast requires the host to be a MainActivity.
	 */
	protected MainActivity mainActivity;

	private SettingsToolbar settingsToolbar;

	@Override
	public boolean hasProgressBar() {
		return false;
	}

	@Override
	public boolean containsWebView() {
		return false;
	}

	@Override
	public boolean isEditMode() {
		return false;
	}

	/**
	 * Settings has no edit mode, so switching modes does nothing and isEditMode returns false.
	 */
	@Override
	public void setEditMode() {
	}

	@Override
	public void setNormalMode() {
	}

	@Override
	public boolean isBannerEnabled() {
		return true;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_settings);
	}

	@Override
	public SectionToolbar getToolbar() {
		return settingsToolbar;
	}

	@Override
	public int getSectionNumber() {
		// Requires initialize to have set the arguments; otherwise getArguments() returns null and
		// this throws.
		return getArguments().getInt("BaseFragment.ARG_SECTION_NUMBER");
	}

	@Override
	public String getCustomTag() {
		// The fragment's tag is its class name, so only one settings fragment can have this tag.
		return getClass().getName();
	}

	@Override
	public void initialize(Bundle arguments) {
		// Writes section number 7 into the caller's bundle before storing it as arguments.
		arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 7);
		setArguments(arguments);
	}
	

	@Override
	public void startVoiceInput() {
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity)activity;
		// The activity is notified on attach, before any preferences exist, and again in
		// onActivityCreated after they are filled in.
		mainActivity.onSectionAttached(this);

		if (settingsToolbar == null || settingsToolbar.getContext() != activity) {
			this.settingsToolbar = new SettingsToolbar(activity, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be loaded from XML before findPreference can return them.
		addPreferencesFromResource(R.xml.preferences);

		Preference defDownloadDir = findPreference("defDownloadDir");
		// Assumes the XML defines "defDownloadDir"; if the key is absent, findPreference returns
		// null and this line throws.
		defDownloadDir.setOnPreferenceClickListener(new DefaultDownloadDirClickListener(this));
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Gives the preference list an opaque white background instead of the default.
		rootView.setBackgroundColor(Color.WHITE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removes the separators between preference rows.
		getListView().setDivider(null);

		if (mainActivity != null) {
			TextInfoPreference textPreference = (TextInfoPreference) findPreference("freeSpace");
			if (textPreference != null) {
				// Free space comes from Storage and is formatted with the activity as context.
				String formattedSize = Utils.formatSize(mainActivity, Storage.INSTANCE.getFreeSpace());
				textPreference.setText(formattedSize);
			}

			Preference downloadDirPreference = findPreference("defDownloadDir");
			if (downloadDirPreference != null) {
				// The summary shows the base downloads path, with "Unknown" passed to nullTo as
				// the alternative.
				downloadDirPreference.setSummary(Utils.nullTo(
						Storage.INSTANCE.getBaseDownloadsDirPath(),
						"Unknown"
						));
			}
		}

		if (mainActivity != null) {
			mainActivity.onSectionAttachedAfterActivityCreated(this);
		}
	}
}
