package com.fenribex.view.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * One page per class (made with its no-argument constructor), titled from the parallel array.
 */
class DownloadsExplorerFragment$ViewPagerAdapter extends FragmentPagerAdapter {
	private final Class[] pageClasses;
	private final String[] titles;
	final Fragment[] pages;

	DownloadsExplorerFragment$ViewPagerAdapter(DownloadsExplorerFragment fragment, FragmentManager fm, Class[] pageClasses, String[] titles) {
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
