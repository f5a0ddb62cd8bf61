package com.fenribex.view.adapters;

import android.util.LongSparseArray;

import com.fenribex.download.DownloadItem;

/**
 * A list's view of one of DownloadFacade's arrays: rows in id order, so in the order added.
 */
public class DownloadItemsHolder {
	private final LongSparseArray<? extends DownloadItem> items;

	public DownloadItemsHolder(LongSparseArray<? extends DownloadItem> items) {
		this.items = items;
	}

	public DownloadItem get(Long id) {
		return items.get(id);
	}

	public int size() {
		return items.size();
	}

	public DownloadItem getItem(int position) {
		return items.valueAt(position);
	}

	public int getItemIndex(DownloadItem item) {
		return items.indexOfKey(item.getItemId());
	}
}
