package com.fenribex.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.fenribex.dao.AppDatabase;
import com.fenribex.download.core.WebHistory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Visited sites for the browser's start page: a visit counter and a thumbnail per site. A site is
 * keyed by the URL first requested, so a redirected address counts as the site asked for.
 */
public enum WebHistoryManager {
	INSTANCE;

	public interface Listener {
		String getKey();

		void onHistoryChanged();
	}

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS web_history (url TEXT PRIMARY KEY,"
			+ " title TEXT, visits INTEGER NOT NULL DEFAULT 0, last_visit INTEGER, thumbnail BLOB)";
	private static final int RECENT_SITES = 12;

	private final List<Listener> listeners = new ArrayList<>();

	public void addHistoryListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes the oldest listener with the key: a section attaches its new listener before the
	 * one it replaces is removed under the same key.
	 */
	public void removeHistoryListener(String key) {
		for (Listener listener : listeners) {
			if (listener.getKey().equals(key)) {
				listeners.remove(listener);
				return;
			}
		}
	}

	private void notifyListeners() {
		for (Listener listener : new ArrayList<>(listeners)) {
			listener.onHistoryChanged();
		}
	}

	/**
	 * Counts a visit of the site and records it in the browsing history.
	 */
	public WebHistory updateHistoryVisitCounter(String url, String requestedUrl, String title) {
		String site = requestedUrl == null ? url : requestedUrl;
		SQLiteDatabase db = AppDatabase.open(CREATE_TABLE);
		ContentValues values = new ContentValues();
		values.put("url", site);
		db.insertWithOnConflict("web_history", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		db.execSQL("UPDATE web_history SET visits = visits + 1, title = ?, last_visit = ? WHERE url = ?",
				new Object[]{title, System.currentTimeMillis(), site});
		BrowsingHistoryManager.INSTANCE.add(url, title);
		notifyListeners();
		return new WebHistory(site, title, null);
	}

	/**
	 * The most visited sites, most visited first.
	 */
	public List<WebHistory> getRecentSites() {
		List<WebHistory> sites = new ArrayList<>();
		Cursor c = AppDatabase.open(CREATE_TABLE).query("web_history", new String[]{"url", "title", "thumbnail"},
				null, null, null, null, "visits DESC, last_visit DESC", String.valueOf(RECENT_SITES));
		try {
			while (c.moveToNext()) {
				sites.add(new WebHistory(c.getString(0), c.getString(1), c.getBlob(2)));
			}
		} finally {
			c.close();
		}
		return sites;
	}

	public void setThumbnail(WebHistory site, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		ContentValues values = new ContentValues();
		values.put("thumbnail", out.toByteArray());
		AppDatabase.open(CREATE_TABLE).update("web_history", values, "url = ?", new String[]{site.getUrl()});
		notifyListeners();
	}
}
