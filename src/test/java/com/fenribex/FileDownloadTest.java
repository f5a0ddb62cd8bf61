/*
 * Robolectric tests of the download flow against a local HTTP server. Links go to the link
 * processor and downloads run on background threads, while the test polls and drains the main
 * looper. Results are checked in the downloads list, the explorer pages, the saved files and
 * listener events. Response bodies are generated from the file name, so a saved file can be
 * compared byte for byte with what was served. Files named slow… pause after 32 KB until released
 * is set, which keeps them in flight long enough to pause or cancel. Range requests are recorded
 * to show that a resume asked for the rest.
 */
package com.fenribex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.master.downloader.allfiles.download.R;
import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadListener;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.link.LinkProcessor;
import com.fenribex.misc.FileCategories;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.storage.Storage;
import com.fenribex.util.FileUtils;
import com.fenribex.util.Utils;
import com.fenribex.view.dialogs.CancelDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;
import com.fenribex.view.fragments.DownloadsExplorerAllContentFragment;
import com.fenribex.view.fragments.DownloadsExplorerMoviesContentFragment;
import com.fenribex.view.fragments.DownloadsExplorerMusicContentFragment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
	private MainActivity a;
	private HttpServer server;
	/**
	 * Filled from server handler threads, hence a copy-on-write list.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<>();
	/**
	 * Read by server threads while they wait; volatile makes the test thread's write visible to
	 * them.
	 */
	private volatile boolean released;

	@Before
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		DownloadFacade.getFilesArray().clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool lets several responses stream at once, such as two slow files held at the
		// same time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
	}

	@After
	public void stop() {
		released = true;
		server.stop(0);
	}

	/** Slow files stop after 32 KB until released; a Range "bytes=N-" gets the rest. */
	private void serve(HttpExchange ex) throws IOException {
		// The path without its leading slash is the name the body is built from.
		String name = ex.getRequestURI().getPath().substring(1);
		if (name.equals("error")) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		byte[] b = body(name);
		String range = ex.getRequestHeaders().getFirst("Range");
		// Strips every non-digit, so "bytes=32768-" becomes 32768; with no header the body starts
		// at 0.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		if (range != null) {
			ranges.add(range);
		}
		// 206 for a partial body, whose length is the remaining bytes: 400000 - 32768 = 367232.
		ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = from; i < b.length; i += 4096) {
				// From a start of 0, exactly eight 4096-byte chunks (32768 bytes) go out before a
				// slow file waits.
				while (name.startsWith("slow") && i >= 32768 && !released) {
					Thread.sleep(10);
				}
				// The last chunk is shorter when the length is not a multiple of 4096.
				out.write(b, i, Math.min(4096, b.length - i));
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// the client went away
		}
	}

	private static byte[] body(String name) {
		// Slow files are 400000 bytes and others 50000 plus the name length, so a.bin is 50005
		// bytes.
		byte[] b = new byte[name.startsWith("slow") ? 400000 : 50000 + name.length()];
		for (int i = 0; i < b.length; i++) {
			// Each byte depends on its position, so a missing or shifted range changes the
			// content.
			b[i] = (byte) (i * 31 + name.length());
		}
		return b;
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 3000 times, 10 ms apart (about 30 s), draining the looper each round; the
		// final assert fails the test on timeout.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertTrue(done.getAsBoolean());
	}

	private FileDownloadItem item(int i) {
		return (FileDownloadItem) DownloadFacade.getFilesArray().valueAt(i);
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.active_downloads_list);
	}

	private String rowText(int position, int id) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so no layout
		// pass is needed.
		return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
	}

	private void click(int position, int button) {
		list().getAdapter().getView(position, null, list()).findViewById(button).performClick();
		idle();
	}

	private DialogFragment dialog(Class<?> type) {
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(type.getName());
	}

	private void yes(Class<?> type) {
		// button2 is the confirming button in these dialogs.
		dialog(type).getView().findViewById(R.id.dialog_button2).performClick();
		idle();
	}

	private void assertDownloaded(FileDownloadItem item, String name) throws IOException {
		assertArrayEquals(body(name), Files.readAllBytes(item.getFile().toPath()));
	}

	@Test
	public void confirmedFilesLandInTheFolderAndClearCompletedEmptiesTheList() throws Exception {
		for (String name : new String[] {"a.bin", "b.mp3"}) {
			// Without skipConfirmation, each link first shows a confirm dialog whose message is
			// the file name.
			new LinkProcessor(url(name)).process(a);
			idle();
			assertEquals(name, ((TextView) dialog(ConfirmTorrentDownloadDialog.class).getView().findViewById(R.id.dialog_message)).getText().toString());
			yes(ConfirmTorrentDownloadDialog.class);
		}
		// Waits for both downloads to finish on their background threads.
		await(() -> DownloadFacade.getFilesArray().size() == 2 && item(0).isCompleted() && item(1).isCompleted());
		assertEquals(Storage.INSTANCE.getBaseDownloadsDir(), item(0).getFile().getParentFile());
		assertDownloaded(item(0), "a.bin");
		assertDownloaded(item(1), "b.mp3");
		a.onOptionsItemSelected(new RoboMenuItem(4));
		idle();
		// Both finished rows are still listed until completed downloads are cleared.
		assertEquals(2, list().getCount());
		assertEquals("b.mp3", rowText(1, R.id.ti_title));
		// The description shows the host the file came from.
		assertEquals("127.0.0.1", rowText(1, R.id.ti_description));
		click(1, R.id.button_dl_open);
		// Open starts an activity whose data path ends in the saved file's name.
		assertTrue(shadowOf(a).getNextStartedActivity().getData().getPath().endsWith("/b.mp3"));
		click(1, R.id.button_dl_open_location);
		String dir = Storage.INSTANCE.getBaseDownloadsDirPath();
		// Waits until the current-directory label shows the downloads folder.
		await(() -> ((TextView) a.findViewById(R.id.files_current_dir)).getText().toString().equals(dir));
		a.onOptionsItemSelected(new RoboMenuItem(4));
		idle();
		a.findViewById(R.id.fab).performClick();
		idle();
		// The floating button here clears completed downloads, which empties the list.
		assertEquals(0, list().getCount());
	}

	@Test
	public void pauseThenResumeCompletesAndCancelAsksThenRemoves() throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(4));
		// skipConfirmation starts the download directly, without the dialog.
		new LinkProcessor(url("slow1.bin")).skipConfirmation().process(a);
		new LinkProcessor(url("slow2.bin")).skipConfirmation().process(a);
		idle();
		FileDownloadItem x = item(0);
		FileDownloadItem y = item(1);
		// Both have received the first 32 KB and are now held by the server.
		await(() -> x.getBytesDownloaded() >= 32768 && y.getBytesDownloaded() >= 32768);
		click(0, R.id.button_dl_pause);
		assertTrue(rowText(0, R.id.ti_downloaded_size).endsWith("Paused"));
		click(1, R.id.button_dl_cancel);
		yes(CancelDownloadDialog.class);
		// Released only after pause and cancel, so both were still in flight when the buttons were
		// pressed.
		released = true;
		await(() -> !y.getFile().exists() && list().getCount() == 1);
		// x stopped short of its 400000 bytes when paused.
		assertTrue(y.isCancelled() && x.isPaused() && x.getFile().length() < 400000);
		click(0, R.id.button_dl_resume);
		await(x::isCompleted);
		assertDownloaded(x, "slow1.bin");
		// A Range header was sent, so the resume asked only for the remaining bytes.
		assertFalse(ranges.isEmpty());
	}

	@Test
	public void finishedDownloadsShowByCategoryNewestFirstAndRefreshOnCompletion() throws Exception {
		for (String name : new String[] {"old.mp3", "app.apk", "new.mp3"}) {
			// recordFinished adds finished entries directly, with no transfer.
			DownloadFacade.recordFinished(new FileDownloadItem(url(name)), 10);
		}
		a.onOptionsItemSelected(new RoboMenuItem(3));
		idle();
		((ViewPager) a.findViewById(R.id.download_explorer_pager)).setCurrentItem(2);
		idle();
		// Music lists only the mp3 files, newest first.
		assertEquals(Arrays.asList("new.mp3", "old.mp3"), names(DownloadsExplorerMusicContentFragment.class));
		assertEquals(View.VISIBLE, page(DownloadsExplorerMoviesContentFragment.class).getView()
				.findViewById(R.id.download_explorer_content_placeholder).getVisibility());
		new LinkProcessor(url("live.mkv")).skipConfirmation().process(a);
		// A live download appears at the top of All once it is done, and under Movies as the only
		// mkv.
		await(() -> names(DownloadsExplorerAllContentFragment.class).equals(Arrays.asList("live.mkv", "new.mp3", "app.apk", "old.mp3")));
		assertEquals(Arrays.asList("live.mkv"), names(DownloadsExplorerMoviesContentFragment.class));
		row(DownloadsExplorerAllContentFragment.class, 0).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getData().getPath().endsWith("/live.mkv"));

		a.onOptionsItemSelected(new RoboMenuItem(4));
		idle();
		// Returning to downloads after a finished download shows the rate-app dialog.
		assertNotNull(dialog(RateAppEventListener.RateAppDialog.class));
		DownloadFacade.recordFinished(new FileDownloadItem(url("z.mp3")), 10);
		a.onOptionsItemSelected(new RoboMenuItem(3));
		idle();
		// z.mp3, finished while the explorer was away, is at the top of music on return.
		assertEquals("z.mp3", names(DownloadsExplorerMusicContentFragment.class).get(0));
	}

	private Fragment page(Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Exact class match, so a subclass of the requested type is not returned.
			if (f.getClass() == type) {
				return f;
			}
		}
		return null;
	}

	private RecyclerView rows(Class<?> type) {
		return (RecyclerView) page(type).getView().findViewById(R.id.download_explorer_content_list);
	}

	private View row(Class<?> type, int position) {
		RecyclerView.Adapter adapter = rows(type).getAdapter();
		// Creates and binds a holder by hand, so any position can be read without scrolling.
		RecyclerView.ViewHolder row = adapter.createViewHolder(rows(type), 0);
		adapter.bindViewHolder(row, position);
		return row.itemView;
	}

	private List<String> names(Class<?> type) {
		List<String> names = new ArrayList<>();
		// A hidden list (placeholder shown) yields no names; visibility is checked again each
		// round.
		for (int i = 0; rows(type).getVisibility() == View.VISIBLE && i < rows(type).getAdapter().getItemCount(); i++) {
			names.add(((TextView) row(type, i).findViewById(R.id.dei_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void serverErrorEndsInError() throws Exception {
		List<DownloadChangeEvent.Type> events = new CopyOnWriteArrayList<>();
		DownloadFacade.addDownloadListener(new DownloadListener("test") {
			@Override
			public void onDownloadChage(DownloadChangeEvent event) {
				events.add(event.getType());
			}
		});
		// For "error" the server answers 500 with no body.
		new LinkProcessor(url("error")).skipConfirmation().process(a);
		// Both the item's failed state and an ERROR event on the listener must be seen.
		await(() -> item(0).isFailed() && events.contains(DownloadChangeEvent.Type.ERROR));
		// Removed by its name so later tests do not collect its events.
		DownloadFacade.removeDownloadListener("test");
	}

	@Test
	public void sizesAndCategories() {
		// Units switch at 1024. 1048575 bytes is 1023.999 KB, shown as 1023.9, so the value is cut
		// off rather than rounded up.
		assertEquals("1023 B", Utils.formatSize(a, 1023));
		assertEquals("1.0 KB", Utils.formatSize(a, 1024));
		assertEquals("1023.9 KB", Utils.formatSize(a, 1048575));
		assertEquals("1.0 MB", Utils.formatSize(a, 1048576));
		// 1536 / 1024 = 1.5.
		assertEquals("1.5 KB/s", Utils.formatSpeed(1536));
		// Extensions match regardless of case, and a name with no extension falls under OTHER.
		assertEquals(FileCategories.MUSIC, FileCategories.getCategory(FileUtils.getExtension("Song.MP3")));
		assertEquals(FileCategories.APPS_GAMES, FileCategories.getCategory(FileUtils.getExtension("x.apk")));
		assertEquals(FileCategories.MOVIES, FileCategories.getCategory(FileUtils.getExtension("m.mkv")));
		assertEquals(FileCategories.OTHER, FileCategories.getCategory(FileUtils.getExtension("notes")));
	}
}
