package com.fenribex.view.fragments;

import android.graphics.Bitmap;

import com.fenribex.download.core.WebHistory;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.util.BitmapUtils;
import com.fenribex.web.MainWebView;

/**
 * Waits on its own thread for a page marked by readyForScreenShot, gives it a second to draw, then
 * has the UI thread draw it into its site's thumbnail.
 */
class BrowserFragment$ScreenShotRunner implements Runnable {
	private final MainWebView webView;
	private volatile boolean running;

	BrowserFragment$ScreenShotRunner(MainWebView webView) {
		this.webView = webView;
	}

	void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		try {
			while (running) {
				Thread.sleep(500);
				final WebHistory page = webView.takeScreenShotPage();
				if (page != null) {
					Thread.sleep(1000);
					webView.post(new Runnable() {
						@Override
						public void run() {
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
