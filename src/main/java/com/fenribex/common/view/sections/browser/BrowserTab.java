/*
 * A browser tab as MainActivity drives it: it is numbered with setTabNumber and loaded with
 * open(url), and a null getUrl marks the start page, where no load progress is shown.
 */
package com.fenribex.common.view.sections.browser;

import android.graphics.Bitmap;

import com.fenribex.common.view.sections.TopAppSection;

public interface BrowserTab extends TopAppSection {
	void addToFavorites();

	boolean canAddToFavorites();

	boolean canGoBackward();

	boolean canGoForward();

	boolean canReload();

	boolean canStop();

	void clearCache();

	Bitmap getCustomIcon();

	String getCustomTitle();

	Bitmap getScreenShot(int maxWidth, int maxHeight);

	String getScreenShotTimestamp();

	int getTabNumber();

	String getUrl();

	boolean goBackward();

	boolean goForward();

	void open(String url);

	void reload();

	void setTabNumber(int number);

	void stop();
}
