/*
 * Chooses which of DownloadFacade's two arrays an item lives in, and is stored by name in
 * finished_downloads.
 */
package com.fenribex.download;

public enum DownloadType {
	FILE, TORRENT
}
