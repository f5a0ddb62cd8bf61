/*
 * Shows finished downloads in a RecyclerView, binding each one's name, size and locale-formatted
 * date. Tapping a row opens its file with the system viewer.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.core.FileDownload;
import com.fenribex.util.Utils;

/**
 * Finished downloads: name, size and date; a tap opens the file.
 */
public class DownloadsExplorerContentAdapter extends RecyclerView.Adapter<DownloadsExplorerContentAdapter.Row> {
	private final Context context;
	/**
	 * The list is held by reference, so the caller must notify this adapter after changing it.
	 */
	private final List<FileDownload> downloads;

	public DownloadsExplorerContentAdapter(Context context, MainActivity activity, List<FileDownload> downloads) {
		this.context = context;
		this.downloads = downloads;
	}

	static class Row extends RecyclerView.ViewHolder {
		Row(View view) {
			super(view);
		}
	}

	@Override
	public Row onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Row(LayoutInflater.from(context).inflate(R.layout.downloads_explorer_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Row row, int position) {
		final FileDownload download = downloads.get(position);
		// Row keeps no view references, so each bind looks the three text views up again.
		View view = row.itemView;
		((TextView) view.findViewById(R.id.dei_name)).setText(download.getFileName());
		((TextView) view.findViewById(R.id.dei_size)).setText(Utils.formatSize(context, download.getSize()));
		((TextView) view.findViewById(R.id.dei_date)).setText(DateFormat.getDateFormat(context).format(download.getDate()));
		// The listener is replaced on each bind and captures this position's download, so a
		// recycled row opens the file it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openFile(context, download.getFile());
			}
		});
	}

	@Override
	public int getItemCount() {
		return downloads.size();
	}
}
