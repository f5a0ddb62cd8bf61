/*
 * Keeps the title and favicon last set for each URL in two separate maps; a lookup for a URL never
 * set returns null, and setting again replaces the earlier value.
 */
package com.fenribex.web;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Title and icon of each URL, as its page reported them.
 */
public class CurrentUrlHandler {
	private final Map<String, String> titles = new HashMap<>();
	private final Map<String, Bitmap> icons = new HashMap<>();

	public String getTitle(String url) {
		return titles.get(url);
	}

	public Bitmap getFavIcon(String url) {
		return icons.get(url);
	}

	public void setTitle(String url, String title) {
		titles.put(url, title);
	}

	public void setFavIcon(String url, Bitmap icon) {
		icons.put(url, icon);
	}
}
