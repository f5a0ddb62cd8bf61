/*
 * Shows the browsing history as a RecyclerView list that starts with one month of entries and can
 * append older months, each month read through a MonthStartTime cursor. setDates must run before
 * any load: it resets the two cursors and records the dates of the oldest and newest stored
 * visits. loadMonthStart steps back one month on each read, and loadMoreHistoryItems uses
 * firstVisitDate to stop skipping empty months. refreshMonthStart is never moved;
 * refreshHistoryList re-reads a two-month window from it, but only when a visit newer than
 * lastVisitDate has been stored. The root view is built once and reused, and attaching again with
 * a view in place triggers that refresh.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.common.view.toolbar.HistoryToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.view.adapters.HistoryAdapter;
import com.fenribex.view.dialogs.RemoveHistoryDialog;
import com.fenribex.view.widget.DividerItemDecoration;
import com.fenribex.view.widget.ItemClickSupport;

import java.util.Date;
import java.util.List;

/**
 * Fragment showed as 'Browser history' section.
 */
public class HistoryFragment extends BaseFragment implements HistorySection {

	private View rootView;
	private HistoryToolbar historyToolbar;
	
	/**
	 * Visit date of the newest entry seen by setDates or the last refresh that reloaded. It falls
	 * back to the current time when no dated entry exists.
	 */
	private Date lastVisitDate;
	/**
	 * Visit date of the oldest stored entry, or the epoch (new Date(0)) when none is known. It is
	 * the lower bound for the empty-month loop in loadMoreHistoryItems.
	 */
	private Date firstVisitDate;

	/**
	 * Start of the refresh window. It is created anew in setDates and never moved, so every
	 * refresh reads from the same month.
	 */
	private MonthStartTime refreshMonthStart;
	/**
	 * Read cursor for paging. loadLastBrowsingHistory moves it back one month per call.
	 */
	private MonthStartTime loadMonthStart;
	
	
	/**
	 * Loads the most recent month of browsing history into the History list adapter.
	 */
	private void loadHistoryList() {

		// Resets both cursors, so a reload pages from the start again rather than from wherever
		// earlier paging stopped.
		setDates();

		// The placeholder depends on the total count, not on this month's result. If history
		// exists only in older months, the list is shown with no rows.
		boolean showPlaceholder = BrowsingHistoryManager.INSTANCE.getBrowsingHistoryCount() == 0;
		showPlaceholderOrHistoryList(showPlaceholder);

		
		RecyclerView historyRecyclerView = (RecyclerView)rootView.findViewById(R.id.history_list);
		// A new adapter replaces the old one, which drops any months appended by
		// loadMoreHistoryItems.
		HistoryAdapter adapter = new HistoryAdapter(getContext(), loadLastBrowsingHistory());
		
		historyRecyclerView.setAdapter(adapter);
	}


	/**
	 * Reads the month starting at the cursor and then moves the cursor back one month. For
	 * example, with the cursor at month M, the call queries M to M+1 and leaves the cursor at M-1,
	 * so the next call reads M-1.
	 */
	private List loadLastBrowsingHistory() {
		Date startDate = loadMonthStart.getDate();
		// copy() lets the end date be computed without advancing the cursor itself.
		Date endDate = loadMonthStart.copy().nextMonth().getDate();
		// This must come after both dates are taken, or the query would cover the wrong month.
		loadMonthStart.previousMonth();

		return BrowsingHistoryManager.INSTANCE.getLastBrowsingHistory(startDate, endDate);
	}
	
	/**
	 * Appends the next older month that has entries to the list's adapter. Each call consumes at
	 * least one month of the cursor.
	 */
	final void loadMoreHistoryItems(RecyclerView recyclerView) {
		HistoryAdapter adapter = (HistoryAdapter)recyclerView.getAdapter();

		List values = loadLastBrowsingHistory();
		
		// Skips empty months until the month holding the first recorded visit has been read. The
		// result can still be empty when no older history exists.
		while(values.isEmpty() && loadMonthStart.copy().nextMonth().getDate().compareTo(this.firstVisitDate) > 0) {
			values = loadLastBrowsingHistory();
		}

		// add is called even when the loop found nothing older, in which case the list is empty.
		adapter.add(values);
	}
	

