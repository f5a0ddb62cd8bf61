/*
 * Runs one torrent with the bt library. The constructor only works out a display name and, for
 * magnets, the torrent id. start() builds a fresh runtime on a background thread, after which bt
 * drives fetched() once metadata arrives and update() on each state tick. Progress, speed and the
 * file list sit in volatile fields for the UI to read. Completion, failure and stop() all set
 * finished and shut the runtime down on a separate thread. Pause and resume act on bt's
 * descriptor, which exists only once both the runtime and the torrent id are known.
 */
package com.fenribex.download.core;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.BitSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import bt.Bt;
import bt.BtClientBuilder;
import bt.data.Bitfield;
import bt.data.LocalBitfield;
import bt.data.file.FileSystemStorage;
import bt.magnet.MagnetUri;
import bt.magnet.MagnetUriParser;
import bt.metainfo.Torrent;
import bt.metainfo.TorrentFile;
import bt.metainfo.TorrentId;
import bt.net.ConnectionKey;
import bt.peer.IPeerRegistry;
import bt.runtime.BtRuntime;
import bt.runtime.Config;
import bt.torrent.TorrentDescriptor;
import bt.torrent.TorrentRegistry;
import bt.torrent.TorrentSessionState;

import com.fenribex.util.FileUtils;

/**
 * One torrent download (a magnet link or a .torrent URL) in its own bt runtime on its own port.
 * The callback is told of changes on bt's threads.
 */
public class TorrentDownload {
	public interface Callback {
		void onProgress(boolean filesChanged);

		void onCompleted();

		void onFailed();
	}

	private final String url;
	private final File dir;
	private final Callback callback;
	/**
	 * This is a concurrent set because bt's event handlers add and remove peers on its threads
	 * while getSeeds() reads the size.
	 */
	private final Set<ConnectionKey> seeds = ConcurrentHashMap.newKeySet();
	private String displayName;
	private volatile BtRuntime runtime;
	private volatile TorrentId torrentId;
	private volatile Torrent torrent;
	private volatile TorrentFileDownload[] files;
	private volatile long bytesDownloaded;
	private volatile long speed;
	private volatile boolean paused;
	private volatile boolean finished;
	/**
	 * These are the baseline for the speed computation and are touched only by update().
	 */
	private long lastDownloaded;
	private long lastTime;

	public TorrentDownload(String url, File dir, Callback callback) {
		this.url = url;
		this.dir = dir;
		this.callback = callback;
		if (isMagnet()) {
			displayName = url;
			try {
				// If parsing throws, torrentId stays null and the name stays the raw URL. The
				// failure then shows up in run(), when bt is given the same magnet.
				MagnetUri magnet = MagnetUriParser.lenientParser().parse(url);
				torrentId = magnet.getTorrentId();
				displayName = magnet.getDisplayName().orElse(torrentId.toString());
			} catch (RuntimeException e) {
				// A broken magnet fails when started.
			}
		} else {
			// Only a trailing .torrent is cut, so a URL file name of show.torrent gives the name
			// show.
			displayName = FileUtils.fileNameFromUrl(url).replaceAll("\\.torrent$", "");
		}
	}

	public boolean isMagnet() {
		return url.startsWith("magnet:");
	}

	/**
	 * Starts the download (off the calling thread), or starts it again after a failure.
	 */
	public void start() {
		// Flags are reset so a restart after failure or stop is not ignored by update() or treated
		// as already finished.
		finished = false;
		paused = false;
		seeds.clear();
		// run() is synchronized, so a shutdown thread started meanwhile waits for setup to end
		// before it shuts the runtime down.
		new Thread(() -> run(), "TorrentStart").start();
	}

