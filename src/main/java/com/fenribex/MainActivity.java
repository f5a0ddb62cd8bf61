/*
 * Shows one section at a time in the container and keeps the open browser tabs apart from the
 * other sections. Non-tab sections are made on first use by number, cached in a map and reused.
 * show swaps the container's fragment at once, and the section then calls back onSectionAttached
 * and onSectionAttachedAfterActivityCreated, which set currentSection, the header's toolbar, the
 * banner and the header's visibility. Tabs live in their own list of at most five, and currentTab
 * is the one that Back and menu item 1 return to. Storage is initialised only once the storage
 * permission is granted, either here at creation or in the permission result callback.
 */
package com.fenribex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.base.Section;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.sections.torrents.TorrentFilesSection;
import com.fenribex.common.view.toolbar.AppToolbar;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadType;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.storage.Storage;
import com.fenribex.util.PermissionsFacade;
import com.fenribex.view.fragments.ActiveDownloadsFragment;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.fragments.DirectoryChooserFragment;
import com.fenribex.view.fragments.DownloadsExplorerFragment;
import com.fenribex.view.fragments.FavoritesFragment;
import com.fenribex.view.fragments.FileListFragment;
import com.fenribex.view.fragments.HistoryFragment;
import com.fenribex.view.fragments.SettingsFragment;
import com.fenribex.view.fragments.TabsFragment;
import com.fenribex.view.fragments.TorrentFilesFragment;
import com.fenribex.view.fragments.TorrentsFragment;

/**
 * Hosts the sections: the current one fills the content area under a header holding its toolbar.
 * Sections are reached from the options menu; browser tabs are kept here.
 */
public class MainActivity extends AppCompatActivity implements TopAppSectionsSupport {
	/**
	 * Caps browserTabs: once five tabs exist, addNewBrowserTab returns null and
	 * TopAppSectionManager opens the URL in the current tab instead.
	 */
	private static final int MAX_BROWSER_TABS = 5;
	/**
	 * Section numbers in the order the menu shows them.
	 */
	private static final int[] MENU_SECTIONS = {1, 9, 2, 11, 3, 4, 5, 6, 7};

