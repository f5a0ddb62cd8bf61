package com.fenribex.util;

import android.webkit.URLUtil;

public class WebUtils {
	/**
	 * A host name or address, with optional port and path, e.g. "example.com" or "localhost:80/a".
	 */
	private static final String HOST_AND_PATH = "(?i)(localhost|[\\w-]+(\\.[\\w-]+)+)(:\\d+)?([/?#]\\S*)?";

	/**
	 * A complete URL with a scheme the web view opens.
	 */
	public static boolean isUrl(String url) {
		return URLUtil.isValidUrl(url);
	}

	/**
	 * A complete URL, or one that lacks only its scheme.
	 */
	public static boolean isPossibleUrl(String text) {
		return isUrl(text) || text.matches(HOST_AND_PATH);
	}
}