	/**
	 * Handles a tap on a row. A tap on the delete view opens a confirmation dialog that carries
	 * the entry's id, title and position back to removeHistoryItem. Any other tap opens the
	 * entry's URL. Adapter items that are not BrowsingHistoryEntity are ignored.
	 */
	final void onHistoryItemClicked(RecyclerView recyclerVew, int position, View itemView) {
		HistoryAdapter adapter = (HistoryAdapter)recyclerVew.getAdapter();
		Object historyItem = adapter.getItem(position);

		if (historyItem instanceof BrowsingHistoryEntity) {
			BrowsingHistoryEntity historyEntity = (BrowsingHistoryEntity) historyItem;

			if (itemView.getId() == R.id.h_delete) {
				RemoveHistoryDialog.newInstance(historyEntity.getId(), historyEntity.getTitle(), position).showDialog(activity);
			} else {
				TopAppSectionManager.openUrlInNewOrCurrentTab(activity, historyEntity.getUrl());
			}
		}
	}



	/**
	 * Refreshes the History list. Reloads the newest entries if a visit newer
	 * than the last known one was recorded.
	 */
	private void refreshHistoryList() {

		// Each refresh queries the store for the total count, so a cleared history switches back
		// to the placeholder.
		long historyListCount = BrowsingHistoryManager.INSTANCE.getBrowsingHistoryCount();

		showPlaceholderOrHistoryList(historyListCount == 0);

		if( historyListCount > 0 ) {
			BrowsingHistoryEntity lastBrowsingHistory =
					BrowsingHistoryManager.INSTANCE.getLastBrowsingHistory();

			// Reloads only when the newest stored visit is later than the last one seen. Missing
			// entries or dates leave the list as it is.
			if( lastBrowsingHistory != null && lastBrowsingHistory.getVisitDate() != null && this.lastVisitDate.compareTo(lastBrowsingHistory.getVisitDate()) < 0) {

				Date startDate = refreshMonthStart.getDate();
				// The window spans two months from refreshMonthStart, so it covers entries dated
				// up to one month after that start.
				Date endDate = refreshMonthStart.copy().nextMonth().nextMonth().getDate();
				List values = BrowsingHistoryManager.INSTANCE.getLastBrowsingHistory(startDate, endDate);

				RecyclerView historyRecyclerView = (RecyclerView)rootView.findViewById(R.id.history_list);
				HistoryAdapter adapter = (HistoryAdapter) historyRecyclerView.getAdapter();
				// Passes the fresh entries to the adapter with index 0; older months appended by
				// paging are not re-read here.
				adapter.set(0, values);

				// Recording the new newest date makes the next refresh a no-op unless yet another
				// visit is stored.
				lastVisitDate = lastBrowsingHistory.getVisitDate();
			}
		}
	}

	/**
	 * Removes given history item if found.
	 * 
	 * @param historyItemId Id of history item to remove.
	 * @param adapterPosition History list adapter position of the history item to remove.
	 */
	@Override
	public void removeHistoryItem(Long historyItemId, int adapterPosition) {
		// Looks up the list again because only the id and the position come back from the dialog.
		RecyclerView historyRecyclerView = (RecyclerView)rootView.findViewById(R.id.history_list);
		removeHistoryItem(historyRecyclerView, historyItemId, adapterPosition);
	}

