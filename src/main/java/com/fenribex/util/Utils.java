package com.fenribex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadItem;

public class Utils {
	public static <T> T nullTo(T value, T fallback) {
		return value == null ? fallback : value;
	}

	public static String getDomainFromUrl(String url) {
		return Uri.parse(url).getHost();
	}

	/**
	 * Bytes in B, KB, MB or GB (units of 1024), cut (not rounded) to one decimal: 1023 B, 1.0 KB.
	 */
	public static String formatSize(Context context, long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = bytes / 1024d;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", Math.floor(value * 10) / 10, units[unit]);
	}

	public static String formatSpeed(long bytesPerSecond) {
		return formatSize(null, bytesPerSecond) + "/s";
	}

	public static String formatProgress(Context context, long downloaded, int progress, boolean unknownSize) {
		String size = formatSize(context, downloaded);
		return unknownSize ? size : size + " (" + progress + "%)";
	}

	/**
	 * The item's file name, else (orUrl) its URL; without its extension unless withExtension.
	 */
	public static String obtainFileName(DownloadItem item, boolean withExtension, boolean orUrl) {
		String name = item.getFileName();
		if (name == null || name.isEmpty()) {
			return orUrl ? item.getUrl() : "";
		}
		int dot = name.lastIndexOf('.');
		return withExtension || dot <= 0 ? name : name.substring(0, dot);
	}

	/**
	 * The folder the item's file is in.
	 */
	public static String getFileLocation(DownloadItem item) {
		File file = item.getFile();
		return file == null ? "" : file.getParent();
	}

	public static void openFile(Context context, Activity activity, DownloadItem item) {
		File file = item == null ? null : item.getFile();
		if (file != null && file.isDirectory() && activity instanceof MainActivity) {
			((MainActivity) activity).openFolder(file);
		} else if (file != null) {
			openFile(context, file);
		}
	}

	/**
	 * Asks the system to view the file, typed by its extension.
	 */
	public static void openFile(Context context, File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.msg_no_app_to_open, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the file list at the item's folder (a torrent's own folder when it has one).
	 */
	public static void openFileLocation(Context context, MainActivity activity, DownloadItem item) {
		File file = item == null ? null : item.getFile();
		if (file != null) {
			activity.openFolder(file.isDirectory() ? file : file.getParentFile());
		}
	}
}
