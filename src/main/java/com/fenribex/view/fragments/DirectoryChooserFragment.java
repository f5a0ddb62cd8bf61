/*
 * A folder-only version of the file browser, used as a settings section with its own toolbar and
 * no floating action button. Back leaves for the settings section when the file browser cannot
 * handle it, so back is always consumed.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListAdapter;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.fileselect.DirectoryChooserSection;
import com.fenribex.common.view.toolbar.DirectoryChooserToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;

import java.io.File;

public class DirectoryChooserFragment extends FileBrowserFragment implements DirectoryChooserSection {
    private DirectoryChooserToolbar directoryToolbar;

    public DirectoryChooserFragment() {
        // Lists folders only.
        setListFiles(false);
    }

    @Override
    public boolean back() {
        // The settings section is shown when the parent class does not handle back, and true is
        // returned in every case.
        if (!super.back()) {
            this.activity.showSettingsSection();
        }
        return true;
    }

    @Override
    protected ListAdapter getListAdapter() {
        return new FileBrowserListAdapter(this, true);
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_directory_chooser);
    }

    @Override
    public SectionToolbar getToolbar() {
        return this.directoryToolbar;
    }

    @Override
    protected void initFAB(View view) {
    }

    @Override
    public void initialize(Bundle bundle) {
        // Section number 10 identifies this section in its arguments.
        bundle.putInt("BaseFragment.ARG_SECTION_NUMBER", 10);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rebuilt only when attached to a different activity.
        if (this.directoryToolbar == null || this.directoryToolbar.getContext() != activity) {
            this.directoryToolbar = new DirectoryChooserToolbar(activity, this);
        }
    }

    @Override
    public void openFolder(File dir) {
        openDir(dir);
    }

    @Override
    protected void updateFAB(boolean visible) {
    }
}
