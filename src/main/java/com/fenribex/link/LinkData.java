/*
 * Holds one link URL, keeps it in a Bundle under LinkData.url, and starts its download. The
 * download is a torrent item or a plain file item, chosen by isTorrent().
 */
package com.fenribex.link;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.fenribex.download.DownloadFacade;
import com.fenribex.download.FileDownloadItem;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.util.FileUtils;

public class LinkData implements com.fenribex.common.link.LinkData {
	private String url;

	public LinkData() {
	}

	public LinkData(String url) {
		this.url = url;
	}

	/**
	 * A magnet link, or a URL whose path ends in .torrent.
	 */
	@Override
	public boolean isTorrent() {
		if (url.startsWith("magnet:")) {
			return true;
		}
		// Only the path is checked, so a query string after .torrent does not hide it, and the
		// case of the extension does not matter.
		String path = Uri.parse(url).getPath();
		return path != null && path.toLowerCase().endsWith(".torrent");
	}

	@Override
	public String getFileName() {
		return FileUtils.fileNameFromUrl(url);
	}

	@Override
	public void load(Bundle bundle) {
		// The key matches save(), so a URL saved in a Bundle is restored here.
		url = bundle.getString("LinkData.url");
	}

	@Override
	public void save(Bundle bundle) {
		bundle.putString("LinkData.url", url);
	}

	@Override
	public void saveLink(Activity activity) {
		// The download is handed to DownloadFacade.start as either a TorrentDownloadItem or a
		// FileDownloadItem.
		DownloadFacade.start(isTorrent() ? new TorrentDownloadItem(url) : new FileDownloadItem(url));
	}
}
