/*
 * Receives directory scan results on its looper and applies them to the fragment's list. It holds
 * the fragment only weakly, so a pending message does not keep a discarded fragment alive, and it
 * drops results when the fragment is gone, has no view or directory, or was left. For each result it updates the path
 * label, replaces the adapter's entries with directories followed by files, decides whether to
 * show a parent row and whether to enable the action button, and restores the scroll state saved
 * for that directory.
 */
package com.fenribex.view.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.files.DirContent;
import com.fenribex.files.DirScanner;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class FileBrowserFragment$DirectoryContentHandler extends Handler {

    /**
     * Weak, so the fragment can be collected while a scan message is still queued.
     */
    private final WeakReference fragmentRef;

    FileBrowserFragment$DirectoryContentHandler(FileBrowserFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Scanned directory content delivered by the DirScanner
            case 100:
                // Null once the fragment has been collected; the message is then ignored.
                FileBrowserFragment fragment = (FileBrowserFragment) this.fragmentRef.get();
                if (fragment != null) {
                    DirContent dirContent = (DirContent) msg.obj;
                    // A scan that ends after the section was left is dropped: activity is null then.
                    // A reset directory has nothing to show either.
                    if (fragment.rootView != null && fragment.activity != null
                            && fragment.currentDir != null) {
                        TextView currentDirText = (TextView) fragment.rootView
                                .findViewById(R.id.files_current_dir);
                        currentDirText.setText(fragment.getCurrentDirPath());
                        currentDirText.setSelected(true);
                        BaseFilesAdapter adapter = (BaseFilesAdapter) ((ListView) fragment.rootView
                                .getTag()).getAdapter();
                        // Directories are added before files, so they always appear above files in
                        // the list.
                        ArrayList files = new ArrayList();
                        files.addAll(dirContent.getDirs());
                        files.addAll(dirContent.getFiles());
                        boolean showParentItem = true;
                        if (DirScanner.isListOfRoots(fragment.currentDir)
                                || fragment.currentDir.getParentFile() == null) {
                            showParentItem = false;
                        }
                        adapter.setValues(files, showParentItem);
                        adapter.notifyDataSetChanged();

                        boolean fabEnabled = true;
                        // The action button is enabled only for a real directory that can be
                        // written, never for the roots list.
                        if (DirScanner.isListOfRoots(fragment.currentDir)
                                || !fragment.currentDir.canWrite()) {
                            fabEnabled = false;
                        }
                        fragment.updateFAB(fabEnabled);
                        // Restore the scroll state remembered for this directory
                        String currentAbsolutePath = fragment.currentDir.getAbsolutePath();
                        // Only directories previously left through changeDir have entries in both
                        // maps, so a first visit keeps the default top position. For example,
                        // leaving a folder at item 12 with offset -5 and coming back scrolls to
                        // that same spot.
                        if (fragment.scrollPositions.containsKey(currentAbsolutePath) &&
                                fragment.scrollOffsets.containsKey(currentAbsolutePath)) {
                            fragment.listView.setSelectionFromTop(
                                    fragment.scrollPositions.get(currentAbsolutePath),
                                    fragment.scrollOffsets.get(currentAbsolutePath)
                            );
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
