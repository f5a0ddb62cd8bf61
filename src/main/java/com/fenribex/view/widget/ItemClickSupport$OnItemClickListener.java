package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Told of a tap on a row: clickedView is the row's own clickable child that was tapped, or the
 * row itself.
 */
public interface ItemClickSupport$OnItemClickListener {
	void onItemClicked(RecyclerView recyclerView, int position, View clickedView);
}
