package com.fenribex.view.fragments;

import android.view.View;

import com.fenribex.view.dialogs.NewFolderDialog;

/**
 * The file list's button: asks for the name of a new folder in the current one.
 */
class FileListFragment$1 implements View.OnClickListener {
	private final FileListFragment fragment;

	FileListFragment$1(FileListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewFolderDialog.newInstance(fragment.getCurrentDir()).showDialog(fragment.activity);
	}
}
