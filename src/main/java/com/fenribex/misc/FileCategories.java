/*
 * Maps a file extension to one of four category codes by exact, case-sensitive membership in three
 * fixed lists, checked in the order apps, then audio, then video. Anything else is OTHER,
 * including null or "MP4", so callers must pass the lower-case form without a dot.
 */
package com.fenribex.misc;

import java.util.Arrays;
import java.util.List;

/**
 * The downloads explorer's categories, by file extension (lower case, no dot).
 */
public class FileCategories {
	public static final int APPS_GAMES = 1;
	public static final int MUSIC = 2;
	public static final int MOVIES = 3;
	public static final int OTHER = 4;

	private static final List<String> APPS = Arrays.asList("apk", "xapk", "apks", "obb");
	private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "oga", "opus", "flac", "wav", "wma", "amr", "mid", "midi");
	private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "mkv", "avi", "mov", "wmv", "flv", "webm", "3gp", "mpg", "mpeg", "ts");

	public static int getCategory(String extension) {
		if (APPS.contains(extension)) {
			return APPS_GAMES;
		}
		if (AUDIO.contains(extension)) {
			return MUSIC;
		}
		return VIDEO.contains(extension) ? MOVIES : OTHER;
	}
}
