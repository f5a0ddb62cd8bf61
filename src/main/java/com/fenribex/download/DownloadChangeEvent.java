/*
 * Pairs what happened to a download with a wrapper of the item; DownloadItem.fire builds one for
 * each change and DownloadFacade hands it to listeners.
 */
package com.fenribex.download;

public class DownloadChangeEvent {
	public enum Type {
		STARTING, STARTED, PROGRESS, PAUSED, ERROR, COMPLETED
	}

	private final Type type;
	private final DownloadTaskInfo taskInfo;

	public DownloadChangeEvent(Type type, DownloadTaskInfo taskInfo) {
		this.type = type;
		this.taskInfo = taskInfo;
	}

	public Type getType() {
		return type;
	}

	public DownloadTaskInfo getDownloadTaskInfo() {
		return taskInfo;
	}
}
