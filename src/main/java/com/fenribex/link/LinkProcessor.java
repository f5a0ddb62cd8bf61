package com.fenribex.link;

import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;

/**
 * Downloads a link: asks first unless told to skip; a link that is already downloading (running
 * or paused) is not taken again unless forced.
 */
public class LinkProcessor {
	private final String url;
	private boolean confirm = true;
	private boolean force;

	public LinkProcessor(String url) {
		this.url = url;
	}

	public LinkProcessor skipConfirmation() {
		confirm = false;
		return this;
	}

	public LinkProcessor forceSave() {
		force = true;
		return this;
	}

	public void process(MainActivity activity) {
		if (activity == null || (!force && DownloadFacade.isDownloading(url))) {
			return;
		}
		LinkData data = new LinkData(url);
		if (confirm) {
			ConfirmTorrentDownloadDialog.newInstance(data).showDialog(activity);
		} else {
			data.saveLink(activity);
		}
	}
}