	/**
	 * Keyed by section number (2 to 11), filled by getSection; each instance is kept for the
	 * activity's life, so a section keeps its state between visits.
	 */
	private final Map<Integer, Section> sections = new HashMap<>();
	/**
	 * Open tabs in creation order; closeBrowserTab adds a fresh tab whenever this list becomes
	 * empty.
	 */
	private final List<BrowserFragment> browserTabs = new ArrayList<>();
	/**
	 * Null only for the moment between closing the last tab and adding its replacement in
	 * closeBrowserTab.
	 */
	private BrowserFragment currentTab;
	/**
	 * Only grows, so numbers are never reused: with tabs 1, 2 and 3, closing 3 and adding again
	 * gives tab 4.
	 */
	private int lastTabNumber;
	/**
	 * Set by show before its transaction and again by onSectionAttached from the fragment side.
	 */
	private Section currentSection;
	private AppToolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toolbar = (AppToolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The bar's own title is hidden because each section's toolbar shows the section title
		// itself.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Without the permission Storage is left alone here; onRequestPermissionsResult
		// initialises it once the user grants it.
		if (PermissionsFacade.isStoragePermissionsGranted(this)) {
			Storage.INSTANCE.init(this);
		} else {
			PermissionsFacade.requestStoragePermissions(this);
		}
		// The first tab is both shown and made current, so currentSection and currentTab are set
		// before any menu choice or Back press.
		addNewBrowserTab("BrowserFragment.START_PAGE", true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission is checked again rather than read from grantResults, so any request code
		// leads to the same check.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (PermissionsFacade.isStoragePermissionsGranted(this)) {
			Storage.INSTANCE.init(this);
			// The section's view is made again, which takes its dimmer away.
			Fragment fragment = (Fragment) currentSection;
			// commitNowAllowingStateLoss runs each transaction at once and does not throw after
			// the state is saved, so the detach is done before the attach starts.
			getSupportFragmentManager().beginTransaction().detach(fragment).commitNowAllowingStateLoss();
			getSupportFragmentManager().beginTransaction().attach(fragment).commitNowAllowingStateLoss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's id is a section number, its order is its place in MENU_SECTIONS and its
		// title is looked up by section number: for i = 1 the item has id 9, order 1 and title
		// titles[9].
		String[] titles = getResources().getStringArray(R.array.section_titles);
		for (int i = 0; i < MENU_SECTIONS.length; i++) {
			menu.add(Menu.NONE, MENU_SECTIONS[i], i, titles[MENU_SECTIONS[i]]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 is the browser: the current tab is shown with no new URL.
		if (item.getItemId() == 1) {
			showBrowserTab(null);
		} else if (item.getItemId() > 1 && item.getItemId() <= 11) {
			Section section = getSection(item.getItemId());
			// Files chosen from the menu starts again at the download folder.
			if (section instanceof FileListSection && section != currentSection) {
				((FileListSection) section).reset();
			}
			showSection(item.getItemId());
		} else {
			// Any other id, such as the home button, gets the default handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back goes first to the section itself; if it handled the press, nothing more happens.
		if (currentSection instanceof TopAppSection && ((TopAppSection) currentSection).back()) {
			return;
		}
		// Any section other than the current tab goes back to that tab, and only on the current
		// tab does the activity's default Back run.
		if (currentSection != currentTab) {
			show(currentTab);
		} else {
			super.onBackPressed();
		}
	}

	private Section getSection(int number) {
		// A section is created and initialised once, with an empty Bundle, before it is cached; an
		// unknown number throws in newSection before anything is stored.
		Section section = sections.get(number);
		if (section == null) {
			section = newSection(number);
			section.initialize(new Bundle());
			sections.put(number, section);
		}
		return section;
	}

	/**
	 * Number 1 has no case because onOptionsItemSelected treats it as the browser before
	 * getSection is reached; any other missing number throws IllegalArgumentException.
	 */
	private static Section newSection(int number) {
		switch (number) {
			case 2: return new FavoritesFragment();
			case 3: return new DownloadsExplorerFragment();
			case 4: return new ActiveDownloadsFragment();
			case 5: return new TorrentsFragment();
			case 6: return new FileListFragment();
			case 7: return new SettingsFragment();
			case 8: return new TorrentFilesFragment();
			case 9: return new TabsFragment();
			case 10: return new DirectoryChooserFragment();
			case 11: return new HistoryFragment();
			default: throw new IllegalArgumentException("No section " + number);
		}
	}

	public Section getCurrentSection() {
		return currentSection;
	}

	public Section showSection(int number) {
		Section section = getSection(number);
		// The tab list is given the current tab's number before it is shown, which needs
		// currentTab to be set.
		if (section instanceof BrowserTabsSection) {
			((BrowserTabsSection) section).setCurrentTabNumber(currentTab.getTabNumber());
		}
		show(section);
		// Returned so callers such as openFolder can act on the section right after it is shown.
		return section;
	}

	private void show(Section section) {
		// Showing the section already current does nothing, so choosing it again does not recreate
		// its fragment.
		if (section != currentSection) {
			currentSection = section;
			// The commit runs at once, so the fragment is in place when show returns; openFolder
			// relies on this.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, (Fragment) section, section.getCustomTag())
					.commitNowAllowingStateLoss();
		}
	}

	public void onSectionAttached(Section section) {
		currentSection = section;
	}

	public void onSectionAttachedAfterActivityCreated(Section section) {
		// setSection must come first because it sets the flag that showProgressBar checks; for
		// sections other than tabs, the bar then shows only when hasProgressBar is true.
		toolbar.setSection(section.getToolbar(), section.getPrimaryColor(), section.hasProgressBar());
		// A browser tab on its start page shows no load progress.
		toolbar.showProgressBar(!(section instanceof BrowserTab) || ((BrowserTab) section).getUrl() != null);
		findViewById(R.id.banner).setVisibility(section.isBannerEnabled() ? View.VISIBLE : View.GONE);
		// The header is shown again, undoing any hiding that showHideHeaderOnScroll did for the
		// previous section's list.
		findViewById(R.id.header).setVisibility(View.VISIBLE);
	}

	public AppToolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Hides the header while a list is scrolled past its first row.
	 */
	public void showHideHeaderOnScroll(View rootView, View firstChild, int firstVisibleItem, AbsListView list) {
		// For example, firstVisibleItem 0 shows the header and 3 hides it.
		findViewById(R.id.header).setVisibility(firstVisibleItem > 0 ? View.GONE : View.VISIBLE);
	}

	public void showSettingsSection() {
		// Section 7 is SettingsFragment, 10 is DirectoryChooserFragment and 5 is TorrentsFragment.
		showSection(7);
	}

	public void showDirectoryChooserSection() {
		showSection(10);
	}

	public void showTorrentsSection() {
		showSection(5);
	}

	public void showTorrentFilesSection(TorrentDownloadItem item) {
		// Section 8 gets the item's id before it is shown; show is used directly because no tab
		// number is needed.
		TorrentFilesSection section = (TorrentFilesSection) getSection(8);
		section.setTorrentDownloadItemId(item.getItemId());
		show(section);
	}

	/**
	 * Shows the file list at the given folder.
	 */
	public void openFolder(File dir) {
		// Section 6 is FileListFragment; it is attached by the time showSection returns, so the
		// folder can be opened at once.
		FileListSection section = (FileListSection) showSection(6);
		section.openFolder(dir);
	}

	public void clearCompleted(boolean torrents) {
		// Only completed items leave the in-memory list of that type; the finished_downloads table
		// keeps its rows.
		DownloadFacade.clearCompleted(torrents ? DownloadType.TORRENT : DownloadType.FILE);
	}

	public boolean canAddNewBrowserTab() {
		return browserTabs.size() < MAX_BROWSER_TABS;
	}

	@Override
	public BrowserTab addNewBrowserTab(String url, boolean show) {
		// Returns null when five tabs are open, so callers must check the result.
		if (!canAddNewBrowserTab()) {
			return null;
		}
		BrowserFragment tab = new BrowserFragment();
		tab.initialize(new Bundle());
		// The tab is initialised, numbered and opened at the URL before it joins the list.
		tab.setTabNumber(++lastTabNumber);
		tab.open(url);
		browserTabs.add(tab);
		// A tab added without being shown becomes current only when there is none, as for the
		// replacement tab in closeBrowserTab.
		if (show || currentTab == null) {
			currentTab = tab;
		}
		if (show) {
			show(tab);
		}
		return tab;
	}

	@Override
	public BrowserTab showBrowserTab(String url) {
		// Called with null (menu item 1), it only shows the current tab; otherwise the tab also
		// loads the URL.
		show(currentTab);
		if (url != null) {
			currentTab.open(url);
		}
		return currentTab;
	}

	public List<BrowserFragment> getBrowserTabs() {
		return browserTabs;
	}

	public BrowserFragment getCurrentBrowserTab() {
		return currentTab;
	}

	public void showBrowserTab(int tabNumber) {
		// Tab numbers are unique, so at most one tab matches; an unknown number changes nothing.
		for (BrowserFragment tab : browserTabs) {
			if (tab.getTabNumber() == tabNumber) {
				currentTab = tab;
				show(tab);
			}
		}
	}

	/**
	 * Closes a tab that is not showing; closing the last one leaves a new tab at the start page.
	 */
	public void closeBrowserTab(int tabNumber) {
		// The loop runs over a copy because removing from the list being iterated would throw
		// ConcurrentModificationException.
		for (BrowserFragment tab : new ArrayList<>(browserTabs)) {
			if (tab.getTabNumber() == tabNumber) {
				browserTabs.remove(tab);
			}
		}
		if (browserTabs.isEmpty()) {
			// currentTab is cleared first so that the new tab, added without being shown, becomes
			// current.
			currentTab = null;
			addNewBrowserTab("BrowserFragment.START_PAGE", false);
		} else if (!browserTabs.contains(currentTab)) {
			// If the closed tab was current, the last tab in the list takes its place: with tabs
			// 1, 2 and 4 and tab 4 closed, tab 2 becomes current.
			currentTab = browserTabs.get(browserTabs.size() - 1);
		}
	}

	public void clearCache() {
		for (BrowserFragment tab : browserTabs) {
			// Only tabs whose WebView exists are cleared.
			if (tab.containsWebView()) {
				tab.clearCache();
			}
		}
	}

	@Override
	public HistorySection getHistorySection() {
		// Null unless the history section is the one showing.
		return currentSection instanceof HistorySection ? (HistorySection) currentSection : null;
	}
}
