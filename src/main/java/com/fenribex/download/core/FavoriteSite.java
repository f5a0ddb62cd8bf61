/*
 * Immutable value for one favorites row: database id, URL and title, as
 * FavoriteSitesManager.getFavorites builds them.
 */
package com.fenribex.download.core;

public class FavoriteSite {
	private final Long id;
	private final String url;
	private final String title;

	public FavoriteSite(Long id, String url, String title) {
		this.id = id;
		this.url = url;
		this.title = title;
	}

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
