/*
 * End-to-end torrent tests that run a real BitTorrent seeder from the bt library on the loopback
 * address and feed the app magnet links that name that peer. Each download goes through
 * LinkProcessor, the confirm dialog and DownloadFacade, and the test then watches the row and file
 * views while driving the main looper with idle() and until(). The first test covers pause,
 * resume, per-file progress, completion, a stalled download and its cancel, and clearing; the
 * second checks link classification and a .torrent fetch that fails.
 */
package com.fenribex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import bt.Bt;
import bt.data.file.FileSystemStorage;
import bt.metainfo.MetadataService;
import bt.metainfo.Torrent;
import bt.runtime.BtRuntime;
import bt.runtime.Config;
import bt.torrent.maker.TorrentBuilder;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.link.LinkData;
import com.fenribex.link.LinkProcessor;
import com.fenribex.storage.Storage;
import com.fenribex.view.dialogs.CancelDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;
import com.fenribex.view.fragments.TorrentsFragment;
import com.master.downloader.allfiles.download.R;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
	/**
	 * Holds the seed and download folders, which are deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainActivity a;
	/**
	 * The seeder's listening port, put into each magnet link as the peer to contact.
	 */
	private int port;

	/**
	 * A seeder on 127.0.0.1 serves "full" (two files) and "part" (its second half damaged, so
	 * the download stops at 49%).
	 */
	@Test
	public void magnetDownloadPauseResumeFilesAndCancel() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		File dl = tmp.newFolder("dl");
		// Points downloads into the temporary folder so the results can be compared byte for byte.
		Storage.INSTANCE.setBaseDownloadsDir(dl);
		Path seed = tmp.newFolder("seed").toPath();
		Path full = Files.createDirectory(seed.resolve("full")), part = Files.createDirectory(seed.resolve("part"));
		Path fa = file(full, "a.bin", 200000), fb = file(full, "b.bin", 30000), fc = file(part, "c.bin", 200000);
		// Built before c.bin is damaged, so its piece hashes describe the intact content.
		Torrent tf = torrent(full, fa, fb), tp = torrent(part, fc);
		try (RandomAccessFile f = new RandomAccessFile(fc.toFile(), "rw")) {
			// Zeros bytes 100000 to 199999. With 16384-byte pieces, pieces 0 to 5 (98304 bytes)
			// stay valid, and 98304 / 200000 is about 49.2%, so "part" stops at 49%.
			f.seek(100000);
			f.write(new byte[100000]);
		}
		Config c = new Config();
		c.setAcceptorAddress(InetAddress.getLoopbackAddress());
		// Port 0 asks for a free port, which is released and then handed to the seeder.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		c.setAcceptorPort(port);
		c.setMseWaitBetweenReads(Duration.ofMillis(50));
		// Automatic shutdown is disabled so the seeder stays up through the test; the finally
		// block shuts it down.
		BtRuntime rt = BtRuntime.builder(c).disableLocalServiceDiscovery().disableAutomaticShutdown().build();
		for (Torrent t : new Torrent[] {tf, tp}) {
			// A one-file torrent's file lies in the storage folder itself.
			Bt.client(rt).storage(new FileSystemStorage(t == tf ? seed : part)).torrent(() -> t).build().startAsync();
		}
		try {
			TorrentDownloadItem it = download(tf);
			// Paused straight after it is added, before any bytes arrive.
			click(it, R.id.button_dl_pause);
			until(() -> text(row(it), R.id.ti_downloaded_size).equals("0 B (0%) - Paused"));
			assertEquals("Show files (2)", text(row(it), R.id.button_show_files));
			click(it, R.id.button_show_files);
			ListView files = (ListView) a.findViewById(R.id.torrent_files_list);
			assertEquals("a.bin", text(files.getChildAt(0), R.id.tf_name));
			// Gives the paused download time to move, so 0% shows that nothing came in.
			Thread.sleep(500);
			idle();
			assertEquals("0%", text(files.getChildAt(1), R.id.tf_progress));
			DownloadFacade.resume(it); // as the row's Resume does; the file rows follow live
			until(() -> text(files.getChildAt(0), R.id.tf_progress).equals("100%") && text(files.getChildAt(1), R.id.tf_progress).equals("100%"));
			assertTrue(it.isCompleted());
			a.onBackPressed();
			assertTrue(a.getCurrentSection() instanceof TorrentsFragment);
			// A torrent with several files lands in a subfolder named after it.
			assertArrayEquals(Files.readAllBytes(fa), Files.readAllBytes(dl.toPath().resolve("full/a.bin")));
			assertArrayEquals(Files.readAllBytes(fb), Files.readAllBytes(dl.toPath().resolve("full/b.bin")));
			assertTrue(DownloadFacade.getAllFinishedDownloads().stream().anyMatch(d -> d.getFileName().equals("full")));

			TorrentDownloadItem p = download(tp);
			until(() -> text(row(p), R.id.ti_downloaded_size).endsWith("(49%)"));
			// A torrent with one file puts the file directly in the download folder.
			assertTrue(new File(dl, "c.bin").exists());
			click(p, R.id.button_dl_cancel);
			yes(CancelDownloadDialog.class);
			// Cancelling deletes the partial file.
			until(() -> !new File(dl, "c.bin").exists());
			a.findViewById(R.id.fab).performClick(); // clears completed torrents
			idle();
			// indexOfValue returns a negative number once the item is no longer in the array.
			assertTrue(DownloadFacade.getTorrentsArray().indexOfValue(p) < 0);
			assertTrue(DownloadFacade.getTorrentsArray().indexOfValue(it) < 0);
			assertEquals(DownloadFacade.getTorrentsArray().size(), ((ListView) a.findViewById(R.id.torrents_list)).getChildCount());
		} finally {
			rt.shutdown();
		}
	}

	@Test
	public void torrentLinksAndATorrentFileThatAnswers404() throws Exception {
		// Both a magnet link and an http URL ending in .torrent before its query count as
		// torrents; a .zip does not.
		assertTrue(new LinkData("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567").isTorrent());
		assertTrue(new LinkData("http://h.org/d/x.torrent?k=1").isTorrent());
		assertFalse(new LinkData("http://h.org/d/x.zip").isTorrent());

		// Port 0 picks a free port; with no contexts registered, the server answers every request
		// with 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		try {
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
			TorrentDownloadItem it = download("http://127.0.0.1:" + server.getAddress().getPort() + "/x.torrent");
			until(it::isFailed);
			DownloadFacade.remove(a, it); // the other test counts on an empty list
		} finally {
			server.stop(0);
		}
	}

	private TorrentDownloadItem download(Torrent t) {
		// The magnet carries the info hash and an x.pe peer address pointing at the local seeder.
		return download("magnet:?xt=urn:btih:" + t.getTorrentId() + "&x.pe=127.0.0.1:" + port);
	}

	private TorrentDownloadItem download(String url) {
		// Switches to section 5 before the link is processed.
		a.onOptionsItemSelected(new RoboMenuItem(5));
		new LinkProcessor(url).process(a);
		idle();
		Fragment dialog = a.getSupportFragmentManager().findFragmentByTag(ConfirmTorrentDownloadDialog.class.getName());
		assertEquals(a.getString(R.string.conf_download_torrent), text(dialog.getView(), R.id.dialog_title));
		yes(ConfirmTorrentDownloadDialog.class);
		// Returns the first item whose url equals the one given.
		for (int i = 0; i < DownloadFacade.getTorrentsArray().size(); i++) {
			if (DownloadFacade.getTorrentsArray().valueAt(i).getUrl().equals(url)) {
				return DownloadFacade.getTorrentsArray().valueAt(i);
			}
		}
		throw new AssertionError("no download");
	}

	private void yes(Class<?> dialog) {
		idle();
		// dialog_button2 is the confirming button.
		a.getSupportFragmentManager().findFragmentByTag(dialog.getName()).getView().findViewById(R.id.dialog_button2).performClick();
		idle();
	}

	private View row(TorrentDownloadItem it) {
		idle();
		ListView list = (ListView) a.findViewById(R.id.torrents_list);
		// Child index is the adapter position minus the first visible one, so the row must be on
		// screen.
		return list.getChildAt(DownloadFacade.getTorrentsArray().indexOfValue(it) - list.getFirstVisiblePosition());
	}

	private void click(TorrentDownloadItem it, int id) {
		row(it).findViewById(id).performClick();
		idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Path file(Path dir, String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeded with the size, so the content is the same on every run.
		new Random(size).nextBytes(data);
		return Files.write(dir.resolve(name), data);
	}

	private static Torrent torrent(Path dir, Path... files) {
		return new MetadataService().fromByteArray(new TorrentBuilder().rootPath(dir).addFiles(files).pieceSize(16384).build());
	}

	private static void idle() {
		// Advances the main looper's clock by 50 ms and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 600 rounds of a 50 ms sleep plus 50 ms of looper time; the last check is repeated
		// so a timeout fails the assertion.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
