/*
 * Keeps one row per page visit in browsing_history. Each method opens the database through
 * AppDatabase with the table's CREATE statement. All reads go through query(), which turns each
 * row into a BrowsingHistoryEntity, converting visit_date from milliseconds back to a Date.
 */
package com.fenribex.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenribex.dao.AppDatabase;
import com.fenribex.dao.BrowsingHistoryEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The page visits shown by the History section; visit dates are stored as epoch milliseconds.
 */
public enum BrowsingHistoryManager {
	INSTANCE;

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS browsing_history"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, visit_date INTEGER)";
	private static final String[] COLUMNS = {"id", "url", "title", "visit_date"};

	private static SQLiteDatabase db() {
		return AppDatabase.open(CREATE_TABLE);
	}

	public void add(String url, String title) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", title);
		// The visit time is the wall clock at insert, in epoch milliseconds.
		values.put("visit_date", System.currentTimeMillis());
		db().insert("browsing_history", null, values);
	}

	public long getBrowsingHistoryCount() {
		return DatabaseUtils.queryNumEntries(db(), "browsing_history");
	}

	public BrowsingHistoryEntity getLastBrowsingHistory() {
		// id DESC breaks ties between visits in the same millisecond in favour of the later
		// insert. An empty table gives null.
		List<BrowsingHistoryEntity> list = query(null, null, "visit_date DESC, id DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public BrowsingHistoryEntity getFirstBrowsingHistory() {
		// This is the oldest visit, with the earliest insert winning a tie. An empty table gives
		// null.
		List<BrowsingHistoryEntity> list = query(null, null, "visit_date, id", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Visits from start (inclusive) to end (exclusive), newest first.
	 */
	public List<BrowsingHistoryEntity> getLastBrowsingHistory(Date start, Date end) {
		// The bounds become millisecond strings for the bound arguments. For example, midnight of
		// one day to midnight of the next selects that whole day.
		return query("visit_date >= ? AND visit_date < ?",
				new String[]{String.valueOf(start.getTime()), String.valueOf(end.getTime())},
				"visit_date DESC, id DESC", null);
	}

	public void delete(BrowsingHistoryEntity entity) {
		// Deletes by id, so only that one visit goes, even if the same URL appears in other rows.
		db().delete("browsing_history", "id = ?", new String[]{String.valueOf(entity.getId())});
	}

	public void clearHistory() {
		db().delete("browsing_history", null, null);
	}

	private List<BrowsingHistoryEntity> query(String selection, String[] args, String orderBy, String limit) {
		List<BrowsingHistoryEntity> list = new ArrayList<>();
		Cursor c = db().query("browsing_history", COLUMNS, selection, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				// Column indexes follow COLUMNS: id, url, title, visit_date.
				list.add(new BrowsingHistoryEntity(c.getLong(0), c.getString(1), c.getString(2), new Date(c.getLong(3))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
