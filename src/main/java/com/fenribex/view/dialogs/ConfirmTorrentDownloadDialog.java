/*
 * Asks the user to confirm a link before saving it. The title depends on whether the link is a
 * torrent or a plain file, and the message shows the file name. On yes the link's saveLink runs
 * against the host activity, and the link is written to and read back from a Bundle.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.link.LinkData;

public class ConfirmTorrentDownloadDialog extends ConfirmationDialog {
    private LinkData linkData;

    public ConfirmTorrentDownloadDialog() {
        // Empty title and message. The link stays null until onCreate restores it from saved
        // state.
        super("", "");
    }

    @SuppressLint("ValidFragment")
    private ConfirmTorrentDownloadDialog(LinkData linkData) {
        super(linkData.isTorrent() ? R.string.conf_download_torrent
                : R.string.conf_download_file, linkData.getFileName());
        this.linkData = linkData;
    }

    public static ConfirmTorrentDownloadDialog newInstance(LinkData linkData) {
        return new ConfirmTorrentDownloadDialog(linkData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On any saved state, a fresh LinkData loaded from the bundle replaces the current link.
        if (savedInstanceState != null) {
            this.linkData = new com.fenribex.link.LinkData();
            this.linkData.load(savedInstanceState);
        }
    }

    @Override
    public boolean onPositiveResult() {
        // Nothing is saved when the link or the activity is missing, but true still closes the
        // dialog.
        if (linkData != null && getActivity() != null) {
            linkData.saveLink(getActivity());
        }
        return true;
    }

    @Override
    protected void setupArgs(Bundle args) {
        super.setupArgs(args);
        if (linkData != null) {
            linkData.save(args);
        }
    }
}
