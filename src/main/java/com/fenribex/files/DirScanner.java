package com.fenribex.files;

import android.os.Handler;

import com.fenribex.storage.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists one folder on its own thread and posts a DirContent (what 100) to the handler, folders
 * and files each sorted by name. The marker from getListOfRootsDir() lists the storage roots.
 * Mode 1 (the directory chooser) leaves out folders that cannot be written.
 */
public class DirScanner extends Thread {
	/**
	 * A relative name has no parent, so FileBrowserFragment.up() stops at the roots list.
	 */
	private static final File LIST_OF_ROOTS = new File(":storage-roots");

	private static final Comparator<FileEntry> BY_NAME = new Comparator<FileEntry>() {
		@Override
		public int compare(FileEntry a, FileEntry b) {
			return a.getFile().getName().compareToIgnoreCase(b.getFile().getName());
		}
	};

	private final File dir;
	private final Handler handler;
	private final int mode;
	private boolean listDirs = true;
	private boolean listFiles = true;
	private volatile boolean cancelled;

	public DirScanner(File dir, Handler handler, int mode) {
		this.dir = dir;
		this.handler = handler;
		this.mode = mode;
	}

	public static File getListOfRootsDir() {
		return LIST_OF_ROOTS;
	}

	/**
	 * Compares absolute paths, so the marker also matches after a trip through saved state.
	 */
	public static boolean isListOfRoots(File dir) {
		return dir != null && dir.getAbsolutePath().equals(LIST_OF_ROOTS.getAbsolutePath());
	}

	public void setListDirs(boolean listDirs) {
		this.listDirs = listDirs;
	}

	public void setListFiles(boolean listFiles) {
		this.listFiles = listFiles;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		List<FileEntry> dirs = new ArrayList<>();
		List<FileEntry> files = new ArrayList<>();
		File[] children = isListOfRoots(dir) ? Storage.INSTANCE.getStorageRoots() : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					if (listDirs && (mode != 1 || child.canWrite())) {
						dirs.add(new FileEntry(child, true));
					}
				} else if (listFiles) {
					files.add(new FileEntry(child, false));
				}
			}
		}
		Collections.sort(dirs, BY_NAME);
		Collections.sort(files, BY_NAME);
		if (!cancelled) {
			handler.obtainMessage(100, new DirContent(dirs, files)).sendToTarget();
		}
	}
}
