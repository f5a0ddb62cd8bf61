package com.fenribex.util;

import android.content.Context;
import android.webkit.CookieManager;

public class SupportMethods {
	/**
	 * Removes every cookie the app's web views keep.
	 */
	public static void removeCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}
}
