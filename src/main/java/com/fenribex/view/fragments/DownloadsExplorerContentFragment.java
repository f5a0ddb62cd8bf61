/*
 * An abstract list of finished downloads for one file category, with subclasses choosing the
 * category through downloadMatchesCategory. refresh reads every finished download, keeps the
 * matches, sorts them newest first, and shows a placeholder when none are left. Both onAttach and
 * onCreateView call refresh, and it does nothing until the view exists.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.core.FileDownload;
import com.fenribex.misc.FileCategories;
import com.fenribex.util.FileUtils;
import com.fenribex.view.adapters.DownloadsExplorerContentAdapter;
import com.fenribex.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class DownloadsExplorerContentFragment extends Fragment {
    private MainActivity mainActivity;
    private View rootView;

    /**
     * Builds a new list that keeps the input order and includes only items the subclass accepts.
     */
    private List filterDownloads(List finishedDownloads) {
        List filtered = new ArrayList();
        Iterator it = finishedDownloads.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (downloadMatchesCategory(item)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Sorts the given list in place and returns it. Every item is compared as a FileDownload.
     */
    private List sort(List finishedDownloads) {
        Collections.sort(finishedDownloads, new NewestFirstComparator());
        return finishedDownloads;
    }

    protected abstract boolean downloadMatchesCategory(Object obj);

    protected boolean fileDownloadMatchesCategory(Object download, int category) {
        // True only for a FileDownload whose file-name extension falls in the given category.
        // Other objects give false.
        return (download instanceof FileDownload) && FileCategories.getCategory(FileUtils.getExtension(((FileDownload) download).getFileName())) == category;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainActivity) activity;
        // On the first attach rootView is still null, so refresh does nothing. On later attaches
        // it rebuilds the list.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_downloads_explorer_content, container, false);
            RecyclerView lv = (RecyclerView) this.rootView.findViewById(R.id.download_explorer_content_list);
            lv.setLayoutManager(new LinearLayoutManager(this.rootView.getContext()));
            lv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            // Fills the list as soon as it is built.
            refresh();
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mainActivity = null;
    }

    public void refresh() {
        if (this.rootView != null) {
            View placeholder = this.rootView.findViewById(R.id.download_explorer_content_placeholder);
            RecyclerView lv = (RecyclerView) this.rootView.findViewById(R.id.download_explorer_content_list);
            List downloads = filterDownloads(DownloadFacade.getAllFinishedDownloads());
            // With no matches, the list is hidden and the placeholder shown instead.
            if (downloads.isEmpty()) {
                lv.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
                return;
            }
            placeholder.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            // A new adapter is set on each refresh. The activity is passed twice, for two of the
            // adapter's parameters.
            lv.setAdapter(new DownloadsExplorerContentAdapter(this.mainActivity, this.mainActivity, sort(downloads)));
        }
    }

    /**
     * Newest first; downloads finished in the same millisecond by the order they were recorded.
     */
    static class NewestFirstComparator implements Comparator<FileDownload> {
        @Override
        public int compare(FileDownload a, FileDownload b) {
            // For equal dates the higher id comes first, e.g. ids 7 and 5 order as 7 then 5.
            int byDate = b.getDate().compareTo(a.getDate());
            return byDate != 0 ? byDate : Long.compare(b.getId(), a.getId());
        }
    }
}
