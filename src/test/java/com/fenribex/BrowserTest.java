/*
 * Robolectric tests that drive the main activity's browser tab through its toolbar, web view
 * callbacks, context menu, tabs section and activity results, then check addresses, history,
 * favorites, toasts and tab counts. No real engine produces web view events: helpers call the
 * shadow web view's recorded clients directly, then drain the main looper so posted work runs.
 * Each test starts from a freshly built activity with storage write permission granted. Link menu
 * actions are completed by posting the message the link handler receives. A local HTTP server
 * confirms that saving a link really sends a request.
 */
package com.fenribex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.fenribex.download.core.WebHistory;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.toolbar.BrowserToolbar;
import com.fenribex.web.MainWebView;
import com.master.downloader.allfiles.download.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private MainActivity a;

	@Before
	public void start() {
		// Granted before the activity is built, so the permission is already in place when it is
		// created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void idle() {
		// Runs every task queued on the main looper, so posted UI updates and handler messages
		// finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BrowserToolbar bar() {
		return (BrowserToolbar) a.getCurrentBrowserTab().getToolbar();
	}

	private MainWebView web() {
		// Looked up in the current tab's view on each call, so after a tab switch it returns the
		// new tab's web view.
		return (MainWebView) a.getCurrentBrowserTab().getView().findViewById(R.id.webPage);
	}

	private ShadowWebView sweb() {
		return shadowOf(web());
	}

	private String type(String text) {
		// Child 0 of the toolbar is the address field; IME_ACTION_GO submits it as the keyboard's
		// Go key would.
		EditText address = (EditText) bar().getChildAt(0);
		address.setText(text);
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
		// Returns the URL the web view was asked to load, which shows how the typed text became an
		// address.
		return web().getUrl();
	}

	/**
	 * Replays start, title and finish in the order a real load delivers them, so the title lands
	 * while the page is current.
	 */
	private void finish(String title) {
		String url = web().getUrl();
		sweb().getWebViewClient().onPageStarted(web(), url, null);
		sweb().getWebChromeClient().onReceivedTitle(web(), title);
		sweb().getWebViewClient().onPageFinished(web(), url);
		idle();
	}

	private String address() {
		return ((EditText) bar().getChildAt(0)).getText().toString();
	}

	private ListAdapter list(BrowserFragment f, int id) {
		// The list views carry header views, so the data adapter sits wrapped inside a
		// HeaderViewListAdapter.
		return ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(id)).getAdapter()).getWrappedAdapter();
	}

	private void section(int n) {
		// Picks a section through the options menu using only an item id.
		a.onOptionsItemSelected(new RoboMenuItem(n));
		idle();
	}

	@Test
	public void browseAndBackToStartPage() {
		assertEquals("http://example.com:8080/a?b=1", type(" example.com:8080/a?b=1 "));
		assertEquals("https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=cute%20cats", type("cute cats"));
		type("http://site.test/");
		finish("Site");
		assertEquals("http://site.test/", address());
		// One finished page counts as one history entry.
		assertEquals(1, BrowsingHistoryManager.INSTANCE.getBrowsingHistoryCount());
		// stop: the web view then reports the page finished, which leaves it reloadable
		sweb().getWebViewClient().onPageStarted(web(), "http://site.test/", null);
		// Child 3 is the reload/stop button: it reads Stop during a load and is an enabled Reload
		// again once onPageFinished arrives after the click.
		Button reloadStop = (Button) bar().getChildAt(3);
		assertEquals("Stop", reloadStop.getText().toString());
		reloadStop.performClick();
		sweb().getWebViewClient().onPageFinished(web(), "http://site.test/");
		assertEquals("Reload", reloadStop.getText().toString());
		assertTrue(reloadStop.isEnabled());

		BrowserFragment tab = a.getCurrentBrowserTab();
		// Back from a loaded page stays in the same tab but shows its start page: recent sites
		// visible and an empty address field.
		a.onBackPressed();
		idle();
		assertSame(tab, a.getCurrentSection());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.recent_sites_list).getVisibility());
		assertEquals("", address());
		ListAdapter sites = list(tab, R.id.recent_sites_list);
		assertEquals(1, sites.getCount());
		assertEquals("Site", ((WebHistory) sites.getItem(0)).getTitle());
		// Clicking a recent-site row loads its URL again.
		sites.getView(0, null, null).performClick();
		assertEquals("http://site.test/", web().getUrl());
	}

	@Test
	public void redirectCountsUnderRequestedSiteAndTorrentLinksAreNotLoaded() {
		type("http://a.test/");
		// The redirect is reported mid-load through the WebResourceRequest overload; false lets
		// the web view follow it.
		sweb().getWebViewClient().onPageStarted(web(), "http://a.test/", null);
		assertFalse(sweb().getWebViewClient().shouldOverrideUrlLoading(web(), new Request("https://b.test/")));
		sweb().getWebViewClient().onPageFinished(web(), "https://b.test/");
		idle();
		assertEquals("https://b.test/", address());
		// History keeps the requested a.test, while the address bar shows the redirect target
		// b.test.
		assertEquals("http://a.test/", ((WebHistory) list(a.getCurrentBrowserTab(), R.id.recent_sites_list).getItem(0)).getUrl());
		// A .torrent link is intercepted (true) and the web view stays on the previous URL.
		assertTrue(sweb().getWebViewClient().shouldOverrideUrlLoading(web(), "http://b.test/x.torrent"));
		assertEquals("http://a.test/", web().getUrl());
	}

	@Test
	public void linkMenu() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port; the handler counts hits and answers with a
		// two-byte body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits.incrementAndGet();
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		type("http://site.test/");
		finish("Site");
		// Sets the hit test result the context menu reads, carrying the link URL.
		sweb().setHitTestResult(ShadowWebView.createHitTestResult(7, "http://x.test/y"));
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		web().createContextMenu(menu);
		// Four link items are built, and opening in a new tab is enabled while there is room for
		// another tab.
		assertEquals(4, menu.size());
		assertTrue(menu.findItem(R.id.cm_open_link_in_new_tab).isEnabled());

		BrowserFragment tab = a.getCurrentBrowserTab();
		link(tab, R.id.cm_copy_link, "http://x.test/y");
		ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://x.test/y", cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
		link(tab, R.id.cm_open_link, "http://x.test/y");
		assertEquals("http://x.test/y", web().getUrl());
		link(tab, R.id.cm_open_link_in_new_tab, "http://x.test/z");
		// A new tab is added and made current, so web() now refers to the new tab's view.
		assertEquals(2, a.getBrowserTabs().size());
		assertNotSame(tab, a.getCurrentBrowserTab());
		assertEquals("http://x.test/z", web().getUrl());

		String file = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
		link(a.getCurrentBrowserTab(), R.id.cm_save_link, file);
		// The save runs off the main thread, so this polls up to 100 times, 100 ms apart (about 10
		// s), draining the looper each round until the server sees a request.
		for (int i = 0; i < 100 && hits.get() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		server.stop(0);
		assertTrue(hits.get() > 0);

		// Fills tabs up to the activity's limit, after which the new-tab menu item must be
		// disabled.
		while (a.canAddNewBrowserTab()) {
			a.addNewBrowserTab("http://x.test/", true);
		}
		idle();
		sweb().setHitTestResult(ShadowWebView.createHitTestResult(7, "http://x.test/y"));
		menu = new ContextMenuBuilder(a);
		web().createContextMenu(menu);
		assertFalse(menu.findItem(R.id.cm_open_link_in_new_tab).isEnabled());
	}

	/**
	 * Plays the web view's part in requestFocusNodeHref: the link handler gets the link.
	 */
	private void link(BrowserFragment tab, int item, String url) throws Exception {
		assertTrue(tab.onContextItemSelected(new RoboMenuItem(item)));
		// linkHandler is private, so it is reached by reflection.
		Field f = BrowserFragment.class.getDeclaredField("linkHandler");
		f.setAccessible(true);
		// what is 100 and arg1 the chosen menu item; the URL goes into the data bundle under
		// "url".
		Message m = ((Handler) f.get(tab)).obtainMessage(100, item, 0);
		m.getData().putString("url", url);
		m.sendToTarget();
		idle();
	}

	@Test
	public void addToFavorites() {
		type("http://fav.test/");
		finish("Fav");
		// Child 4 is the favorites button; adding the same page a second time gives a different
		// toast.
		Button fav = (Button) bar().getChildAt(4);
		assertTrue(fav.isEnabled());
		fav.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		fav.performClick();
		assertEquals("Already in favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabs() {
		// This section shows the tabs list; its floating button adds a tab and switches to it.
		section(9);
		View fab = ((Fragment) a.getCurrentSection()).getView().findViewById(R.id.fab);
		assertNotNull(((ImageView) fab).getDrawable());
		fab.performClick();
		idle();
		assertEquals(2, a.getBrowserTabs().size());
		assertSame(a.getBrowserTabs().get(1), a.getCurrentSection());
		section(9);
		ListView lv = (ListView) ((Fragment) a.getCurrentSection()).getView().findViewById(R.id.tabs_list);
		ListAdapter tabs = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, tabs.getCount());
		tabs.getView(0, null, lv).performClick();
		idle();
		assertSame(a.getBrowserTabs().get(0), a.getCurrentSection());
		section(9);
		// Closing row 1 removes that tab from both the activity and the adapter.
		tabs.getView(1, null, lv).findViewById(R.id.tab_close).performClick();
		assertEquals(1, a.getBrowserTabs().size());
		assertEquals(1, tabs.getCount());
		// Four more adds take one tab to five; the button is then hidden, so five is the limit
		// here.
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, fab.getVisibility());
			fab.performClick();
			section(9);
		}
		assertEquals(5, a.getBrowserTabs().size());
		assertEquals(View.GONE, fab.getVisibility());
	}

	@Test
	public void voiceInputLoadsFirstPhrase() {
		bar().getChildAt(5).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("android.speech.action.RECOGNIZE_SPEECH", r.intent.getAction());
		Intent data = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList("example.org", "x")));
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
		idle();
		assertEquals("http://example.org", web().getUrl());
	}

	@Test
	public void fileUpload() {
		Uri[][] got = {null};
		ValueCallback<Uri[]> cb = v -> got[0] = v;
		Uri file = Uri.parse("content://files/1");
		// onShowFileChooser takes the callback and returns true; the picked content URI comes back
		// as a one-element array.
		assertTrue(sweb().getWebChromeClient().onShowFileChooser(web(), cb, null));
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[]{file}, got[0]);
		// Set to a non-null value so the check below proves a cancelled pick calls back with null.
		got[0] = new Uri[0];
		sweb().getWebChromeClient().onShowFileChooser(web(), cb, null);
		r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}

	/**
	 * Minimal WebResourceRequest for a main-frame GET marked as a redirect, so the controller sees
	 * isRedirect() as true.
	 */
	private static class Request implements WebResourceRequest {
		private final String url;

		Request(String url) {
			this.url = url;
		}

		public Uri getUrl() {
			return Uri.parse(url);
		}

		public boolean isForMainFrame() {
			return true;
		}

		public boolean isRedirect() {
			return true;
		}

		public boolean hasGesture() {
			return false;
		}

		public String getMethod() {
			return "GET";
		}

		public Map<String, String> getRequestHeaders() {
			return null;
		}
	}
}
