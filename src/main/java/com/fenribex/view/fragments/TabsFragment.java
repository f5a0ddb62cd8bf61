/*
 * Shows the open browser tabs in a ListView and provides a floating button for adding a tab. The
 * current tab number is kept in the fragment's arguments under its own key; saveState and
 * restoreState copy that key to and from the saved bundle. The view is inflated once and reused.
 * The button's visibility is rechecked on every onCreateView against whether the activity can add
 * another tab.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.browser.BrowserTabsSection;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.util.UIUtils;
import com.fenribex.view.toolbar.TabsToolbar;
import com.fenribex.view.toolbar.adapter.TabsToolbarAdapter;

/**
 * Fragment showed as Browser tabs section.
 */
public class TabsFragment extends BaseFragment implements BrowserTabsSection {

	private View rootView;
	private TabsToolbar tabsToolbar;
	/**
	 * Assigned only when the view is first built and reused afterwards.
	 */
	FloatingActionButton fab;
	
	@Override
	public int getCurrentTabNumber() {
		// Bundle.getInt returns 0 when the key was never stored.
		return getArguments().getInt("TabsFragment.ARG_CURRENT_TAB_NUMBER");
	}

	@Override
	public void setCurrentTabNumber(int tabNumber) {
		getArguments().putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", tabNumber);
	}

	@Override
	public boolean isBannerEnabled() {
		return false;
	}

	/**
	 * This fragment does not require permissions to be initialized!
	 */
	@Override
	protected boolean checkPermissions() {
		return false;
	}

	@Override
	public int getPrimaryColor() {
		// Black with alpha 230 of 255, so nearly opaque.
		return Color.argb(230, 0, 0, 0);
	}

	@Override
	public SectionToolbar getToolbar() {
		return tabsToolbar;
	}

	@Override
	public void initialize(Bundle arguments) {
		// Writes section number 9 into the caller's bundle before storing it as arguments.
		arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 9);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The toolbar and its adapter are rebuilt when the fragment attaches to a different
		// activity.
		if (tabsToolbar == null
				|| tabsToolbar.getContext() != activity) {
			this.tabsToolbar = new TabsToolbar(
					activity, this,
					new TabsToolbarAdapter(activity, this)
					);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

			ListView listView = (ListView) rootView.findViewById(R.id.tabs_list);
			// Header and footer views are added before setAdapter, which older ListView versions
			// require.
			UIUtils.addHeaderAndFooterViews(listView, 4);
			listView.setAdapter(new TabsListAdapter(this, inflater.getContext(), activity));
			
			fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			UIUtils.fixFabMargins(activity, fab);
			fab.setOnClickListener(new FabClickListener(this));

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Runs for new and reused views alike, so the tab limit is rechecked each time the section
		// is shown.
		fab.setVisibility(activity.canAddNewBrowserTab() ? View.VISIBLE : View.GONE);

		return rootView;
	}


	@Override
	protected void saveState(Bundle bundle) {
		super.saveState(bundle);
		// Copies the tab number from the arguments into the saved state.
		bundle.putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", getCurrentTabNumber());
	}


	@Override
	protected void restoreState(Bundle bundle) {
		super.restoreState(bundle);
		// Puts the saved tab number back into the arguments, where getCurrentTabNumber reads it.
		getArguments().putInt("TabsFragment.ARG_CURRENT_TAB_NUMBER", bundle.getInt("TabsFragment.ARG_CURRENT_TAB_NUMBER"));
	}
}
