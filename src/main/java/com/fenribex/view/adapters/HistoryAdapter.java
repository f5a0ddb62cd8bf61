/*
 * Keeps its own copy of the visits for a RecyclerView, newest first. It updates that copy in three
 * ways: appending an older page, replacing a reloaded run of newer rows, and removing one row.
 * Each change is followed by a matching notify call.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.dao.BrowsingHistoryEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The visits shown by the History section, newest first.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.RowHolder> {
	private final Context context;
	private final List<BrowsingHistoryEntity> items;

	public HistoryAdapter(Context context, List values) {
		this.context = context;
		// This is a copy, so later changes to the caller's list are not seen. The raw list must
		// hold only BrowsingHistoryEntity objects.
		this.items = new ArrayList<BrowsingHistoryEntity>(values);
	}

	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	/**
	 * Appends older visits.
	 */
	public void add(List values) {
		if (!values.isEmpty()) {
			int start = items.size();
			items.addAll(values);
			notifyItemRangeInserted(start, values.size());
		}
	}

	/**
	 * Replaces the rows from position on that are not older than the oldest of the given visits
	 * (a reloaded window of the newest visits) with those visits.
	 */
	public void set(int position, List values) {
		if (values.isEmpty()) {
			return;
		}
		// The last given visit is taken as the oldest, so values must be sorted newest first.
		Date oldest = ((BrowsingHistoryEntity) values.get(values.size() - 1)).getVisitDate();
		int end = position;
		// Example: with visit times 10, 9, 8, 7, 6 and values 10.5, 10, 9, 8.5 at position 0, the
		// oldest is 8.5. The scan stops at 7, so 10, 9 and 8 are cleared and the four values
		// inserted, leaving 10.5, 10, 9, 8.5, 7, 6.
		while (end < items.size() && !items.get(end).getVisitDate().before(oldest)) {
			end++;
		}
		items.subList(position, end).clear();
		items.addAll(position, values);
		// The row count can change by any amount, so the whole list is refreshed.
		notifyDataSetChanged();
	}

	public void remove(BrowsingHistoryEntity entity, int position) {
		// The row is removed only if the same object still sits at that position, so a stale
		// position after other changes does nothing.
		if (items.get(position) == entity) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RowHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		BrowsingHistoryEntity entity = items.get(position);
		holder.title.setText(entity.getTitle());
		holder.url.setText(entity.getUrl());
		holder.time.setText(DateUtils.formatDateTime(context, entity.getVisitDate().getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView url;
		final TextView time;

		RowHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.h_title);
			url = (TextView) view.findViewById(R.id.h_url);
			time = (TextView) view.findViewById(R.id.h_time);
		}
	}
}
