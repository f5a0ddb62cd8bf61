/*
 * Configures a tab's web view and forwards its navigation, page, progress, title, icon,
 * file-chooser and download callbacks to the tab's browser controller, so page handling lives in
 * the controller. The results of onNavigate and onShowFileChooser go straight back to the web
 * view. The controller therefore decides whether a URL loads and whether it takes the chooser
 * callback.
 */
package com.fenribex.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenribex.MainActivity;
import com.fenribex.view.fragments.BrowserFragment;

/**
 * Sets up a tab's web view and hands every page event to the tab's controller.
 */
public class WebClient {
	public static void initializeWebView(MainWebView webView, MainActivity activity, final BrowserFragment.MyBrowserController controller) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// A wide viewport with overview mode lays pages out at full width and starts zoomed out to
		// fit; pinch zoom stays on while the on-screen zoom controls are hidden.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Newer web views call this overload, and the request's redirect flag reaches the
				// controller; the older string overload below always reports false.
				return controller.onNavigate(request.getUrl().toString(), request.isRedirect());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return controller.onNavigate(url, false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				controller.onPageStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				controller.onPageFinished(url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				controller.onProgressChanged(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Title and icon arrive without a URL, so the view's current URL is read when the
				// callback fires and used as their key.
				controller.onReceivedTitle(view.getUrl(), title);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				controller.onReceivedIcon(view.getUrl(), icon);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				return controller.onShowFileChooser(callback);
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				// Only the URL is forwarded; user agent, content disposition, MIME type and length
				// are dropped.
				controller.onDownload(url);
			}
		});
	}
}
