/*
 * The settings toolbar: the section title, with no buttons added here.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.view.fragments.SettingsFragment;

public class SettingsToolbar extends SectionToolbar {
	public SettingsToolbar(Context context, SettingsFragment section) {
		super(context, section);
	}
}
