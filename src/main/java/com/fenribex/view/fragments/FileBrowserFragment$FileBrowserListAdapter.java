package com.fenribex.view.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.files.DirScanner;
import com.fenribex.files.FileEntry;
import com.fenribex.storage.Storage;
import com.fenribex.util.Utils;
import com.fenribex.view.adapters.BaseFilesAdapter;

import java.io.File;

/**
 * Rows of a file browser: a tap on the parent row goes up, on a folder opens it, on a file opens
 * it in another app. In chooser mode each folder row has a control that makes it the download
 * folder and returns to Settings.
 */
class FileBrowserFragment$FileBrowserListAdapter extends BaseFilesAdapter implements AdapterView.OnItemClickListener {
	private final FileBrowserFragment fragment;
	private final boolean chooser;

	FileBrowserFragment$FileBrowserListAdapter(FileBrowserFragment fragment, boolean chooser) {
		this.fragment = fragment;
		this.chooser = chooser;
		// FileBrowserFragment finds its list view before it asks for the adapter.
		fragment.listView.setOnItemClickListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.files_item, parent, false);
		final FileEntry entry = getItem(position);
		boolean dir = entry == null || entry.isDirectory();
		row.findViewById(R.id.fi_icon).setBackgroundResource(dir ? R.color.files_folder : R.color.files_file);
		TextView name = (TextView) row.findViewById(R.id.fi_name);
		if (entry == null) {
			name.setText("..");
		} else {
			File file = entry.getFile();
			name.setText(DirScanner.isListOfRoots(fragment.getCurrentDir()) ? file.getPath() : file.getName());
		}
		((TextView) row.findViewById(R.id.fi_size)).setText(
				dir ? "" : Utils.formatSize(parent.getContext(), entry.getFile().length()));
		View choose = row.findViewById(R.id.fi_choose);
		choose.setVisibility(chooser && entry != null ? View.VISIBLE : View.GONE);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Storage.INSTANCE.setBaseDownloadsDir(entry.getFile());
				fragment.activity.showSettingsSection();
			}
		});
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileEntry entry = getItem(position);
		if (entry == null) {
			fragment.up();
		} else if (entry.isDirectory()) {
			fragment.openDir(entry.getFile());
		} else {
			Utils.openFile(fragment.activity, entry.getFile());
		}
	}
}