	private synchronized void run() {
		try {
			Config config = new Config();
			config.setAcceptorAddress(InetAddress.getByName("0.0.0.0"));
			config.setAcceptorPort(freePort());
			config.setMseWaitBetweenReads(Duration.ofMillis(50));
			config.setMaxSimultaneouslyAssignedPieces(16);
			// With automatic shutdown disabled, the runtime lives until shutdown() ends it
			// explicitly.
			runtime = BtRuntime.builder(config).disableLocalServiceDiscovery().disableAutomaticShutdown().build();
			// If stop() ran while the runtime was being built, the client is never started. The
			// waiting shutdown thread then finds this runtime and shuts it down.
			if (finished) {
				return;
			}
			BtClientBuilder builder = Bt.client(runtime).storage(new FileSystemStorage(dir))
					.afterTorrentFetched(t -> fetched(t));
			if (isMagnet()) {
				// A magnet's id is known from the constructor, so its listeners can be attached
				// before the client starts. For a .torrent URL, fetched() attaches them once the
				// id is read.
				listen();
				builder.magnet(url);
			} else {
				builder.torrent(new URL(url));
			}
			// bt also ends normally when a step fails (a .torrent URL that cannot be fetched): an end
			// before the download finished is a failure.
			builder.build().startAsync(state -> update(state), 300).whenComplete((r, e) -> {
				// Completion, stop() and fail() set finished first, so only an unexpected end is
				// reported as a failure, and only once.
				if (!finished) {
					fail();
				}
			});
		} catch (Exception e) {
			// Setup errors such as a malformed URL, a magnet bt rejects, or an acceptor address or
			// port that cannot be resolved all fail the download.
			fail();
		}
	}

