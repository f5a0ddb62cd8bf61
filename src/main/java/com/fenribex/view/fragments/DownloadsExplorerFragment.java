/*
 * Hosts a tabbed pager of five downloads-explorer content fragments (all, apps and games, music,
 * movies, other) under one section toolbar, and stays subscribed to download events while
 * attached. onAttach builds or rebuilds the toolbar, registers a download listener keyed by this
 * class's name and posts a refresh, and onDetach unregisters with the same key. onCreateView wires
 * the pager and tabs only on the first call and later returns the same cached view. Refresh work
 * is always posted through the handler instead of running inline.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.explorer.DownloadsExplorerSection;
import com.fenribex.common.view.toolbar.DownloadsExplorerToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadListener;

public class DownloadsExplorerFragment
        extends BaseFragment
        implements DownloadsExplorerSection {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();

    /**
     * Replaced in onAttach whenever the host activity differs, so it is not kept bound to an
     * earlier activity's context.
     */
    private DownloadsExplorerToolbar toolbar;

    ViewPager viewPager;

    /**
     * Cached across onCreateView calls so the pager adapter and tabs are built only once per
     * fragment instance.
     */
    private View rootView;

    @Override
    protected boolean checkPermissions() {
        return false;
    }

    private void addListeners() {
        // The listener is registered under this class's name, and removeListeners passes that same
        // string, so the two keys must stay identical.
        DownloadFacade.addDownloadListener(new CompletedDownloadListener(this,
                DownloadsExplorerFragment.class.getName()));
    }

    private void removeListeners() {
        DownloadFacade.removeDownloadListener(DownloadsExplorerFragment.class.getName());
    }

    private void setupViewPager(ViewPager viewPager) {
        // The class array and the title array are parallel: index i of each describes tab i, so
        // both need the same length and order. For example, index 2 pairs the music fragment with
        // the music title.
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                getFragmentManager(),
                new Class[]{DownloadsExplorerAllContentFragment.class,
                        DownloadsExplorerAppsGamesContentFragment.class,
                        DownloadsExplorerMusicContentFragment.class,
                        DownloadsExplorerMoviesContentFragment.class,
                        DownloadsExplorerOtherContentFragment.class},
                new String[]{getString(R.string.download_explorer_content_all),
                        getString(R.string.download_explorer_content_apps_and_games),
                        getString(R.string.download_explorer_content_music),
                        getString(R.string.download_explorer_content_movies),
                        getString(R.string.download_explorer_content_other)
                });
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initialize(Bundle args) {
        // Mutates the caller's bundle, which therefore must be non-null, storing section number 3
        // under the shared BaseFragment key before handing it to setArguments.
        args.putInt("BaseFragment.ARG_SECTION_NUMBER", 3);
        setArguments(args);
    }

    @Override
    public int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), R.color.main_downloads_explorer);
    }

    @Override
    public SectionToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new toolbar is built on the first attach or when a different activity instance
        // attaches, for example after the activity is recreated.
        if (this.toolbar == null || this.toolbar.getContext() != activity) {
            this.toolbar = new DownloadsExplorerToolbar(activity, this);
        }
        // Registered on every attach and removed in onDetach, keeping one registration per attach
        // cycle.
        addListeners();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_downloads_explorer, container,
                    false);

            this.viewPager = (ViewPager) this.rootView.findViewById(R.id.download_explorer_pager);
            setupViewPager(viewPager);

            TabLayout tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);
            // Runs after setupViewPager, so the pager already has its adapter when the tabs are
            // built from it.
            tabLayout.setupWithViewPager(viewPager);
            // White tab indicator.
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        } else {
            // Reused view: detach it from its previous parent before returning it again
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
        removeListeners();
    }

    @Override
    public void refresh() {
        // The refresh runs later on the handler's thread rather than inside the caller, so it is
        // safe to request from onAttach before any view exists.
        handler.post(new PagesRefresher(this));
    }


    /**
     * Refreshes the explorer when a download completes.
     */
    static class CompletedDownloadListener extends DownloadListener {
        private final DownloadsExplorerFragment fragment;

        CompletedDownloadListener(DownloadsExplorerFragment fragment, String key) {
            super(key);
            this.fragment = fragment;
        }

        @Override
        public void onDownloadChage(DownloadChangeEvent event) {
            if (event.getType() == DownloadChangeEvent.Type.COMPLETED) {
                fragment.refresh();
            }
        }
    }

    /**
     * Refreshes the content pages that exist.
     */
    static class PagesRefresher implements Runnable {
        private final DownloadsExplorerFragment fragment;

        PagesRefresher(DownloadsExplorerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            ViewPager pager = fragment.viewPager;
            if (pager == null || pager.getAdapter() == null) {
                return;
            }
            for (Fragment page : ((ViewPagerAdapter) pager.getAdapter()).pages) {
                if (page instanceof DownloadsExplorerContentFragment) {
                    ((DownloadsExplorerContentFragment) page).refresh();
                }
            }
        }
    }

    /**
     * One page per class (made with its no-argument constructor), titled from the parallel array.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final Class[] pageClasses;
        private final String[] titles;
        final Fragment[] pages;

        ViewPagerAdapter(FragmentManager fm, Class[] pageClasses, String[] titles) {
            super(fm);
            this.pageClasses = pageClasses;
            this.titles = titles;
            this.pages = new Fragment[pageClasses.length];
        }

        @Override
        public Fragment getItem(int position) {
            try {
                return (Fragment) pageClasses[position].newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pages[position] = (Fragment) super.instantiateItem(container, position);
            return pages[position];
        }

        @Override
        public int getCount() {
            return pageClasses.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
