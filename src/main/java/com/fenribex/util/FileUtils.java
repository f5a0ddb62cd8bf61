package com.fenribex.util;

import android.net.Uri;

public class FileUtils {
	/**
	 * The lower-case extension without the dot, or "" when there is none.
	 */
	public static String getExtension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
	}

	/**
	 * The last path segment of a URL (a magnet's dn), else its host, else "download".
	 */
	public static String fileNameFromUrl(String url) {
		Uri uri = Uri.parse(url);
		String name = uri.isHierarchical() ? uri.getLastPathSegment() : null;
		if (name == null && url.startsWith("magnet:")) {
			name = Uri.parse(url.replaceFirst("magnet:\\??", "magnet://x/?")).getQueryParameter("dn");
		}
		if (name == null) {
			name = uri.getHost();
		}
		return name == null ? "download" : name;
	}
}
