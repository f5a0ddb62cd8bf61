/*
 * Keeps this process's downloads in two arrays keyed by id, one per DownloadType, with ids from
 * one counter shared by both. start, remove, clearCompleted and DownloadManager.stop change these
 * arrays and then call listsChanged, which notifies every watched adapter on the main thread.
 * Items report changes through fire, which passes each event to the listeners reading its level,
 * on the firing thread. Finished downloads also go into the finished_downloads table, which
 * outlives the process and feeds getAllFinishedDownloads and countFinished.
 */
package com.fenribex.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.widget.BaseAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenribex.MainActivity;
import com.fenribex.dao.AppDatabase;
import com.fenribex.download.core.FileDownload;
import com.fenribex.view.dialogs.CancelDownloadDialog;

/**
 * The downloads of this run, by type and id, their listeners, and the finished downloads kept in
 * the database. Lists change on the UI thread only.
 */
public final class DownloadFacade {
	/**
	 * getAllFinishedDownloads reads columns by position (0 id, 2 name, 3 path, 4 size, 5
	 * finished), so the column order must stay as written.
	 */
	private static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS finished_downloads (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " type TEXT, name TEXT, path TEXT, size INTEGER, finished INTEGER)";
	private static final LongSparseArray<DownloadItem> files = new LongSparseArray<>();
	private static final LongSparseArray<TorrentDownloadItem> torrents = new LongSparseArray<>();
	/**
	 * A copy-on-write list: fire iterates a snapshot while other threads add listeners, and
	 * removeDownloadListener can remove entries while it loops.
	 */
	private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Weak references let adapters of discarded views be collected; listsChanged drops the cleared
	 * ones.
	 */
	private static final List<WeakReference<BaseAdapter>> lists = new ArrayList<>();
	/**
	 * Shared by both types, so ids are unique across them in one run; the count starts again from
	 * 1 in each process.
	 */
	private static long lastId;

	private DownloadFacade() {
	}

	public static LongSparseArray<DownloadItem> getFilesArray() {
		return files;
	}

	public static LongSparseArray<TorrentDownloadItem> getTorrentsArray() {
		return torrents;
	}

	/**
	 * Adds the item to the list of its type under a new id and starts it.
	 */
	public static void start(DownloadItem item) {
		// The id is set before the item is stored and started, so its thread name and events carry
		// it.
		item.setItemId(++lastId);
		if (item instanceof TorrentDownloadItem) {
			torrents.put(item.getItemId(), (TorrentDownloadItem) item);
		} else {
			files.put(item.getItemId(), item);
		}
		// Adapters are told before start, so the row exists when the item fires STARTING.
		listsChanged();
		item.start();
	}

	/**
	 * Whether a running or paused download has this URL.
	 */
	public static boolean isDownloading(String url) {
		for (DownloadType type : DownloadType.values()) {
			LongSparseArray<? extends DownloadItem> array = array(type);
			for (int i = 0; i < array.size(); i++) {
				DownloadItem item = array.valueAt(i);
				// Completed, failed and cancelled items do not count, so their URL can be
				// downloaded again.
				if ((item.isRunning() || item.isPaused()) && item.getUrl().equals(url)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void pause(DownloadItem item) {
		// Null and items not in STARTING or RUNNING are ignored.
		if (item != null && item.isRunning()) {
			item.pause();
		}
	}

	public static void resume(DownloadItem item) {
		// Only paused or failed items are resumed; null is ignored.
		if (item != null && (item.isPaused() || item.isFailed())) {
			item.resume();
		}
	}

	/**
	 * Takes the item off its list; its file stays.
	 */
	public static void remove(MainActivity activity, DownloadItem item) {
		if (item != null) {
			// Only the array entry goes; the item itself is not paused or cancelled here.
			array(item.getType()).remove(item.getItemId());
			listsChanged();
		}
	}

	/**
	 * Asks, then stops the item, deletes its partial data and takes it off its list.
	 */
	public static void cancelAndRemove(MainActivity activity, DownloadItem item) {
		if (item != null) {
			// This only shows the dialog with the item's type, id and name; nothing is stopped or
			// removed here.
			CancelDownloadDialog.newInstance(item.getType(), item.getItemId(), item.getFileName()).showDialog(activity);
		}
	}

	public static void clearCompleted(DownloadType type) {
		LongSparseArray<? extends DownloadItem> array = array(type);
		// Walking backwards keeps removeAt from shifting entries not yet checked: with three items
		// and those at 0 and 1 completed, index 1 is removed, then 0, and the third item remains.
		for (int i = array.size() - 1; i >= 0; i--) {
			if (array.valueAt(i).isCompleted()) {
				array.removeAt(i);
			}
		}
		listsChanged();
	}

	static LongSparseArray<? extends DownloadItem> array(DownloadType type) {
		// Any type other than TORRENT maps to the files array.
		return type == DownloadType.TORRENT ? torrents : files;
	}

	public static void addDownloadListener(DownloadListener listener) {
		// At most one listener is kept per key: adding again under a key replaces the earlier
		// listener.
		removeDownloadListener(listener.getKey());
		listeners.add(listener);
	}

	public static void removeDownloadListener(String key) {
		for (DownloadListener listener : listeners) {
			if (listener.getKey().equals(key)) {
				listeners.remove(listener);
			}
		}
	}

	static void fire(DownloadChangeEvent event, ProgressReadLevel level) {
		for (DownloadListener listener : listeners) {
			// A listener made with the one-argument constructor reads TASK_PROGRESS only, so it
			// never receives TASK_FILES_PROGRESS events.
			if (listener.reads(level)) {
				listener.onDownloadChage(event);
			}
		}
	}

	/**
	 * A list adapter showing these lists: it is told when items are added or removed.
	 */
	public static void watch(BaseAdapter adapter) {
		lists.add(new WeakReference<>(adapter));
	}

	static void listsChanged() {
		// Adapters must be notified on the main thread, so a call from a worker posts itself to
		// the main looper, where this check passes and the loop runs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listsChanged();
				}
			});
			return;
		}
		// Walking backwards lets cleared references be removed without skipping the next entry.
		for (int i = lists.size() - 1; i >= 0; i--) {
			BaseAdapter adapter = lists.get(i).get();
			if (adapter == null) {
				lists.remove(i);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Keeps a finished download for the downloads explorer; call it before firing COMPLETED.
	 */
	public static void recordFinished(DownloadItem item, long size) {
		ContentValues values = new ContentValues();
		values.put("type", item.getType().name());
		values.put("name", item.getFileName());
		values.put("path", item.getFile().getAbsolutePath());
		// The size comes from the caller rather than from the file on disk.
		values.put("size", size);
		// Stored as milliseconds since the epoch; getAllFinishedDownloads turns it back into a
		// Date.
		values.put("finished", System.currentTimeMillis());
		AppDatabase.open(TABLE_SQL).insert("finished_downloads", null, values);
	}

	public static List<FileDownload> getAllFinishedDownloads() {
		List<FileDownload> result = new ArrayList<>();
		Cursor c = AppDatabase.open(TABLE_SQL).query("finished_downloads", null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// Column 1, the type, is not passed on; every row becomes a FileDownload whatever
				// its type.
				result.add(new FileDownload(c.getLong(0), c.getString(2), new File(c.getString(3)), c.getLong(4), new Date(c.getLong(5))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public static long countFinished(DownloadType type) {
		SQLiteDatabase db = AppDatabase.open(TABLE_SQL);
		// Matches the type's enum name, as recordFinished stored it, for example TORRENT.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM finished_downloads WHERE type = ?", new String[] {type.name()});
		try {
			// COUNT(*) always returns one row, so moveToFirst finds it even when the table has no
			// matching rows.
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}
}
