/*
 * Adapts a TorrentDownload to the DownloadItem lifecycle. User actions (start, pause, resume,
 * cancel) set the inherited state and forward to the engine. The engine's Callback methods, called
 * on bt's threads, move the state on and fire change events. TASK_PROGRESS events describe the
 * item as a whole, and TASK_FILES_PROGRESS events follow only when per-file progress may have
 * changed.
 */
package com.fenribex.download;

import java.io.File;

import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.storage.Storage;

/**
 * A torrent in the Torrents list: its state and events around the engine's TorrentDownload.
 */
public class TorrentDownloadItem extends DownloadItem implements TorrentDownload.Callback {
	private final TorrentDownload download;

	public TorrentDownloadItem(String url) {
		super(DownloadType.TORRENT, url);
		// The item is its own engine callback. Nothing runs until start(), and data goes under the
		// base downloads folder.
		download = new TorrentDownload(url, Storage.INSTANCE.getBaseDownloadsDir(), this);
	}

	public TorrentDownload getTorrentDownload() {
		return download;
	}

	public TorrentFileDownload[] getTorrentFiles() {
		return download.getFiles();
	}

	@Override
	public String getDownloadSite() {
		// A magnet link has no host to show, so it reports the fixed label "magnet".
		return download.isMagnet() ? "magnet" : super.getDownloadSite();
	}

	@Override
	public String getFileName() {
		return download.getName();
	}

	@Override
	public File getFile() {
		return download.getLocation();
	}

	@Override
	public void start() {
		// STARTING is set before the engine starts, so the first onProgress call turns it into
		// RUNNING and fires STARTED.
		state = State.STARTING;
		fire(DownloadChangeEvent.Type.STARTING, ProgressReadLevel.TASK_PROGRESS);
		download.start();
	}

	@Override
	public void pause() {
		download.pause();
		state = State.PAUSED;
		fire(DownloadChangeEvent.Type.PAUSED, ProgressReadLevel.TASK_PROGRESS);
	}

	@Override
	public void resume() {
		// A failed download has had its runtime shut down by the engine, so resuming it rebuilds
		// everything through start().
		if (isFailed()) {
			start();
		} else {
			state = State.RUNNING;
			download.resume();
			fire(DownloadChangeEvent.Type.STARTED, ProgressReadLevel.TASK_PROGRESS);
		}
	}

	@Override
	public void cancel() {
		state = State.CANCELLED;
		// Cancelling fires no event here. stop(true) also deletes what the torrent wrote and marks
		// the engine finished, so it does not report a failure afterwards.
		download.stop(true);
	}

	@Override
	public void onProgress(boolean filesChanged) {
		// The first progress callback (the file list arriving, or a state update) is what confirms
		// the start.
		if (state == State.STARTING) {
			state = State.RUNNING;
			fire(DownloadChangeEvent.Type.STARTED, ProgressReadLevel.TASK_PROGRESS);
		} else {
			fire(DownloadChangeEvent.Type.PROGRESS, ProgressReadLevel.TASK_PROGRESS);
		}
		if (filesChanged) {
			fire(DownloadChangeEvent.Type.PROGRESS, ProgressReadLevel.TASK_FILES_PROGRESS);
		}
	}

	@Override
	public void onCompleted() {
		state = State.COMPLETED;
		// Total size is set here, because update() reports completion only once metadata exists.
		DownloadFacade.recordFinished(this, download.getTotalSize());
		fire(DownloadChangeEvent.Type.COMPLETED, ProgressReadLevel.TASK_PROGRESS);
		// Completion replaces the last onProgress call, so this event lets the file list show its
		// final counts.
		fire(DownloadChangeEvent.Type.PROGRESS, ProgressReadLevel.TASK_FILES_PROGRESS);
	}

	@Override
	public void onFailed() {
		state = State.FAILED;
		fire(DownloadChangeEvent.Type.ERROR, ProgressReadLevel.TASK_PROGRESS);
	}
}
