/*
 * A file-browser section with its own toolbar that keeps the floating action button hidden until a
 * scan reports it should be shown. It maps the section calls onto the shared browsing flow of
 * FileBrowserFragment: openFolder goes to openDir and reset goes to resetCurrentDir.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListAdapter;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.filelist.FileListSection;
import com.fenribex.common.view.toolbar.FileListToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.view.dialogs.NewFolderDialog;

import java.io.File;

public class FileListFragment extends FileBrowserFragment implements FileListSection {

    private FileListToolbar toolbar;

    private FloatingActionButton fab;

    @Override
    public void initialize(Bundle args) {
        // Stores section number 6 under the shared BaseFragment key; the caller's bundle must be
        // non-null.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 6);
        setArguments(args);
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_file_list);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rebuilt only on the first attach or when a different activity instance attaches.
        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new FileListToolbar(activity, this);
        }
    }

    @Override
    protected ListAdapter getListAdapter() {
        return new FileBrowserListAdapter(this, false);
    }

    @Override
    protected void initFAB(View rootView) {
        this.fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Starts hidden until the first scan result calls updateFAB.
        this.fab.setVisibility(View.GONE);
        this.fab.setOnClickListener(new NewFolderClickListener(this));
    }

    @Override
    public void openFolder(File dir) {
        openDir(dir);
    }

    @Override
    public void reset() {
        // Only clears the directory, so the next onCreateView starts again at the base downloads
        // directory.
        resetCurrentDir();
    }

    @Override
    protected void updateFAB(boolean visible) {
        // The button is hidden on the roots list and in directories that cannot be written.
        this.fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * The file list's button: asks for the name of a new folder in the current one.
     */
    static class NewFolderClickListener implements View.OnClickListener {
        private final FileListFragment fragment;

        NewFolderClickListener(FileListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            NewFolderDialog.newInstance(fragment.getCurrentDir()).showDialog(fragment.activity);
        }
    }
}