	private void fail() {
		// finished is set before the callback, so update() stops reporting and the later end of
		// the client does not call fail() again.
		finished = true;
		shutdown(false);
		callback.onFailed();
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system pick a free port. The socket is closed so bt can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private void fetched(Torrent t) {
		// Offsets treat the torrent as one byte stream. For example, files of 100 and 50 bytes get
		// offsets 0 and 100, which TorrentFileDownload.update maps onto pieces.
		TorrentFileDownload[] list = new TorrentFileDownload[t.getFiles().size()];
		long offset = 0;
		for (int i = 0; i < list.length; i++) {
			TorrentFile file = t.getFiles().get(i);
			list[i] = new TorrentFileDownload(String.join("/", file.getPathElements()), offset, file.getSize());
			offset += file.getSize();
		}
		// files is written before torrent. Since update() returns early while torrent is null, it
		// never loops over a missing file list.
		files = list;
		torrent = t;
		if (!isMagnet()) {
			torrentId = t.getTorrentId();
			listen();
		}
		// Sent with filesChanged true, so the item leaves STARTING and the file list appears
		// before any data arrives.
		callback.onProgress(true);
	}

	/**
	 * A peer whose bitfield is complete counts as a seed while it stays connected. bt starts the
	 * torrent itself once its data can be fetched: a pause asked for earlier is applied then.
	 */
	private void listen() {
		runtime.getEventSource().onTorrentStarted(torrentId, e -> keepPaused()).onPeerBitfieldUpdated(torrentId, e -> {
			Bitfield bits = e.getBitfield();
			// A peer counts as a seed only when all of its pieces are complete. The disconnect
			// handler removes it again.
			if (bits.getPiecesComplete() == bits.getPiecesTotal()) {
				seeds.add(e.getConnectionKey());
			}
		}).onPeerDisconnected(torrentId, e -> seeds.remove(e.getConnectionKey()));
	}

	private Optional<TorrentDescriptor> descriptor() {
		// This stays empty before run() builds the runtime, and while the torrent id is unknown (a
		// .torrent before fetching, or an unparsable magnet).
		return torrentId == null || runtime == null ? Optional.empty()
				: runtime.service(TorrentRegistry.class).getDescriptor(torrentId);
	}

	private void update(TorrentSessionState state) {
		long now = System.nanoTime();
		long downloaded = state.getDownloaded();
		// The first tick only records a baseline. For example, 2,000,000 more bytes over
		// 500,000,000 ns gives 4,000,000 bytes per second. Math.max keeps the divisor at least 1
		// when two ticks share a timestamp.
		if (lastTime > 0) {
			speed = paused ? 0 : (downloaded - lastDownloaded) * 1000000000L / Math.max(1, now - lastTime);
		}
		lastTime = now;
		lastDownloaded = downloaded;
		Torrent t = torrent;
		Optional<TorrentDescriptor> descriptor = descriptor();
		// Without metadata or a data descriptor there is nothing to map onto files. After
		// completion or failure, later ticks are ignored.
		if (t == null || finished || !descriptor.isPresent() || descriptor.get().getDataDescriptor() == null) {
			return;
		}
		LocalBitfield bitfield = descriptor.get().getDataDescriptor().getBitfield();
		BitSet verified = bitfield.getBitmask();
		boolean filesChanged = false;
		long bytes = 0;
		for (TorrentFileDownload file : files) {
			// The chunk size is the piece size. Each file recounts its bytes from the verified
			// bitmask on every tick.
			filesChanged |= file.update(verified, t.getChunkSize());
			bytes += file.getBytesDownloaded();
		}
		bytesDownloaded = bytes;
		// finished and a zero speed are set before the callback, so the item sees final values and
		// later ticks are ignored while the runtime shuts down.
		if (bitfield.getPiecesRemaining() == 0) {
			finished = true;
			speed = 0;
			callback.onCompleted();
			shutdown(false);
		} else {
			callback.onProgress(filesChanged);
		}
	}

	public void pause() {
		paused = true;
		speed = 0;
		// If the torrent has not started yet, this does nothing, and the onTorrentStarted handler
		// applies the pause later.
		keepPaused();
	}

	/**
	 * A paused magnet still fetches its metadata; only the data waits.
	 */
	private void keepPaused() {
		descriptor().ifPresent(d -> {
			// isActive() avoids stopping a torrent that is already stopped.
			if (paused && torrent != null && d.isActive()) {
				d.stop();
			}
		});
	}

	public void resume() {
		paused = false;
		descriptor().ifPresent(d -> {
			// Asks bt's peer registry to collect peers for this torrent again after the restart.
			d.start();
			runtime.service(IPeerRegistry.class).triggerPeerCollection(torrentId);
		});
	}

	/**
	 * Stops the download for good; deleteFiles also removes what it wrote.
	 */
	public void stop(boolean deleteFiles) {
		// Setting finished keeps update() silent and stops the end of the client from reporting a
		// failure.
		finished = true;
		shutdown(deleteFiles);
	}

	private void shutdown(final boolean deleteFiles) {
		// This runs on its own thread because it can be reached from bt's callbacks (update(),
		// whenComplete) and must wait for run()'s lock.
		new Thread(() -> {
			synchronized (this) {
				if (runtime != null) {
					runtime.shutdown();
				}
			}
			// Without metadata no location is known, so nothing is deleted.
			if (deleteFiles && torrent != null) {
				delete(getLocation());
			}
		}, "TorrentShutdown").start();
	}

	private static void delete(File file) {
		// listFiles() gives null for a plain file, so the recursion ends at files and then deletes
		// each folder once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * The torrent's file, or its folder when it has several files (where bt's storage puts them).
	 */
	public File getLocation() {
		TorrentFileDownload[] list = files;
		// A single-file torrent is stored as dir/fileName, and a multi-file torrent as
		// dir/torrentName. Before metadata arrives, the display name is used.
		return new File(dir, list != null && list.length == 1 ? list[0].getName() : getName());
	}

	public String getName() {
		return torrent != null ? torrent.getName() : displayName;
	}

	public TorrentFileDownload[] getFiles() {
		return files;
	}

	public Long getTotalSize() {
		// This stays null until metadata is fetched, which is why getProgress() and the item check
		// for it.
		return torrent == null ? null : torrent.getSize();
	}

	public Long getBytesDownloaded() {
		return bytesDownloaded;
	}

	public int getProgress() {
		Long total = getTotalSize();
		// For example, 250 of 1000 bytes gives 25. An unknown or zero total gives 0.
		return total == null || total == 0 ? 0 : (int) (bytesDownloaded * 100 / total);
	}

	public long getSpeed() {
		return speed;
	}

	public int getSeeds() {
		return seeds.size();
	}
}
