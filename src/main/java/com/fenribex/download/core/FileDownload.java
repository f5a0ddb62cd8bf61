/*
 * Immutable record of one finished download, as the downloads explorer shows it. It holds an id, a
 * display name, the location on disk, a size and a date, all fixed at construction and exposed
 * through getters only.
 */
package com.fenribex.download.core;

import java.io.File;
import java.util.Date;

/**
 * A finished download (file or torrent) as the downloads explorer lists it.
 */
public class FileDownload {
	private final long id;
	private final String fileName;
	private final File file;
	private final long size;
	private final Date date;

	public FileDownload(long id, String fileName, File file, long size, Date date) {
		this.id = id;
		this.fileName = fileName;
		this.file = file;
		this.size = size;
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public long getSize() {
		return size;
	}

	public Date getDate() {
		return date;
	}
}
