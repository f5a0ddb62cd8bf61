package com.fenribex.download;

import java.util.Arrays;

/**
 * Receives the events of the levels it reads; the key is what removeDownloadListener takes.
 * It is called on the thread that fires the event (often a worker): post view work to the UI.
 */
public abstract class DownloadListener {
	private final String key;
	private final ProgressReadLevel[] levels;

	public DownloadListener(String key, ProgressReadLevel[] levels) {
		this.key = key;
		this.levels = levels;
	}

	public DownloadListener(String key) {
		this(key, new ProgressReadLevel[] {ProgressReadLevel.TASK_PROGRESS});
	}

	public String getKey() {
		return key;
	}

	boolean reads(ProgressReadLevel level) {
		return Arrays.asList(levels).contains(level);
	}

	public abstract void onDownloadChage(DownloadChangeEvent event);
}
