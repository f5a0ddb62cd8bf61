/*
 * Holds one process-wide storage helper. It reads the download folder from the default preferences
 * on every call and creates the folder if needed. It also remembers the application context given
 * to init, so initialized() can tell whether that call was made for the current application
 * object.
 */
package com.fenribex.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import com.fenribex.App;

/**
 * Where downloads go: the "defDownloadDir" preference, else the public Download folder.
 */
public enum Storage {
	INSTANCE;

	private Context initializedFor;

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.get());
	}

	/**
	 * Called once the storage permission is granted.
	 */
	public void init(Context context) {
		// The application context is stored rather than the passed one, which keeps the identity
		// check in initialized() meaningful and avoids holding an activity.
		initializedFor = context.getApplicationContext();
	}

	public boolean initialized() {
		// This compares identity, not equality: if init was called with a different application
		// object, this stays false.
		return initializedFor != null && initializedFor == App.get();
	}

	public File getBaseDownloadsDir() {
		String path = preferences().getString("defDownloadDir", null);
		File dir = path != null ? new File(path)
				: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// This runs on each lookup, so a removed folder is recreated before its path or free space
		// is read.
		dir.mkdirs();
		return dir;
	}

	public String getBaseDownloadsDirPath() {
		return getBaseDownloadsDir().getAbsolutePath();
	}

	public void setBaseDownloadsDir(File dir) {
		preferences().edit().putString("defDownloadDir", dir.getAbsolutePath()).apply();
	}

	public long getFreeSpace() {
		return getBaseDownloadsDir().getUsableSpace();
	}

	public File[] getStorageRoots() {
		// The public Download folder's parent is the external storage root.
		return new File[] {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile()};
	}

	public boolean isRootStoragePath(String path) {
		for (File root : getStorageRoots()) {
			// This is an exact string match on absolute paths, so a path with a trailing slash
			// does not match the same root without one.
			if (root.getAbsolutePath().equals(path)) {
				return true;
			}
		}
		return false;
	}
}
