/*
 * Wraps a file and a folder flag for one listing row, and parcels them as the path string followed
 * by an int flag. CREATOR reads them back in that same order.
 */
package com.fenribex.files;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One row of a scanned folder. Parcelable, so a file list can be kept in saved state.
 */
public class FileEntry implements Parcelable {
	public static final Creator<FileEntry> CREATOR = new Creator<FileEntry>() {
		@Override
		public FileEntry createFromParcel(Parcel in) {
			// Reads in writeToParcel's order: path first, then 1 for a folder or 0 for a file.
			return new FileEntry(new File(in.readString()), in.readInt() == 1);
		}

		@Override
		public FileEntry[] newArray(int size) {
			return new FileEntry[size];
		}
	};

	private final File file;
	private final boolean directory;

	public FileEntry(File file, boolean directory) {
		this.file = file;
		this.directory = directory;
	}

	public File getFile() {
		return file;
	}

	public boolean isDirectory() {
		return directory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// getPath() keeps a relative path relative, so the roots marker survives the round trip.
		dest.writeString(file.getPath());
		dest.writeInt(directory ? 1 : 0);
	}
}
