/*
 * Asks the user to confirm cancelling one download, named by its type and id, and on yes stops it
 * through DownloadManager. The type is kept as the enum name string so that it fits in a Bundle,
 * and valueOf turns it back into the enum.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.master.downloader.allfiles.download.R;
import com.fenribex.download.DownloadManager;
import com.fenribex.download.DownloadType;

public class CancelDownloadDialog extends ConfirmationDialog {
    private String itemType;
    private Long itemId;

    /**
     * Leaves the type and id null, so a yes does nothing unless onCreate restores them.
     */
    public CancelDownloadDialog() {
        super(R.string.conf_cancel_download, "");
    }

    @SuppressLint("ValidFragment")
    private CancelDownloadDialog(DownloadType itemType, Long itemId, String itemText) {
        super(R.string.conf_cancel_download, itemText);
        this.itemType = itemType.name();
        this.itemId = itemId;

    }

    public static CancelDownloadDialog newInstance(DownloadType itemType, Long itemId, String itemText) {
        return new CancelDownloadDialog(itemType, itemId, itemText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same two keys that setupArgs writes. A missing key leaves that field as it
        // was.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("downloadItemType")) {
                itemType = savedInstanceState.getString("downloadItemType");
            }
            if (savedInstanceState.containsKey("downloadItemId")) {
                itemId = savedInstanceState.getLong("downloadItemId");
            }
        }
    }

    @Override
    public boolean onPositiveResult() {
        // Returns true even when nothing was stopped, so the dialog always closes on yes.
        if (itemType != null && itemId != null) {
            DownloadManager.INSTANCE.stop(DownloadType.valueOf(itemType), itemId, true);
        }
        return true;
    }

    @Override
    protected void setupArgs(Bundle args) {
        super.setupArgs(args);
        if(itemType != null) {
            args.putString("downloadItemType", itemType);
        }
        if(itemId != null) {
            args.putLong("downloadItemId", itemId);
        }
    }
}
