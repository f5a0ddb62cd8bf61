/*
 * Stores favorite sites in the favorite_sites table, with every database call opening through
 * AppDatabase with the table's CREATE statement. Registered listeners are notified after an insert
 * or delete that actually changes a row. Listeners are keyed, so registering again under the same
 * key replaces the earlier one. The map is guarded by the enum's monitor, and notification runs on
 * a copy outside it.
 */
package com.fenribex.favorites;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.fenribex.dao.AppDatabase;
import com.fenribex.download.core.FavoriteSite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The favorite sites, kept in the app's database, newest first. Listeners are told of every
 * change.
 */
public enum FavoriteSitesManager {
	INSTANCE;

	/**
	 * The UNIQUE url column is what makes a duplicate insert fail and addFavoriteSite return
	 * false.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS favorite_sites"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE NOT NULL, title TEXT)";

	/**
	 * Told when the favorites change; one listener per key (the owner's class name).
	 */
	public static abstract class Listener {
		final String key;

		protected Listener(String key) {
			this.key = key;
		}

		public abstract void onFavoritesChanged();
	}

	private final Map<String, Listener> listeners = new LinkedHashMap<>();

	private static SQLiteDatabase db() {
		return AppDatabase.open(CREATE_TABLE);
	}

	public List<FavoriteSite> getFavorites() {
		List<FavoriteSite> sites = new ArrayList<>();
		// Autoincrement ids grow with each insert, so ordering by id DESC lists the newest
		// favorites first.
		Cursor c = db().query("favorite_sites", new String[]{"id", "url", "title"},
				null, null, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				sites.add(new FavoriteSite(c.getLong(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return sites;
	}

	/**
	 * @return false when the URL is already a favorite. The icon is not kept.
	 */
	public boolean addFavoriteSite(String url, String domain, String title, Bitmap icon) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		// A null or empty title falls back to the domain.
		values.put("title", title != null && !title.isEmpty() ? title : domain);
		// With CONFLICT_IGNORE, an existing URL yields -1 instead of an exception, and listeners
		// are not told.
		if (db().insertWithOnConflict("favorite_sites", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
			return false;
		}
		notifyListeners();
		return true;
	}

	public void deleteFavoriteSite(Long id) {
		// Only a deletion that removed a row notifies listeners, so an unknown id changes nothing.
		if (db().delete("favorite_sites", "id = ?", new String[]{String.valueOf(id)}) > 0) {
			notifyListeners();
		}
	}

	public synchronized void addFavoriteSitesListener(Listener listener) {
		listeners.put(listener.key, listener);
	}

	public synchronized void removeFavoriteSitesListener(String key) {
		listeners.remove(key);
	}

	private void notifyListeners() {
		List<Listener> copy;
		synchronized (this) {
			// The copy lets a listener add or remove listeners from its callback, and keeps the
			// lock free while callbacks run.
			copy = new ArrayList<>(listeners.values());
		}
		for (Listener listener : copy) {
			listener.onFavoritesChanged();
		}
	}
}
