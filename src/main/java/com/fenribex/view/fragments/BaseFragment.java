/*
 * Base for app sections shown as fragments inside MainActivity. It keeps the attaching activity,
 * tells it about attach and activity creation, and reads the section number from the fragment
 * arguments. It supplies default answers for the section interface, an edit/normal mode flag, a
 * clipboard helper, and an overlay that dims the fragment's view and swallows its taps.
 * onViewCreated shows that overlay while storage is uninitialized and storage permission is
 * missing, but only for subclasses whose checkPermissions returns true. saveState and restoreState
 * are empty hooks that the lifecycle methods call.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.DefaultAppToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.storage.Storage;
import com.fenribex.util.PermissionsFacade;
import com.fenribex.util.Utils;

public abstract class BaseFragment extends Fragment implements TopAppSection {

	/**
	 * Set in onAttach and cleared in onDetach, so code that may run outside that span checks it
	 * for null.
	 */
	protected MainActivity activity;

	// 0 = normal mode, 1 = edit mode
	private int editMode = 0;

	public boolean back() {
		return false;
	}

	/**
	 * When this returns true, onViewCreated adds or removes the dimming overlay according to the
	 * storage state.
	 */
	protected abstract boolean checkPermissions();

	@Override
	public boolean containsWebView() {
		return false;
	}

	protected void copyToCB(Context context, CharSequence label, CharSequence text, boolean toastMessage) {
		// Null context or null/empty text copies nothing; a null label becomes an empty string.
		if (context != null && !TextUtils.isEmpty(text)) {
			label = Utils.nullTo(label, "");
			ClipData clip = ClipData.newPlainText(label, text);
			if (clip != null) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm != null) {
					cm.setPrimaryClip(clip);
					if (toastMessage) {
						Toast.makeText(context, getString(R.string.msg_text_copied), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	protected void dimContainer(final ViewGroup container) {
		if (container != null) {
			View dimmerView = container.findViewById(R.id.dimmer_view_over_container);
			if (dimmerView == null) {
				dimmerView = new LinearLayout(container.getContext());
				dimmerView.setId(R.id.dimmer_view_over_container);
				dimmerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				dimmerView.setBackgroundColor(Color.BLACK);
				dimmerView.setAlpha(0.6f);
				// Above the round button's elevation, so the dimmer covers that button and takes its taps too.
				dimmerView.setElevation(100 * container.getResources().getDisplayMetrics().density);
				dimmerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// do nothing, just to prevent click on UI below
					}
				});
			} else {
				// An existing dimmer is removed and added again so it becomes the last child and
				// draws above views added after it.
				container.removeView(dimmerView);
			}
			container.addView(dimmerView);
		}
	}

	@Override
	public String getCustomTag() {
		return getClass().getName();
	}

	@Override
	public int getSectionNumber() {
		// Arguments must be set before this is called, as the subclasses' initialize does;
		// otherwise getArguments returns null.
		return getArguments().getInt("BaseFragment.ARG_SECTION_NUMBER");
	}

	@Override
	public SectionToolbar getToolbar() {
		// A new default toolbar is created on every call.
		return new DefaultAppToolbar(getActivity(), this);
	}

	@Override
	public boolean hasProgressBar() {
		return false;
	}

	@Override
	public boolean isBannerEnabled() {
		return true;
	}

	@Override
	public boolean isEditMode() {
		return editMode == 1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity != null) {
			// The activity is notified before any saved state is restored.
			activity.onSectionAttachedAfterActivityCreated(this);
		}
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast fails.
		this.activity = (MainActivity) activity;
		this.activity.onSectionAttached(this);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (checkPermissions()) {
			// The view is dimmed only when storage is uninitialized and permission is also
			// missing; in every other case any existing dimmer is removed.
			if (!Storage.INSTANCE.initialized() && !PermissionsFacade.isStoragePermissionsGranted(activity)) {
				dimContainer((ViewGroup) getView());
			} else {
				unDimContainer((ViewGroup) getView());
			}
		}
	}

	public void redrawRootView() {
	}

	protected void restoreState(Bundle savedInstanceState) {
		// Placeholder method
	}

	protected void saveState(Bundle outState) {
		// Placeholder method
	}

	@Override
	public void setEditMode() {
		editMode = 1;
	}

	@Override
	public void setNormalMode() {
		editMode = 0;
	}

	@Override
	public void startVoiceInput() {
	}

	protected void unDimContainer(final ViewGroup container) {
		if (container != null) {
			View dimmerView = container.findViewById(R.id.dimmer_view_over_container);
			// If no dimmer is present, nothing changes.
			if (dimmerView != null) {
				container.removeView(dimmerView);
			}
		}
	}
}
