/*
 * Attaches to a RecyclerView and, as each row is attached to the window, sets one shared click
 * listener on the row and on its clickable descendants. The shared listener maps the tapped view
 * back to its row and adapter position, then calls the registered OnItemClickListener. addTo
 * installs the attach hook at once. The item listener can be set or replaced later, because it is
 * read at tap time.
 */
package com.fenribex.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a RecyclerView's rows and their clickable children report taps to one listener.
 */
public class ItemClickSupport {
	private final RecyclerView recyclerView;
	private OnItemClickListener listener;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View row = recyclerView.findContainingItemView(v);
			// A tap is dropped if the view is not inside a row, or if the row has no adapter
			// position, for example while it is being removed.
			int position = row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
			if (listener != null && position != RecyclerView.NO_POSITION) {
				listener.onItemClicked(recyclerView, position, v);
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		// The wiring happens on each attach, so rows created after this call are covered as well.
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				listenToClickableChildren(view);
				// Setting a click listener also makes the row clickable.
				view.setOnClickListener(clickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		return new ItemClickSupport(recyclerView);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Recurses through all descendants, so the children of a group that is not clickable are still
	 * checked.
	 */
	private void listenToClickableChildren(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Only children that are already clickable get the listener, so other children
				// keep their own behaviour.
				if (child.isClickable()) {
					child.setOnClickListener(clickListener);
				}
				listenToClickableChildren(child);
			}
		}
	}

	/**
	 * Told of a tap on a row: clickedView is the row's own clickable child that was tapped, or the
	 * row itself.
	 */
	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View clickedView);
	}
}
