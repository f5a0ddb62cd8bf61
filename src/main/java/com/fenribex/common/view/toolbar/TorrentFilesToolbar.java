/*
 * The torrent files toolbar: the section title, with no buttons added here.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.view.fragments.TorrentFilesFragment;

public class TorrentFilesToolbar extends SectionToolbar {
	public TorrentFilesToolbar(Context context, TorrentFilesFragment fragment) {
		super(context, fragment);
	}
}
