/*
 * Builds a dialog without the platform title bar from a layout, filling an optional title, an
 * optional message and two button labels from fields that subclasses set before showing.
 * onCreateView inflates the layout, and setupViewContent writes the texts and wires the two
 * buttons to onButton1Clicked and onButton2Clicked. setupArgs writes all seven fields into the
 * saved state under CustomDialog.* keys, and onCreate reads them back, so a recreated fragment
 * shows the same texts. Subclasses override setupArgs, call super, then add their own keys beside
 * these.
 */
package com.fenribex.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;

/**
 * A dialog built from a layout with an optional title (dialog_title), message (dialog_message)
 * and two buttons (dialog_button1, dialog_button2). The texts are kept in fields until the view
 * exists, and saved with the subclass's arguments.
 */
public abstract class CustomDialog extends DialogFragment {
	/**
	 * Read back in onCreate from saved state, with the constructor's value kept when the key is
	 * absent.
	 */
	private int layoutResId;
	private String title;
	/**
	 * A resource id of 0 means unset, and setText then falls back to the plain title string; the
	 * message pair works the same way.
	 */
	private int titleResId;
	private String message;
	private int messageResId;
	/**
	 * The button labels have no string fallback, so an id of 0 passes null to the button, which
	 * then shows no text.
	 */
	private int button1TextResId;
	private int button2TextResId;

	public CustomDialog(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	protected void setTitleResource(int titleResId) {
		this.titleResId = titleResId;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	protected void setMessageResource(int messageResId) {
		this.messageResId = messageResId;
	}

	protected void setButton1TextResource(int resId) {
		this.button1TextResId = resId;
	}

	protected void setButton2TextResource(int resId) {
		this.button2TextResId = resId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on re-creation. Each getter takes the current field as its default, so a
		// missing key keeps the value the constructor set.
		if (savedInstanceState != null) {
			layoutResId = savedInstanceState.getInt("CustomDialog.layout", layoutResId);
			title = savedInstanceState.getString("CustomDialog.title", title);
			titleResId = savedInstanceState.getInt("CustomDialog.titleRes", titleResId);
			message = savedInstanceState.getString("CustomDialog.message", message);
			messageResId = savedInstanceState.getInt("CustomDialog.messageRes", messageResId);
			button1TextResId = savedInstanceState.getInt("CustomDialog.button1", button1TextResId);
			button2TextResId = savedInstanceState.getInt("CustomDialog.button2", button2TextResId);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The layout's own dialog_title view shows the title instead. The request is made here
		// because a window feature must be requested before the dialog gets its content view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because DialogFragment puts the returned view into the dialog
		// itself.
		View view = inflater.inflate(layoutResId, container, false);
		setupViewContent(view);
		return view;
	}

	/**
	 * Skips any id the layout lacks, so a layout may leave out the title or message. A nonzero
	 * resId wins: with both titleResId and title set, the resource string is shown.
	 */
	private void setText(View root, int viewId, int resId, String text) {
		TextView view = (TextView) root.findViewById(viewId);
		if (view != null) {
			view.setText(resId != 0 ? getString(resId) : text);
		}
	}

	protected void setupViewContent(View view) {
		setText(view, R.id.dialog_title, titleResId, title);
		setText(view, R.id.dialog_message, messageResId, message);
		setText(view, R.id.dialog_button1, button1TextResId, null);
		setText(view, R.id.dialog_button2, button2TextResId, null);
		// Both buttons must exist in the layout, because their views are used here without the
		// null check that setText makes.
		view.findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton1Clicked();
			}
		});
		view.findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton2Clicked();
			}
		});
	}

	/**
	 * By default the first button only closes the dialog; subclasses override it to act first.
	 */
	protected void onButton1Clicked() {
		closeDialog();
	}

	protected abstract void onButton2Clicked();

	/**
	 * Allowing state loss lets the dialog close even after the activity has saved its state, where
	 * plain dismiss would throw.
	 */
	public void closeDialog() {
		dismissAllowingStateLoss();
	}

	/**
	 * Writes exactly the keys that onCreate reads. Overrides must call super so these keys stay in
	 * the bundle.
	 */
	protected void setupArgs(Bundle args) {
		args.putInt("CustomDialog.layout", layoutResId);
		args.putString("CustomDialog.title", title);
		args.putInt("CustomDialog.titleRes", titleResId);
		args.putString("CustomDialog.message", message);
		args.putInt("CustomDialog.messageRes", messageResId);
		args.putInt("CustomDialog.button1", button1TextResId);
		args.putInt("CustomDialog.button2", button2TextResId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Added after super, so these keys travel in the bundle that onCreate receives back.
		setupArgs(outState);
	}

	public void showDialog(FragmentActivity activity) {
		// The class name serves as the fragment tag, so each dialog type gets its own tag.
		show(activity.getSupportFragmentManager(), getClass().getName());
	}
}
