package com.fenribex.view.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.fenribex.link.LinkData;
import com.fenribex.link.LinkProcessor;

/**
 * Receives the web view's events for one tab and keeps the tab's URL state, address bar and
 * progress in step with them.
 */
public class BrowserFragment$MyBrowserController {
	private final BrowserFragment fragment;

	public BrowserFragment$MyBrowserController(BrowserFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns true when the link is taken away from the web view: torrents and magnets are
	 * downloaded instead. A redirect remembers the URL first requested.
	 */
	public boolean onNavigate(String url, boolean redirect) {
		if (new LinkData(url).isTorrent()) {
			onDownload(url);
			return true;
		}
		String from = fragment.requestedUrl;
		if (redirect && from != null) {
			String origin = (String) fragment.requestedUrls.get(from);
			fragment.requestedUrls.put(url, origin == null ? from : origin);
			fragment.requestedUrl = url;
		}
		return false;
	}

	public void onPageStarted(String url) {
		fragment.loadedUrl = null;
		fragment.requestedUrl = url;
		fragment.stopLoading(url);
		fragment.updateAddressBar(url, true, true);
	}

	public void onPageFinished(String url) {
		fragment.loadedUrl = url;
		fragment.requestedUrl = url;
		fragment.stopLoading(null);
		fragment.updateAddressBar(url, false, true);
		fragment.saveVisitedPage(url);
	}

	public void onProgressChanged(int progress) {
		if (fragment.activity != null) {
			fragment.activity.getToolbar().setProgress(progress);
		}
	}

	public void onReceivedTitle(String url, String title) {
		fragment.urlHandler.setTitle(url, title);
	}

	public void onReceivedIcon(String url, Bitmap icon) {
		fragment.urlHandler.setFavIcon(url, icon);
	}

	/**
	 * The fragment hands back one Uri (or null), which the page's callback gets as an array.
	 */
	public boolean onShowFileChooser(final ValueCallback<Uri[]> callback) {
		if (fragment.uploadCallback != null) {
			fragment.uploadCallback.onReceiveValue(null);
		}
		fragment.uploadCallback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
			}
		};
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
		try {
			fragment.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			fragment.uploadCallback = null;
			return false;
		}
		return true;
	}

	public void onDownload(String url) {
		new LinkProcessor(url).process(fragment.activity);
	}
}
