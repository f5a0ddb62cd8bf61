package com.fenribex.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.files.DirContent;
import com.fenribex.files.DirScanner;
import com.fenribex.files.FileEntry;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for fragments that browse the file system in a list. Subclasses supply the list adapter and
 * the floating action button, and this class drives directory changes and saved state. changeDir
 * records the scroll state of the directory being left, cancels any running scan and starts a new
 * DirScanner, whose results arrive through DirectoryContentHandler. That
 * handler fills the adapter and restores the scroll state. The root view is reused across
 * onCreateView calls and carries the list view as its tag, so the handler and the state methods
 * can reach the adapter through it.
 */
public abstract class FileBrowserFragment extends BaseFragment {

    /**
     * Package-private so the content handler can reach it. It stays non-null once first inflated.
     */
    View rootView;

    ListView listView;

    /**
     * Null until chosen; onCreateView falls back to the base downloads directory.
     */
    File currentDir;

    /**
     * These two flags are copied into each new scanner, so a change takes effect at the next
     * changeDir.
     */
    private boolean listDirs;

    private boolean listFiles;

    /**
     * Keyed by absolute path together with scrollOffsets. This class only adds entries, so a path
     * revisited later reuses its last recorded position.
     */
    Map<String, Integer> scrollPositions;

    Map<String, Integer> scrollOffsets;

    private DirScanner scanner;

    public FileBrowserFragment() {
        this.listDirs = true;
        this.listFiles = true;
        this.scrollPositions = new HashMap();
        this.scrollOffsets = new HashMap();
    }

    @Override
    protected boolean checkPermissions() {
        return true;
    }

    /**
     * The roots pseudo-directory shows the storage title string, a null directory shows an empty
     * string, and any other directory shows its path.
     */
    final String getCurrentDirPath() {
        return DirScanner.isListOfRoots(this.currentDir)
                ? this.activity.getString(R.string.file_browser_storage_title)
                : this.currentDir == null ? "" : this.currentDir.getPath();
    }

    private DirScanner newDirScanner() {
        DirectoryContentHandler handler = new DirectoryContentHandler(
                this);
        // The directory chooser scans in mode 1, every other browser in mode 0
        int mode = 0;
        // Compares exact class names, so a subclass of DirectoryChooserFragment would still scan
        // in mode 0.
        if (this.getClass().getName().equals(DirectoryChooserFragment.class.getName())) {
            mode = 1;
        }
        // The scanner is bound to currentDir when created, so currentDir must already hold the
        // target directory.
        DirScanner scanner = new DirScanner(this.currentDir, handler, mode);
        scanner.setListDirs(this.listDirs);
        scanner.setListFiles(this.listFiles);
        return scanner;
    }

    @Override
    public boolean back() {
        // Returns false once no higher level exists, leaving the back press to the caller.
        return up();
    }

    protected void changeDir(File dir) {
        // A null directory is ignored and leaves the current state unchanged.
        if (dir != null) {
            if (this.listView != null) {
                if (this.currentDir != null) {
                    // Remember the scroll state of the directory being left
                    int scrollPosition = this.listView.getFirstVisiblePosition();
                    View view = this.listView.getChildAt(0);
                    int scrollOffset = view == null ? 0 : view.getTop() - this.listView
                            .getPaddingTop();
                    this.scrollPositions.put(this.currentDir.getAbsolutePath(), scrollPosition);
                    this.scrollOffsets.put(this.currentDir.getAbsolutePath(), scrollOffset);
                }
            }
            // Set before newDirScanner runs, because the scanner reads currentDir.
            this.currentDir = dir;
            if (this.scanner != null) {
                // Any earlier scan is cancelled first. A scan starts on every call, including
                // onCreateView's rescan of an unchanged directory.
                this.scanner.cancel();
            }
            this.scanner = newDirScanner();
            this.scanner.start();
        }
    }

    protected File getCurrentDir() {
        return currentDir;
    }

    protected abstract ListAdapter getListAdapter();

    protected abstract void initFAB(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_files, container, false);
            this.listView = (ListView) this.rootView.findViewById(R.id.files_list);

            ListAdapter adapter = getListAdapter();
            this.listView.setAdapter(adapter);

            initFAB(this.rootView);

