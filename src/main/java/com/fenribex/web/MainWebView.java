package com.fenribex.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenribex.download.core.WebHistory;

/**
 * The tab's web view; it remembers the last visited page whose picture should become its site's
 * thumbnail, until the screen-shot runner takes it.
 */
public class MainWebView extends WebView {
	private volatile WebHistory screenShotPage;

	public MainWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void readyForScreenShot(WebHistory page) {
		screenShotPage = page;
	}

	/**
	 * Returns the marked page, or null, and clears the mark.
	 */
	public WebHistory takeScreenShotPage() {
		WebHistory page = screenShotPage;
		screenShotPage = null;
		return page;
	}
}
