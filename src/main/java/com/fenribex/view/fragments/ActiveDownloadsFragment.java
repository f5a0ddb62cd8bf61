/*
 * Shows the list of active file downloads as a section with its own toolbar, and keeps the rows
 * current as download events arrive. The view is inflated once and cached in rootView, and later
 * onCreateView calls return that same view again. A download listener is registered in onAttach
 * and removed in onDetach under the class name. It sends each handled event to updateListRow,
 * which posts a redraw of only that item's visible row, while updateList posts a full adapter
 * refresh. The ListView is stored as rootView's tag so both update paths can reach it.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.sections.api.Section;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.download.DownloadChangeEvent;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadListener;
import com.fenribex.download.DownloadTaskInfo;
import com.fenribex.download.DownloadType;
import com.fenribex.download.ProgressReadLevel;
import com.fenribex.ratings.RateAppEventListener;
import com.fenribex.util.UIUtils;
import com.fenribex.view.adapters.ActiveDownloadsAdapter;
import com.fenribex.view.adapters.DownloadItemsHolder;
import com.fenribex.view.toolbar.ActiveDownloadsToolbar;

public class ActiveDownloadsFragment extends BaseFragment implements Section {
	private ActiveDownloadsToolbar toolbar;
	boolean listInitialized;
	private View rootView;

	@Override
	protected boolean checkPermissions() {
		return true;
	}

	@Override
	public int getPrimaryColor() {
		return ContextCompat.getColor(getContext(), R.color.main_active_downloads);
	}

	@Override
	public SectionToolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void initialize(Bundle bundle) {
		// Section number 4 is stored under the key that BaseFragment.getSectionNumber reads, and
		// the caller's bundle itself becomes the argument bundle, so it must not be null.
		bundle.putInt("BaseFragment.ARG_SECTION_NUMBER", 4);
		this.setArguments(bundle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The toolbar is built with the activity as its context, so it is kept across attaches
		// unless the fragment now belongs to a different activity.
		if (toolbar == null || toolbar.getContext() != activity) {
			toolbar = new ActiveDownloadsToolbar(activity, this);
		}
		// Each attach registers a listener under this class's name, and onDetach removes it by
		// that same name.
		addListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing rootView keeps the list, adapter and listeners from the first inflate; the else
		// branch detaches it from a previous container first, because a view can have only one
		// parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_active_downloads, container, false);
			final ListView listView = (ListView) rootView.findViewById(R.id.active_downloads_list);

			final ActiveDownloadsAdapter activeDownloadsAdapter = new ActiveDownloadsAdapter(activity, new DownloadItemsHolder(DownloadFacade.getFilesArray()));
			listView.setAdapter(activeDownloadsAdapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Nothing needs to happen here.
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The top visible child is passed along so the activity can judge the scroll
					// offset when it shows or hides the header.
					activity.showHideHeaderOnScroll(rootView, view.getChildAt(0), firstVisibleItem, view);
				}
			});

			// The update methods do nothing until this flag is set, so events that arrive before
			// the view exists are ignored.
			listInitialized = true;

			FloatingActionButton activeDownloadFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
			UIUtils.fixFabMargins(activity, activeDownloadFab);
			activeDownloadFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.clearCompleted(false);
				}
			});

			// The update methods read the list back from this tag.
			rootView.setTag(listView);
		} else {
			ViewGroup parentView = (ViewGroup) rootView.getParent();
			if (parentView != null)
				parentView.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		removeListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			RateAppEventListener.INSTANCE.checkAndShow(activity, DownloadType.FILE);
		}
	}

	public void updateList() {
		if (listInitialized && rootView != null) {
			ListView lv = (ListView) rootView.getTag();
			if (lv != null) {
				postUpdateToList(lv, (ActiveDownloadsAdapter) lv.getAdapter(), true, null, -1);
			}
		}
	}

	public void updateListRow(DownloadItem item) {
		if (listInitialized && rootView != null) {
			ListView lv = (ListView) rootView.getTag();
			if (lv != null) {
				int firstVisibleItem = lv.getFirstVisiblePosition();
				int lastVisibleItem = lv.getLastVisiblePosition();
				ActiveDownloadsAdapter adapter = (ActiveDownloadsAdapter) lv.getAdapter();
				int index = adapter.getItemIndex(item);
				// Only rows on screen are redrawn. For example, with positions 10 to 15 visible
				// and the item at index 12, the child at 12 - 10 = 2 is updated; an item at index
				// 20 is skipped and gets bound when it scrolls into view.
				if (index >= firstVisibleItem && index <= lastVisibleItem) {
					View v = lv.getChildAt(index - firstVisibleItem);
					if (v != null) {
						postUpdateToList(lv, adapter, false, v, index);
					}
				}
			}
		}
	}

	/**
	 * Both branches post through lv.post, so the adapter is touched only on the thread that runs
	 * the list's message queue rather than on the caller's thread.
	 */
	private synchronized void postUpdateToList(final ListView lv, final ActiveDownloadsAdapter adapter, final boolean fullList, final View view, final int index) {
		if (fullList) {
			lv.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			lv.post(new Runnable() {
				public void run() {
					// A row recycled for another item since it was chosen is left to its new binding.
					if (lv.getPositionForView(view) == index) {
						adapter.populateView(view, index);
					}
				}
			});
		}
	}

	private void addListeners() {
		DownloadFacade.addDownloadListener(new DownloadListener(ActiveDownloadsFragment.class.getName(), new ProgressReadLevel[] {ProgressReadLevel.TASK_PROGRESS}) {
			@Override
			public void onDownloadChage(DownloadChangeEvent event) {
				DownloadTaskInfo task = event.getDownloadTaskInfo();

				// Events without a task or a task item are ignored.
				if (task != null && task.getItem() != null) {
					DownloadItem item = task.getItem();

					// Event types not listed here leave the list untouched.
					switch(event.getType()) {
						case STARTED:
							updateListRow(item);
							break;
						case PROGRESS:
							updateListRow(item);
							break;
						case ERROR:
							updateListRow(item);
							break;
						case PAUSED:
							updateListRow(item);
							break;
						case STARTING:
							updateListRow(item);
							break;
						case COMPLETED:
							updateListRow(item);
							break;
					}
				}
			}
		});
	}

	private void removeListeners() {
		DownloadFacade.removeDownloadListener(ActiveDownloadsFragment.class.getName());
	}

}
