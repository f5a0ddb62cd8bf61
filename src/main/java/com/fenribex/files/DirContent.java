/*
 * Holds one DirScanner result: folders and files as two separate lists, kept exactly as given.
 */
package com.fenribex.files;

import java.util.List;

public class DirContent {
	private final List<FileEntry> dirs;
	private final List<FileEntry> files;

	DirContent(List<FileEntry> dirs, List<FileEntry> files) {
		this.dirs = dirs;
		this.files = files;
	}

	public List<FileEntry> getDirs() {
		return dirs;
	}

	public List<FileEntry> getFiles() {
		return files;
	}
}
