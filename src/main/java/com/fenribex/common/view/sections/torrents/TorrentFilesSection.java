/*
 * MainActivity sets a torrent download's item id here before it shows section 8.
 */
package com.fenribex.common.view.sections.torrents;

import com.fenribex.common.view.sections.TopAppSection;

public interface TorrentFilesSection extends TopAppSection {
	void setTorrentDownloadItemId(long id);
}
