package com.fenribex.download;

/**
 * What a listener reads: TASK_PROGRESS is each item's own progress and state, TASK_FILES_PROGRESS
 * the progress of the files inside a torrent.
 */
public enum ProgressReadLevel {
	TASK_PROGRESS, TASK_FILES_PROGRESS
}
