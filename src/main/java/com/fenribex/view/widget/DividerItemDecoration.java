/*
 * Reserves one pixel after each child and paints it light grey: below rows when vertical, to the
 * right of items otherwise. getItemOffsets makes the space and onDraw fills it, so the two must
 * agree on the side and size.
 */
package com.fenribex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel grey line after each row (orientation: LinearLayoutManager.VERTICAL or
 * HORIZONTAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final boolean vertical;
	private final Paint paint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		// Any orientation other than VERTICAL is treated as horizontal.
		this.vertical = orientation == LinearLayoutManager.VERTICAL;
		paint.setColor(Color.LTGRAY);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The one-pixel offset on the right or bottom is the space where onDraw's line lands, so
		// the line never overlaps a row.
		outRect.set(0, 0, vertical ? 0 : 1, vertical ? 1 : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only attached children are drawn, using each child's current edges; a row with bottom
		// 120 gets a line from y 120 to 121.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (vertical) {
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
			}
		}
	}
}
