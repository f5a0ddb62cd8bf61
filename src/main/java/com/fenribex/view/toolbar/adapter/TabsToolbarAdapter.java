package com.fenribex.view.toolbar.adapter;

import android.app.Activity;

import com.fenribex.view.fragments.TabsFragment;

/**
 * TabsToolbar shows only the section title, so this holds nothing.
 */
public class TabsToolbarAdapter {
	public TabsToolbarAdapter(Activity activity, TabsFragment fragment) {
	}
}
