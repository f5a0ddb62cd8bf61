/*
 * Runs one browser tab that switches between a start page of recent sites and a web view. Typed
 * text goes through load, which turns it into a URL or a search query. The web view reports back
 * through MyBrowserController, which keeps loadedUrl, requestedUrl and the redirect map
 * requestedUrls up to date, then the address bar, the refresh spinner and history. A finished page
 * is saved by saveVisitedPage and marked for a thumbnail, which ScreenShotRunner draws on the UI
 * thread. Most methods need onCreateView to have run first, since it creates webView and
 * recentSitesList.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.browser.BrowserTab;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.core.WebHistory;
import com.fenribex.favorites.FavoriteSitesManager;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.link.LinkData;
import com.fenribex.link.LinkProcessor;
import com.fenribex.util.BitmapUtils;
import com.fenribex.util.Logger;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;
import com.fenribex.util.WebUtils;
import com.fenribex.view.adapters.RecentSitesAdapter;
import com.fenribex.view.toolbar.BrowserToolbar;
import com.fenribex.view.toolbar.adapter.BrowserToolbarAdapter;
import com.fenribex.web.CurrentUrlHandler;
import com.fenribex.web.MainWebView;
import com.fenribex.web.WebClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BrowserFragment extends BaseFragment implements BrowserTab {
    /**
     * URL of the last finished page. onPageStarted sets it to null, so it stays null while a page
     * is loading.
     */
    String loadedUrl;
    /**
     * URL the current load started with. onNavigate moves it along redirects, and getCurrentUrl
     * falls back to it when it has no URL from the web view.
     */
    String requestedUrl;
    /**
     * Time in milliseconds of the last getScreenShot call, returned as text by
     * getScreenShotTimestamp.
     */
    long screenShotTime;
    CurrentUrlHandler urlHandler = new CurrentUrlHandler();
    MainWebView webView;
    ListView recentSitesList;
    boolean loadedFromHistory;
    /**
     * Pending file-chooser callback for request code 1. At most one is held at a time.
     */
    ValueCallback uploadCallback;
    /**
     * Maps a redirect target to the URL first requested in its chain, keeping up to three entries.
     * For example, a redirecting to b stores b→a, and b redirecting to c looks up b's origin a and
     * stores c→a.
     */
    LruCache requestedUrls = new LruCache(3);
    View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * URL passed to the last reload. stopLoading keeps the swipe spinner running while this URL,
     * or a redirect from it, is still loading.
     */
    private String reloadingUrl;
    /**
     * Set after a restore so the restored page is not counted again in history. Each new load
     * clears it.
     */
    private boolean skipHistory;
    private BrowserToolbar toolbar;
    /**
     * loading and reloadable hold the flags from the last updateAddressBar call, and back canStop
     * and canReload.
     */
    private boolean loading;
    private boolean reloadable;
    /**
     * Receives the link data that requestFocusNodeHref fills in for context-menu actions.
     */
    private Handler linkHandler = new WebViewLinkHandler(this);
    /**
     * URL to open once the view exists. onCreateView loads it only when there is no saved state.
     */
    private String pendingUrl;
    /**
     * Background thumbnail thread. onCreateView starts it and onDetach stops it.
     */
    private ScreenShotRunner screenShotRunner;

    private void addListeners() {
        // The listener is identified by the key from HistoryListener.getKey, which removeListeners
        // uses to unregister it.
        WebHistoryManager.INSTANCE.addHistoryListener(new HistoryListener(this));
    }

    /**
     * Returns the web view's URL when one is passed, otherwise requestedUrl. onPageFinished sets
     * requestedUrl as well, so getCurrentUrl(null) after a page at x finishes returns x.
     */
    private String getCurrentUrl(String urlFromWeb) {
        if (urlFromWeb != null && urlFromWeb.equals(this.loadedUrl)) {
            return this.loadedUrl;
        }
        return urlFromWeb == null ? this.requestedUrl : urlFromWeb;
    }

    /**
     * Returns null before onCreateView, when neither view exists. With both views present, the
     * list being GONE means the browser is showing.
     */
    private CurrentView getCurrentView() {
        if (this.recentSitesList == null && this.webView == null) {
            return null;
        }
        if (this.recentSitesList == null) {
            return CurrentView.BROWSER;
        }
        if (this.webView == null) {
            return CurrentView.HISTORY_THUMBNAILS;
        }
        return this.recentSitesList.getVisibility() == View.GONE ? CurrentView.BROWSER : CurrentView.HISTORY_THUMBNAILS;
    }

    final boolean isCurrentViewBrowser() {
        return getCurrentView() == CurrentView.BROWSER;
    }

    private boolean isCurrentViewHistoryThumbnails() {
        return getCurrentView() == CurrentView.HISTORY_THUMBNAILS;
    }

    /**
     * Loading from the start page stores the URL in pendingUrl and marks the load as coming from
     * history.
     */
    private void load(String url) {
        boolean fromHistory = isCurrentViewHistoryThumbnails();
        if (fromHistory) {
            this.pendingUrl = url;
        }
        load(url, fromHistory);
    }

    private void load(String url, boolean fromHistory) {
        if (url != null) {
            setCurrentView(CurrentView.BROWSER);
            if (WebUtils.isPossibleUrl(url)) {
                if (!WebUtils.isUrl(url)) {
                    url = "http://" + url;
                }
            } else {
                // Input that is not a URL is sent as a search query
                url = "https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=" + Uri.encode(url);
            }
            this.loadedFromHistory = fromHistory;
            // Clearing skipHistory here lets the new page be saved to history even after a
            // restore.
            this.skipHistory = false;
            this.webView.loadUrl(url);
        }
    }

    final void openLink(String url, boolean newTab) {
        // Does nothing while detached, when activity is null.
        if (this.activity != null) {
            if (newTab) {
                this.activity.addNewBrowserTab(url, true);
            } else {
                this.activity.showBrowserTab(url);
            }
        }
    }

    private void removeListeners() {
        WebHistoryManager.INSTANCE.removeHistoryListener(BrowserFragment.class.getName());
    }

    final void saveLink(String url) {
        // Saves at once, with no confirmation, unlike onDownload.
        new LinkProcessor(url).skipConfirmation().forceSave().process(this.activity);
    }

    final void saveVisitedPage(String loadedUrl) {
        String currentUrl;
        // Skipped after a restore. Otherwise it looks up the URL that started any redirect chain,
        // bumps the visit counter, and hands the resulting WebHistory to readyForScreenShot, where
        // ScreenShotRunner picks it up through takeScreenShotPage.
        if (!this.skipHistory && (currentUrl = getCurrentUrl(loadedUrl)) != null) {
            String requestedUrl = (String) this.requestedUrls.get(currentUrl);
            Logger.i("mg", "Saving to history: " + currentUrl + ", requested: " + (requestedUrl == null ? "" : requestedUrl));
            WebHistory webHistory = WebHistoryManager.INSTANCE.updateHistoryVisitCounter(currentUrl, requestedUrl, getCustomTitle());
            this.webView.readyForScreenShot(webHistory);
        }
    }

    /**
     * Acts only when the target view is hidden, so calling it twice does not toggle the progress
     * bar again. Needs both views from onCreateView.
     */
    private void setCurrentView(CurrentView view) {
        switch (view) {
            case HISTORY_THUMBNAILS:
                if (this.recentSitesList.getVisibility() == View.GONE) {
                    if (this.activity != null) {
                        // The progress bar is shown only while the web view is.
                        this.activity.getToolbar().showProgressBar(false);
                    }
                    this.webView.setVisibility(View.GONE);
                    this.recentSitesList.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case BROWSER:
                if (this.webView.getVisibility() == View.GONE) {
                    if (this.activity != null) {
                        this.activity.getToolbar().showProgressBar(true);
                    }
                    this.recentSitesList.setVisibility(View.GONE);
                    this.webView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showHistoryThumbnails() {
        setCurrentView(CurrentView.HISTORY_THUMBNAILS);
        this.loadedUrl = null;
        this.requestedUrl = null;
        this.loadedFromHistory = false;
        this.skipHistory = false;
        this.pendingUrl = null;
        // Passing "" instead of null makes getCurrentUrl return "" rather than falling back to the
        // cleared requestedUrl.
        updateAddressBar("", false, false);
    }

    /**
     * A null URL always stops the refresh spinner. It is left running when the URL equals
     * reloadingUrl, or when requestedUrls.get(url) equals it.
     */
    final void stopLoading(String url) {
        // For example, a reload of x sets reloadingUrl to x. onPageStarted(x) leaves the spinner
        // on, and onPageFinished passes null, which stops it. A page starting at another URL stops
        // it at once.
        boolean stop = false;
        if (url == null) {
            stop = true;
        } else if (!url.equals(this.reloadingUrl)) {
            String requestedUrl = (String) this.requestedUrls.get(url);
            if (requestedUrl == null || !requestedUrl.equals(this.reloadingUrl)) {
                stop = true;
            }
        }
        if (stop) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    final void updateAddressBar(String url, boolean loading, boolean reloadable) {
        // With no URL known, the address bar shows an empty string.
        String currentUrl = getCurrentUrl(url);
        if (currentUrl == null) {
            currentUrl = "";
        }
        this.loading = loading;
        this.reloadable = reloadable;
        this.toolbar.setAddress(currentUrl);
        this.toolbar.syncState();
        Logger.i("mg", "updateAddressBar('" + currentUrl + "')");
    }

    @Override
    public void addToFavorites() {
        // Uses the web view's own URL, plus the title and icon that urlHandler cached from
        // onReceivedTitle and onReceivedIcon. The toast depends on whether addFavoriteSite reports
        // a new entry.
        String url = this.webView.getUrl();
        if (url == null || !WebUtils.isUrl(url)) {
            Logger.i("mg", "Cannot add to favorites, no url");
            return;
        }
        String title = this.urlHandler.getTitle(url);
        Bitmap bmp = this.urlHandler.getFavIcon(url);
        if (FavoriteSitesManager.INSTANCE.addFavoriteSite(url, Utils.getDomainFromUrl(url), title, bmp)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_favorite_site_added), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.msg_favorite_site_exists), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean back() {
        // The toolbar handles back first when its back() returns true. Otherwise the tab
        // navigates.
        if (this.toolbar != null && this.toolbar.back()) {
            return true;
        }
        return goBackward();
    }

    @Override
    public boolean canAddToFavorites() {
        if (isCurrentViewHistoryThumbnails() || this.webView == null) {
            return false;
        }
        String url = this.webView.getUrl();
        if (url == null || !WebUtils.isUrl(url)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canGoBackward() {
        // True whenever the browser is showing, because goBackward can always fall back to the
        // start page.
        return isCurrentViewBrowser() || this.webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return this.webView.canGoForward();
    }

    @Override
    public boolean canReload() {
        // Needs the reloadable flag and a non-empty current URL.
        return this.reloadable && !TextUtils.isEmpty(getCurrentUrl(null));
    }

    @Override
    public boolean canStop() {
        return this.loading;
    }

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    @Override
    public void clearCache() {
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
    }

    @Override
    public boolean containsWebView() {
        return true;
    }

    @Override
    public Bitmap getCustomIcon() {
        // Null on the start page, before the view exists, or when the web view has no real URL.
        Bitmap bmp = null;
        if (!isCurrentViewHistoryThumbnails() && this.webView != null) {
            String url = this.webView.getUrl();
            if (url != null && WebUtils.isUrl(url)) {
                bmp = this.urlHandler.getFavIcon(url);
            }
        }
        return bmp;
    }

    @Override
    public String getCustomTag() {
        // The tab number makes each tab's tag distinct, e.g. tab 2 gives the class name followed
        // by "2".
        return getClass().getName() + getTabNumber();
    }

    @Override
    public String getCustomTitle() {
        // Empty on the start page and null before the view exists. Otherwise it is the cached page
        // title, or the URL when there is no title, and empty when the web view has no real URL.
        String retVal = "";
        if (isCurrentViewHistoryThumbnails()) {
            return retVal;
        }
        if (this.webView == null) {
            return null;
        }
        String url = this.webView.getUrl();
        if (url != null && WebUtils.isUrl(url)) {
            retVal = this.urlHandler.getTitle(url);
            if (retVal == null || retVal.isEmpty()) {
                retVal = url;
            }
        }
        return retVal;
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_browser);
    }

    @Override
    public Bitmap getScreenShot(int maxWidth, int maxHeight) {
        // Null unless the browser is showing and laid out with a non-zero size.
        if (!isCurrentViewBrowser() || this.webView == null || this.webView.getWidth() <= 0 || this.webView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The timestamp is set before drawing, so it changes even when drawing runs out of
            // memory and null is returned.
            this.screenShotTime = System.currentTimeMillis();
            bitmap = BitmapUtils.loadBitmapFromView(this.webView, maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            Logger.e("mg", e.getMessage(), e);
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public String getScreenShotTimestamp() {
        return Long.toString(this.screenShotTime);
    }

    @Override
    public int getTabNumber() {
        // The tab number lives in the arguments, written by setTabNumber.
        return getArguments().getInt("BrowserFragment.ARG_TAB_NUMBER");
    }

    @Override
    public SectionToolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    public String getUrl() {
        return getCurrentUrl(null);
    }

    @Override
    public boolean goBackward() {
        // Tries the web view's own history first, then the start page, and returns false only when
        // already on the start page with nothing behind it.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else if (isCurrentViewBrowser()) {
            showHistoryThumbnails();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean goForward() {
        if (!this.webView.canGoForward()) {
            return false;
        }
        // Forward history outlives showHistoryThumbnails, so going forward from the start page
        // shows the browser again.
        if (isCurrentViewHistoryThumbnails()) {
            setCurrentView(CurrentView.BROWSER);
        }
        this.webView.goForward();
        return true;
    }

    @Override
    public boolean hasProgressBar() {
        return true;
    }

    public void init(String url) {
        this.pendingUrl = url;
    }

    public void initInstance(String url) {
        // The start-page marker shows the start page and clears web history so back cannot return
        // to it. Both this and a null URL with no page set the showSuggestions argument.
        if ("BrowserFragment.START_PAGE".equals(url)) {
            if (isCurrentViewBrowser()) {
                showHistoryThumbnails();
                this.webView.clearHistory();
            }
            getArguments().putBoolean("showSuggestions", true);
        } else if (url != null) {
            // Before onCreateView the URL is kept for later, otherwise it loads at once.
            if (this.webView == null) {
                init(url);
            } else {
                load(url);
            }
        } else if (this.webView == null || getUrl() == null) {
            getArguments().putBoolean("showSuggestions", true);
        }
    }

    @Override
    public void initialize(Bundle bundle) {
        bundle.putInt("BaseFragment.ARG_SECTION_NUMBER", 1);
        setArguments(bundle);
    }

    @Override
    public boolean isBannerEnabled() {
        return false;
    }

    public void load(WebHistory webHistory) {
        // Whether the load counts as coming from history depends on the view showing at the time
        // of the call.
        load(webHistory.getUrl(), isCurrentViewHistoryThumbnails());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        // Request code 1 belongs to uploadCallback. The callback gets exactly one value, null when
        // cancelled or when resultCode is not RESULT_OK, and is then dropped.
        if (requestCode == 1) {
            if (this.uploadCallback == null) {
                return;
            }
            if (data == null || resultCode != Activity.RESULT_OK) {
                uri = null;
            } else {
                uri = data.getData();
            }
            this.uploadCallback.onReceiveValue(uri);
            this.uploadCallback = null;
        }
        // Request code 2 is the speech request from startVoiceInput. The first match goes into the
        // address bar as if typed.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                ((BrowserToolbar) getToolbar()).onAddress(matches.get(0));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar is rebuilt only when the tab attaches to a different activity.
        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new BrowserToolbar(activity, this, new BrowserToolbarAdapter(activity, this));
        }
        addListeners();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cm_open_link:
            case R.id.cm_open_link_in_new_tab:
            case R.id.cm_copy_link:
            case R.id.cm_save_link:
                // The link is not known yet. requestFocusNodeHref fills msg with url, title and
                // src and sends it to linkHandler, with the menu item id carried in arg1.
                Message msg = this.linkHandler.obtainMessage(100, item.getItemId(), 0);
                this.webView.requestFocusNodeHref(msg);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = this.webView.getHitTestResult();
            if (result != null && result.getExtra() != null) {
                switch (result.getType()) {
                    // Only for a link or an image link. Other hits get no menu.
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        menu.setHeaderTitle(result.getExtra());
                        menu.add(Menu.NONE, R.id.cm_open_link, 1, getString(R.string.cm_open_link));
                        // The new-tab entry is disabled when the activity cannot add another tab.
                        menu.add(Menu.NONE, R.id.cm_open_link_in_new_tab, 2, getString(R.string.cm_open_link_in_new_tab)).setEnabled(this.activity.canAddNewBrowserTab());
                        menu.add(Menu.NONE, R.id.cm_copy_link, 3, getString(R.string.cm_copy_link));
                        menu.add(Menu.NONE, R.id.cm_save_link, 4, getString(R.string.cm_save_link));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused. When it is created again, it is first detached
        // from its old parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_browser, container, false);
            this.recentSitesList = (ListView) this.rootView.findViewById(R.id.recent_sites_list);
            // The header and footer views are added before setAdapter, and HistoryListener unwraps
            // the list's adapter as a HeaderViewListAdapter.
            UIUtils.addHeaderAndFooterViews(this.recentSitesList, 4);
            this.recentSitesList.setAdapter(new RecentSitesAdapter(inflater.getContext(), this.activity, this));
            this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.web_view_container);
            this.swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
            this.swipeRefreshLayout.setColorSchemeColors(getPrimaryColor());
            this.webView = (MainWebView) this.rootView.findViewById(R.id.webPage);
            registerForContextMenu(this.webView);
            WebClient.initializeWebView(this.webView, this.activity, new MyBrowserController(this));
            // With saved state, restoreState brings the page back instead.
            if (savedInstanceState == null) {
                load(this.pendingUrl);
            }
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        // One thumbnail thread runs per attach. onDetach stops it and sets the field to null, so
        // the next onCreateView starts a fresh one.
        if (this.screenShotRunner == null) {
            this.screenShotRunner = new ScreenShotRunner(this.webView);
            this.screenShotRunner.setRunning(true);
            new Thread(this.screenShotRunner, "WebViewScreenShotMaker").start();
        }
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeListeners();
        if (this.screenShotRunner != null) {
            this.screenShotRunner.setRunning(false);
            this.screenShotRunner = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public void open(String url) {
        initInstance(url);
    }

    @Override
    public void reload() {
        // Remembering the URL keeps stopLoading from ending the swipe spinner before the reload
        // finishes.
        this.reloadingUrl = getCurrentUrl(null);
        this.webView.loadUrl(this.reloadingUrl);
    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if (bundle.containsKey("CurrentView")) {
            // The stored ordinal maps back through CurrentView.values(). Restoring the browser
            // also restores the web view, and sets skipHistory so the restored page is not counted
            // again.
            CurrentView currentView = CurrentView.values()[bundle.getInt("CurrentView")];
            setCurrentView(currentView);
            if (currentView == CurrentView.BROWSER) {
                this.webView.restoreState(bundle);
                this.skipHistory = true;
            }
        }
    }

    @Override
    protected void saveState(Bundle bundle) {
        CurrentView currentView = getCurrentView();
        if (currentView != null) {
            // The view ordinal is written only once the views exist.
            bundle.putInt("CurrentView", currentView.ordinal());
        }
        if (this.webView != null) {
            this.webView.saveState(bundle);
        }
    }

    @Override
    public void setTabNumber(int number) {
        getArguments().putInt("BrowserFragment.ARG_TAB_NUMBER", number);
    }

    @Override
    public void startVoiceInput() {
        // The result arrives in onActivityResult under request code 2. With no speech recognizer
        // installed, nothing happens.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void stop() {
        // Marks the tab not loading but still reloadable before the web view stops.
        updateAddressBar(null, false, true);
        this.webView.stopLoading();
    }

    /**
     * Swipe down reloads the page.
     */
    static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final BrowserFragment fragment;

        RefreshListener(BrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.reload();
        }
    }

    /**
     * Refreshes the tab's start page when the visited sites change.
     */
    static class HistoryListener implements WebHistoryManager.Listener {
        private final BrowserFragment fragment;

        HistoryListener(BrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public String getKey() {
            // Every tab returns the same key, which removeListeners passes to
            // removeHistoryListener.
            return BrowserFragment.class.getName();
        }

        @Override
        public void onHistoryChanged() {
            // Null before onCreateView. Refreshes the start page's adapter inside the header
            // wrapper.
            if (fragment.recentSitesList != null) {
                ((BaseAdapter) ((HeaderViewListAdapter) fragment.recentSitesList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * What a tab shows. The ordinal is saved, so the order stays.
     */
    enum CurrentView {
        HISTORY_THUMBNAILS, BROWSER
    }

    /**
     * Receives the web view's events for one tab and keeps the tab's URL state, address bar and
     * progress in step with them.
     */
    public static class MyBrowserController {
        private final BrowserFragment fragment;

        public MyBrowserController(BrowserFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Returns true when the link is taken away from the web view: torrents and magnets are
         * downloaded instead. A redirect remembers the URL first requested.
         */
        public boolean onNavigate(String url, boolean redirect) {
            // Torrent links go to onDownload and return true, so the web view does not load them.
            if (new LinkData(url).isTorrent()) {
                onDownload(url);
                return true;
            }
            String from = fragment.requestedUrl;
            // A redirect is recorded only when a load is in progress. It maps the new URL to the
            // chain's first URL and moves requestedUrl to the new URL.
            if (redirect && from != null) {
                String origin = (String) fragment.requestedUrls.get(from);
                fragment.requestedUrls.put(url, origin == null ? from : origin);
                fragment.requestedUrl = url;
            }
            return false;
        }

        public void onPageStarted(String url) {
            // Clearing loadedUrl makes getCurrentUrl fall back to the started URL until the page
            // finishes.
            fragment.loadedUrl = null;
            fragment.requestedUrl = url;
            fragment.stopLoading(url);
            fragment.updateAddressBar(url, true, true);
        }

        public void onPageFinished(String url) {
            fragment.loadedUrl = url;
            fragment.requestedUrl = url;
            // A finished page always stops the spinner, then is saved to history.
            fragment.stopLoading(null);
            fragment.updateAddressBar(url, false, true);
            fragment.saveVisitedPage(url);
        }

        public void onProgressChanged(int progress) {
            if (fragment.activity != null) {
                // Progress is forwarded only while the tab is attached.
                fragment.activity.getToolbar().setProgress(progress);
            }
        }

        public void onReceivedTitle(String url, String title) {
            // Titles and icons are cached per URL and read by getCustomTitle, getCustomIcon and
            // addToFavorites.
            fragment.urlHandler.setTitle(url, title);
        }

        public void onReceivedIcon(String url, Bitmap icon) {
            fragment.urlHandler.setFavIcon(url, icon);
        }

        /**
         * The fragment hands back one Uri (or null), which the page's callback gets as an array.
         */
        public boolean onShowFileChooser(final ValueCallback<Uri[]> callback) {
            // A request still pending is answered with null first, so the earlier page request is
            // finished before a new one starts.
            if (fragment.uploadCallback != null) {
                fragment.uploadCallback.onReceiveValue(null);
            }
            fragment.uploadCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            };
            // Asks for any openable file type.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            try {
                fragment.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // With no picker available, the callback is dropped and false is returned to the
                // web view.
                fragment.uploadCallback = null;
                return false;
            }
            return true;
        }

        public void onDownload(String url) {
            // Goes through LinkProcessor without the skipConfirmation and forceSave used by
            // saveLink.
            new LinkProcessor(url).process(fragment.activity);
        }
    }

    /**
     * Waits on its own thread for a page marked by readyForScreenShot, gives it a second to draw, then
     * has the UI thread draw it into its site's thumbnail.
     */
    static class ScreenShotRunner implements Runnable {
        private final MainWebView webView;
        /**
         * volatile, so the loop thread sees setRunning(false) from the UI thread. The stop takes
         * effect after the current sleep.
         */
        private volatile boolean running;

        ScreenShotRunner(MainWebView webView) {
            this.webView = webView;
        }

        void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    // Checks for a marked page every 500 ms. A marked page gets another 1000 ms to
                    // draw before the capture is posted.
                    Thread.sleep(500);
                    final WebHistory page = webView.takeScreenShotPage();
                    if (page != null) {
                        Thread.sleep(1000);
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread, since the view may have been
                                // hidden or resized during the wait. The thumbnail is drawn at
                                // most 240×320.
                                if (webView.isShown() && webView.getWidth() > 0 && webView.getHeight() > 0) {
                                    Bitmap bitmap = BitmapUtils.loadBitmapFromView(webView, 240, 320);
                                    WebHistoryManager.INSTANCE.setThumbnail(page, bitmap);
                                }
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    static class WebViewLinkHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a closed fragment alive.
         */
        private WeakReference fragmentRef;

        public WebViewLinkHandler(BrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BrowserFragment fragment = (BrowserFragment) fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 100:
                        // Link actions are ignored while the fragment is not visible.
                        if (fragment.isVisible()) {
                            String href = (String) msg.getData().get("url");
                            String title = (String) msg.getData().get("title");
                            String src = (String) msg.getData().get("src");
                            // An image link without an href falls back to the image's src.
                            if (TextUtils.isEmpty(href)) {
                                href = src;
                            }
                            if (!TextUtils.isEmpty(href)) {
                                switch (msg.arg1) {
                                    case R.id.cm_open_link:
                                        fragment.openLink(href, false);
                                        break;
                                    case R.id.cm_open_link_in_new_tab:
                                        fragment.openLink(href, true);
                                        break;
                                    case R.id.cm_copy_link:
                                        fragment.copyToCB(fragment.getContext(), title, href, true);
                                        break;
                                    case R.id.cm_save_link:
                                        fragment.saveLink(href);
                                        break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
}
