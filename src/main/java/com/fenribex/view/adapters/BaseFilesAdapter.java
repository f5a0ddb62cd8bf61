/*
 * Backs a folder listing with a list of entries and an optional extra first row standing for the
 * parent folder.
 */
package com.fenribex.view.adapters;

import android.widget.BaseAdapter;

import com.fenribex.files.FileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's entries, after an optional parent row at position 0 (its item is null).
 */
public abstract class BaseFilesAdapter extends BaseAdapter {
	private List<FileEntry> values = new ArrayList<>();
	private boolean showParentItem;

	/**
	 * The caller's list is kept by reference and nothing is notified, so call notifyDataSetChanged
	 * afterwards.
	 */
	public void setValues(List<FileEntry> values, boolean showParentItem) {
		this.values = values;
		this.showParentItem = showParentItem;
	}

	public List<FileEntry> getValues() {
		return values;
	}

	@Override
	public int getCount() {
		return values.size() + (showParentItem ? 1 : 0);
	}

	@Override
	public FileEntry getItem(int position) {
		// With the parent row, three entries give a count of 4; position 0 returns null and
		// position 3 returns entry 2.
		return showParentItem ? (position == 0 ? null : values.get(position - 1)) : values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
