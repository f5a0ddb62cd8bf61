package com.fenribex.download;

import java.io.File;

import com.fenribex.util.Utils;

/**
 * One download in the active lists. DownloadFacade.start gives it its id, puts it in the list of
 * its type and calls start(). A subclass:
 * - does its work off the UI thread in start/resume, and stops it in pause/cancel
 *   (cancel also deletes what it wrote);
 * - keeps {@link #state} current (it is read by the list rows);
 * - reports each change with fire(type, level): TASK_PROGRESS for its own progress and state,
 *   TASK_FILES_PROGRESS for changes of the files inside it;
 * - calls DownloadFacade.recordFinished before firing COMPLETED, so the explorer lists it.
 */
public abstract class DownloadItem {
	public enum State {
		NEW, STARTING, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED
	}

	private final DownloadType type;
	private final String url;
	private long itemId = -1;
	protected volatile State state = State.NEW;

	protected DownloadItem(DownloadType type, String url) {
		this.type = type;
		this.url = url;
	}

	public long getItemId() {
		return itemId;
	}

	void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public DownloadType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadSite() {
		return Utils.getDomainFromUrl(url);
	}

	public abstract String getFileName();

	/**
	 * The downloaded file (or a torrent's folder or single file) on disk.
	 */
	public abstract File getFile();

	public boolean isRunning() {
		return state == State.STARTING || state == State.RUNNING;
	}

	public boolean isPaused() {
		return state == State.PAUSED;
	}

	public boolean isCompleted() {
		return state == State.COMPLETED;
	}

	public boolean isCancelled() {
		return state == State.CANCELLED;
	}

	public boolean isFailed() {
		return state == State.FAILED;
	}

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void cancel();

	protected void fire(DownloadChangeEvent.Type type, ProgressReadLevel level) {
		DownloadFacade.fire(new DownloadChangeEvent(type, new DownloadTaskInfo(this)), level);
	}
}
