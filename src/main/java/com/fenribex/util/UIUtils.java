package com.fenribex.util;

import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenribex.MainActivity;

public class UIUtils {
	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * The support button needed margin fixes only below API 21, the app's minimum.
	 */
	public static void fixFabMargins(MainActivity activity, FloatingActionButton fab) {
	}

	/**
	 * Adds an empty header and footer of the given height in dp, so the first and last rows keep
	 * a gap from the list's edges.
	 */
	public static void addHeaderAndFooterViews(ListView listView, int heightDp) {
		int height = (int) (heightDp * listView.getResources().getDisplayMetrics().density);
		View header = new View(listView.getContext());
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		listView.addHeaderView(header, null, false);
		View footer = new View(listView.getContext());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		listView.addFooterView(footer, null, false);
	}
}
