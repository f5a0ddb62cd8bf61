package com.fenribex.download.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A visited site: its URL, last title and thumbnail (JPEG bytes, or null).
 */
public class WebHistory {
	private final String url;
	private final String title;
	private final byte[] thumbnail;

	public WebHistory(String url, String title, byte[] thumbnail) {
		this.url = url;
		this.title = title;
		this.thumbnail = thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getThumbnail() {
		return thumbnail == null ? null : BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
	}
}
