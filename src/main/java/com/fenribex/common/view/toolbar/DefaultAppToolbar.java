/*
 * A section toolbar with the section's title and no buttons.
 */
package com.fenribex.common.view.toolbar;

import android.content.Context;

import com.fenribex.common.view.sections.base.Section;

public class DefaultAppToolbar extends SectionToolbar {
	public DefaultAppToolbar(Context context, Section section) {
		super(context, section);
	}
}