	private void removeHistoryItem(RecyclerView historyRecyclerView, Long historyItemId, int adapterPosition) {
		HistoryAdapter adapter = (HistoryAdapter) historyRecyclerView.getAdapter();
		Object item = adapter.getItem(adapterPosition);

		if (item instanceof BrowsingHistoryEntity) {
			BrowsingHistoryEntity historyRecord = (BrowsingHistoryEntity) item;
			// The id must match the entry at that position; if the list changed while the dialog
			// was open, nothing is deleted.
			if (historyRecord.getId().equals(historyItemId)) {
				BrowsingHistoryManager.INSTANCE.delete(historyRecord);    // Remove the item from the database
				// The entry is deleted from the store first, then removed from the adapter at the
				// same position.
				adapter.remove(historyRecord, adapterPosition);
			}
		}
	}

	private void setDates() {

		this.refreshMonthStart = new MonthStartTime();
		this.loadMonthStart = new MonthStartTime();

		BrowsingHistoryEntity firstBrowsingHistory = BrowsingHistoryManager.INSTANCE.getFirstBrowsingHistory();
		// When no first entry is found, any value from an earlier call is kept; it is only
		// replaced by the epoch when still null.
		if(firstBrowsingHistory != null) firstVisitDate = firstBrowsingHistory.getVisitDate();
		if(firstVisitDate == null) firstVisitDate = new Date(0);

		BrowsingHistoryEntity lastBrowsingHistory = BrowsingHistoryManager.INSTANCE.getLastBrowsingHistory();
		if(lastBrowsingHistory != null) lastVisitDate = lastBrowsingHistory.getVisitDate();
		// Falling back to now means a refresh reloads only for visits stored after this moment.
		if(lastVisitDate == null) lastVisitDate = new Date();

	}

	/**
	 * Shows exactly one of the placeholder and the list, and hides the other with GONE so it takes
	 * no layout space.
	 */
	private void showPlaceholderOrHistoryList(boolean showPlaceholder) {

		View placeholder = rootView.findViewById(R.id.history_placeholder);
		RecyclerView historyListView = (RecyclerView)rootView.findViewById(R.id.history_list);
		
		if (showPlaceholder) {
			historyListView.setVisibility(View.GONE);
			placeholder.setVisibility(View.VISIBLE);
		} else {
			placeholder.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * This fragment does not require permissions to be initialized!
	 */
	@Override
	protected boolean checkPermissions() {
		return false;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_history);
	}

	@Override
	public SectionToolbar getToolbar() {
		return historyToolbar;
	}

	@Override
	public void initialize(Bundle arguments) {
		// Writes section number 11 into the caller's bundle, which then becomes this fragment's
		// arguments.
		arguments.putInt("BaseFragment.ARG_SECTION_NUMBER", 11);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The toolbar is rebuilt when the fragment attaches to a different activity, so it never
		// keeps the old one as its context.
		if (historyToolbar == null || historyToolbar.getContext() != activity) {
			this.historyToolbar = new HistoryToolbar(activity, this);
		}

		// A view that already exists means the fragment is coming back, so new visits are picked
		// up without a full reload.
		if (rootView != null) {
			refreshHistoryList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and its listeners are built only once. Later calls reuse them and keep the
		// loaded months.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_history, container, false);

			RecyclerView historyListView = (RecyclerView)rootView.findViewById(R.id.history_list);
			PADisabledLinearLayoutManager linearLayoutManager = new PADisabledLinearLayoutManager(rootView.getContext());
			historyListView.setLayoutManager(linearLayoutManager);
			historyListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
			// The scroll listener gets the fragment, layout manager and list.
			historyListView.addOnScrollListener(new HistoryScrollListener(this, linearLayoutManager, historyListView));

			ItemClickSupport itemClickSupport = ItemClickSupport.addTo(historyListView);
			itemClickSupport.setOnItemClickListener(new HistoryItemClickListener(this));

			loadHistoryList();
		} else {
			// A reused view is detached from its previous parent before being returned, since
			// Android refuses to add a view that still has a parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void refresh() {
		// Does nothing before the view exists, since loadHistoryList needs rootView.
		if (rootView != null) {
			loadHistoryList();
		}
	}
	
}
