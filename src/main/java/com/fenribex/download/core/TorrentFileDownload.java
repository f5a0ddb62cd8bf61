package com.fenribex.download.core;

/**
 * One file of a torrent: its place in the torrent's bytes and how many of them are verified.
 */
public class TorrentFileDownload {
	private final String name;
	private final long offset;
	private final long size;
	private volatile long bytesDownloaded;
	private volatile boolean progressChanged;

	TorrentFileDownload(String name, long offset, long size) {
		this.name = name;
		this.offset = offset;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public int getProgress() {
		return size == 0 ? 100 : (int) (bytesDownloaded * 100 / size);
	}

	/**
	 * True once after each change of the downloaded bytes.
	 */
	public boolean isProgressChanged() {
		boolean changed = progressChanged;
		progressChanged = false;
		return changed;
	}

	/**
	 * Counts the bytes of the verified pieces that fall in this file.
	 */
	boolean update(java.util.BitSet verified, long pieceSize) {
		long done = 0;
		if (size > 0) {
			for (int p = (int) (offset / pieceSize); p <= (offset + size - 1) / pieceSize; p++) {
				if (verified.get(p)) {
					done += Math.min(offset + size, (p + 1) * pieceSize) - Math.max(offset, p * pieceSize);
				}
			}
		}
		if (done != bytesDownloaded) {
			bytesDownloaded = done;
			progressChanged = true;
			return true;
		}
		return false;
	}
}