            // The list view is stored as the root's tag, which is how the content handler and the
            // state methods find the adapter.
            this.rootView.setTag(this.listView);
        } else {
            // Reused view: detach it from its previous parent before returning it again
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        // Only the first display, or a display after resetCurrentDir, falls back to the base
        // downloads directory.
        if (this.currentDir == null) {
            this.currentDir = Storage.INSTANCE.getBaseDownloadsDir();
        }
        // Rescans on every onCreateView, so a reused view still gets fresh contents.
        changeDir(this.currentDir);
        return this.rootView;
    }

    public void openDir(File dir) {
        // A directory that does not exist is skipped silently.
        if (dir.exists()) {
            changeDir(dir);
        }
    }

    protected void resetCurrentDir() {
        this.currentDir = null;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Uses rootView directly, so this relies on the view already having been created.
        if (savedInstanceState.containsKey("rootDir")) {
            this.currentDir = new File(savedInstanceState.getString("rootDir"));
        }
        this.listDirs = savedInstanceState.getBoolean("listDirs", this.listDirs);
        this.listFiles = savedInstanceState.getBoolean("listFiles", this.listFiles);
        TextView currentDirText = (TextView) this.rootView.findViewById(R.id.files_current_dir);
        currentDirText.setText(getCurrentDirPath());
        currentDirText.setSelected(true);
        if (savedInstanceState.containsKey("files")) {
            ArrayList files = savedInstanceState.getParcelableArrayList("files");
            BaseFilesAdapter adapter = (BaseFilesAdapter) ((ListView) this.rootView.getTag())
                    .getAdapter();
            boolean showParentItem = true;
            // The parent row is hidden when there is no directory, at the roots list, or at a
            // filesystem root; for example, "/" has no parent.
            if (this.currentDir == null || DirScanner.isListOfRoots(currentDir)
                    || this.currentDir.getParentFile() == null) {
                showParentItem = false;
            }
            adapter.setValues(files, showParentItem);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        // A null directory is not written, so restoring keeps whatever currentDir the fragment
        // already has.
        if (this.currentDir != null) {
            outState.putString("rootDir", this.currentDir.getAbsolutePath());
        }
        outState.putBoolean("listDirs", this.listDirs);
        outState.putBoolean("listFiles", this.listFiles);
        if (this.rootView != null) {
            ListView filesList = (ListView) this.rootView.getTag();
            if (filesList != null) {
                // The adapter's entries are copied into a new list before being stored as a
                // parcelable list under "files".
                ArrayList files = new ArrayList();
                BaseFilesAdapter adapter = (BaseFilesAdapter) filesList.getAdapter();
                files.addAll(adapter.getValues());
                outState.putParcelableArrayList("files", files);
            }
        }
    }

    public void setListDirs(boolean listDirs) {
        this.listDirs = listDirs;
    }

    public void setListFiles(boolean listFiles) {
        this.listFiles = listFiles;
    }

    /**
     * Leaving a storage root goes to the roots pseudo-directory, and any other directory goes to
     * its parent. Returns false when no directory is set or no parent exists.
     */
    protected boolean up() {
        if (this.currentDir != null) {
            if (Storage.INSTANCE.isRootStoragePath(this.currentDir.getAbsolutePath())) {
                changeDir(DirScanner.getListOfRootsDir());
                return true;
            } else if (this.currentDir.getParentFile() != null) {
                changeDir(this.currentDir.getParentFile());
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the content handler after each scan, with false for the roots list or a directory
     * that cannot be written.
     */
    protected abstract void updateFAB(boolean enabled);

    /**
     * Receives directory scan results on its looper and applies them to the fragment's list. It holds
     * the fragment only weakly, so a pending message does not keep a discarded fragment alive, and it
     * drops results when the fragment is gone, has no view or directory, or was left. For each result it updates the path
     * label, replaces the adapter's entries with directories followed by files, decides whether to
     * show a parent row and whether to enable the action button, and restores the scroll state saved
     * for that directory.
     */
    static class DirectoryContentHandler extends Handler {

        /**
         * Weak, so the fragment can be collected while a scan message is still queued.
         */
        private final WeakReference fragmentRef;

        DirectoryContentHandler(FileBrowserFragment fragment) {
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

    /**
     * Rows of a file browser: a tap on the parent row goes up, on a folder opens it, on a file opens
     * it in another app. In chooser mode each folder row has a control that makes it the download
     * folder and returns to Settings.
     */
    static class FileBrowserListAdapter extends BaseFilesAdapter implements AdapterView.OnItemClickListener {
        private final FileBrowserFragment fragment;
        private final boolean chooser;

        FileBrowserListAdapter(FileBrowserFragment fragment, boolean chooser) {
            this.fragment = fragment;
            this.chooser = chooser;
            // FileBrowserFragment finds its list view before it asks for the adapter.
            fragment.listView.setOnItemClickListener(this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item, parent, false);
            final FileEntry entry = getItem(position);
            boolean dir = entry == null || entry.isDirectory();
            row.findViewById(R.id.fi_icon).setBackgroundResource(dir ? R.color.files_folder : R.color.files_file);
            TextView name = (TextView) row.findViewById(R.id.fi_name);
            if (entry == null) {
                name.setText("..");
            } else {
                File file = entry.getFile();
                name.setText(DirScanner.isListOfRoots(fragment.getCurrentDir()) ? file.getPath() : file.getName());
            }
            ((TextView) row.findViewById(R.id.fi_size)).setText(
                    dir ? "" : Utils.formatSize(parent.getContext(), entry.getFile().length()));
            View choose = row.findViewById(R.id.fi_choose);
            choose.setVisibility(chooser && entry != null ? View.VISIBLE : View.GONE);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Storage.INSTANCE.setBaseDownloadsDir(entry.getFile());
                    fragment.activity.showSettingsSection();
                }
            });
            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FileEntry entry = getItem(position);
            if (entry == null) {
                fragment.up();
            } else if (entry.isDirectory()) {
                fragment.openDir(entry.getFile());
            } else {
                Utils.openFile(fragment.activity, entry.getFile());
            }
        }
    }
}
