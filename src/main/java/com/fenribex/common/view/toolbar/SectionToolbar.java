/*
 * Builds a horizontal, vertically centred row. The section constructor adds a title taken from
 * section_titles by section number, and addButton appends white borderless buttons to its right in
 * the order they are added.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.base.Section;

/**
 * The section's own bar, shown by MainActivity in its header. It shows the section's title and
 * the actions its subclass adds.
 */
public class SectionToolbar extends LinearLayout {

	public SectionToolbar(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public SectionToolbar(Context context, Section section) {
		this(context);
		TextView title = new TextView(context);
		// Uses the same array and index as the activity's menu: section 7 shows titles[7].
		title.setText(getResources().getStringArray(R.array.section_titles)[section.getSectionNumber()]);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setSingleLine(true);
		// A width of 0 with weight 1 gives the title all the spare width, so buttons keep their
		// natural size at the right.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	protected Button addButton(int textResId, View.OnClickListener listener) {
		Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
		button.setText(textResId);
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(listener);
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return button;
	}
}
