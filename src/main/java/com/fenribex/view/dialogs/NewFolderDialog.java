package com.fenribex.view.dialogs;

import android.os.Bundle;
import android.widget.EditText;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;

import java.io.File;

/**
 * Asks for a name and makes that folder; an empty name or a failed make keeps the dialog open
 * with an error. The file list then shows the parent folder again.
 */
public class NewFolderDialog extends CustomDialog {
	public NewFolderDialog() {
		super(R.layout.dialog_new_folder);
		setTitleResource(R.string.new_folder_title);
		setButton1TextResource(R.string.btn_cancel);
		setButton2TextResource(R.string.btn_create);
	}

	public static NewFolderDialog newInstance(File parent) {
		NewFolderDialog dialog = new NewFolderDialog();
		Bundle args = new Bundle();
		args.putString("parent", parent.getAbsolutePath());
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected void onButton2Clicked() {
		EditText field = (EditText) getView().findViewById(R.id.new_folder_name);
		String name = field.getText().toString().trim();
		File parent = new File(getArguments().getString("parent"));
		if (name.isEmpty()) {
			field.setError(getString(R.string.msg_folder_name_empty));
		} else if (!new File(parent, name).mkdir()) {
			field.setError(getString(R.string.msg_folder_not_created));
		} else {
			closeDialog();
			((MainActivity) getActivity()).openFolder(parent);
		}
	}
}
