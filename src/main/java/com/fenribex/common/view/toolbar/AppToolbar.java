/*
 * Sets the current section's SectionToolbar as the child this bar added, paints the bar in the
 * section's colour and controls the progress bar found by id in the parent view. setSection must
 * run before showProgressBar, because it sets the flag that gates the bar.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.master.downloader.allfiles.download.R;

/**
 * MainActivity's header: holds the current section's toolbar in the section's colour, with the
 * load progress bar below it for sections that have one.
 */
public class AppToolbar extends Toolbar {
	/**
	 * The section toolbar added last; it is removed when a different one is set.
	 */
	private View sectionToolbar;
	private boolean progressEnabled;

	public AppToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ProgressBar getProgressBar() {
		return (ProgressBar) ((View) getParent()).findViewById(R.id.progress);
	}

	public void setSection(SectionToolbar toolbar, int color, boolean hasProgressBar) {
		if (toolbar != sectionToolbar) {
			removeView(sectionToolbar);
			if (toolbar != null) {
				// A view can have only one parent, so the toolbar is detached from any earlier
				// parent before it is added here.
				if (toolbar.getParent() != null) {
					((ViewGroup) toolbar.getParent()).removeView(toolbar);
				}
				addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			sectionToolbar = toolbar;
		}
		// The colour and progress flag are updated even when the same toolbar is set again.
		setBackgroundColor(color);
		progressEnabled = hasProgressBar;
	}

	public void showProgressBar(boolean show) {
		// Visible only when the caller asks for it and the current section has a progress bar.
		getProgressBar().setVisibility(show && progressEnabled ? VISIBLE : GONE);
	}

	public void setProgress(int progress) {
		getProgressBar().setProgress(progress);
	}
}
