package com.fenribex.view.toolbar.adapter;

import android.app.Activity;

import com.fenribex.view.fragments.BrowserFragment;

/**
 * BrowserToolbar takes everything it needs from its tab, so this holds nothing.
 */
public class BrowserToolbarAdapter {
	public BrowserToolbarAdapter(Activity activity, BrowserFragment fragment) {
	}
}
