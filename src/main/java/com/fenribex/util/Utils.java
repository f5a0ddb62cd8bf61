package com.fenribex.util;

import android.net.Uri;

public class Utils {
	public static <T> T nullTo(T value, T fallback) {
		return value == null ? fallback : value;
	}

	public static String getDomainFromUrl(String url) {
		return Uri.parse(url).getHost();
	}
}
