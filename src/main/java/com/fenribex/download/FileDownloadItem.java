package com.fenribex.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fenribex.storage.Storage;
import com.fenribex.util.FileUtils;

/**
 * A file fetched with HttpURLConnection on its own thread into the download folder. Pause keeps
 * the partial file; resume asks the server for the rest (Range); cancel deletes it. Pause and
 * cancel only change the state: the connection's stream locks while it reads, so closing it from
 * the UI thread could block. The worker stops after its current read (or the read timeout).
 */
public class FileDownloadItem extends DownloadItem implements Runnable {
	private static final long REPORT_MS = 250;
	private static final int TIMEOUT_MS = 30000;
	private final File file;
	private volatile long totalSize = -1;
	private volatile long bytesDownloaded;
	private volatile long speed;
	private Thread worker;

	public FileDownloadItem(String url) {
		super(DownloadType.FILE, url);
		file = freeFile(Storage.INSTANCE.getBaseDownloadsDir(), FileUtils.fileNameFromUrl(url));
	}

	/**
	 * The name itself, else name-1.ext, name-2.ext ... whichever is not on disk or in the list.
	 */
	private static File freeFile(File dir, String name) {
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File file = new File(dir, name);
		for (int i = 1; file.exists() || isTaken(file); i++) {
			file = new File(dir, base + "-" + i + ext);
		}
		return file;
	}

	private static boolean isTaken(File file) {
		for (int i = 0; i < DownloadFacade.getFilesArray().size(); i++) {
			if (file.equals(DownloadFacade.getFilesArray().valueAt(i).getFile())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getFileName() {
		return file.getName();
	}

	@Override
	public File getFile() {
		return file;
	}

	/**
	 * -1 while unknown.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public int getProgress() {
		return totalSize > 0 ? (int) (bytesDownloaded * 100 / totalSize) : 0;
	}

	public long getSpeed() {
		return speed;
	}

	@Override
	public synchronized void start() {
		state = State.STARTING;
		final Thread previous = worker;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// A paused worker may still be closing: it must be gone before the file is opened.
				try {
					if (previous != null) {
						previous.join();
					}
				} catch (InterruptedException e) {
					return;
				}
				FileDownloadItem.this.run();
			}
		}, "FileDownload-" + getItemId());
		worker.start();
		fire(DownloadChangeEvent.Type.STARTING, ProgressReadLevel.TASK_PROGRESS);
	}

	@Override
	public void resume() {
		start();
	}

	@Override
	public synchronized void pause() {
		state = State.PAUSED;
		fire(DownloadChangeEvent.Type.PAUSED, ProgressReadLevel.TASK_PROGRESS);
	}

	@Override
	public synchronized void cancel() {
		if (state == State.COMPLETED) {
			return;
		}
		state = State.CANCELLED;
		if (worker == null || !worker.isAlive()) {
			file.delete();
		}
	}

	/**
	 * Moves to the next state only if no pause or cancel came in between.
	 */
	private synchronized boolean advance(State from, State to) {
		if (state != from) {
			return false;
		}
		state = to;
		return true;
	}

	@Override
	public void run() {
		long done = file.length();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(getUrl()).openConnection();
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			if (done > 0) {
				c.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;
			}
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code);
			}
			long length = c.getContentLengthLong();
			totalSize = length < 0 ? -1 : done + length;
			bytesDownloaded = done;
			if (!advance(State.STARTING, State.RUNNING)) {
				return;
			}
			fire(DownloadChangeEvent.Type.STARTED, ProgressReadLevel.TASK_PROGRESS);
			copy(c.getInputStream(), done > 0);
			if (totalSize >= 0 && bytesDownloaded < totalSize) {
				throw new IOException("Connection closed early");
			}
			synchronized (this) {
				if (state != State.RUNNING) {
					return;
				}
				totalSize = bytesDownloaded;
				DownloadFacade.recordFinished(this, totalSize);
				state = State.COMPLETED;
			}
			speed = 0;
			fire(DownloadChangeEvent.Type.COMPLETED, ProgressReadLevel.TASK_PROGRESS);
		} catch (IOException e) {
			if (advance(State.RUNNING, State.FAILED) || advance(State.STARTING, State.FAILED)) {
				speed = 0;
				fire(DownloadChangeEvent.Type.ERROR, ProgressReadLevel.TASK_PROGRESS);
			}
		} finally {
			synchronized (this) {
				if (worker == Thread.currentThread()) {
					worker = null;
				}
				if (state == State.CANCELLED) {
					file.delete();
				}
			}
		}
	}

	private void copy(InputStream in, boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[16384];
			long reportTime = System.currentTimeMillis();
			long reportBytes = bytesDownloaded;
			int n;
			while (state == State.RUNNING && (n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				bytesDownloaded += n;
				long now = System.currentTimeMillis();
				if (now - reportTime >= REPORT_MS) {
					speed = (bytesDownloaded - reportBytes) * 1000 / (now - reportTime);
					reportTime = now;
					reportBytes = bytesDownloaded;
					fire(DownloadChangeEvent.Type.PROGRESS, ProgressReadLevel.TASK_PROGRESS);
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
