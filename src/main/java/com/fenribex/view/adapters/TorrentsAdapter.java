/*
 * Shows each torrent download from a shared items holder as one list row, with its title, path,
 * progress, file count, speed, seeds and action buttons. getView inflates a row, or reuses one,
 * and binds it to the item at that position. Each row's ViewHolder caches the child views and
 * stores itself as the row's tag. setItemId puts the item id on every button as a tag, so each
 * click handler reads that tag, looks the item up in the holder and hands it to DownloadFacade,
 * Utils or the activity. Binding runs four steps in order: title and path, progress, file count,
 * then controls and styling. The public updateView(View, int) rebinds a single visible row in
 * place.
 */
package com.fenribex.view.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.TorrentDownloadItem;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.util.UIUtils;
import com.fenribex.util.Utils;

public class TorrentsAdapter extends BaseDownloadListAdapter {

    /**
     * The tag is the Long item id that ViewHolder.setItemId puts on every button.
     * The item is looked up by id at click time, so a recycled row acts on the item it shows now.
     */
    final void cancelDownload(View v) {
        Long itemId = (Long)v.getTag();
        DownloadFacade.cancelAndRemove(activity, downloadItemsHolder.get(itemId));
    }

    /**
     * Unlike cancelDownload, this calls DownloadFacade.remove rather than cancelAndRemove.
     */
    final void clearFile(View v) {
        Long itemId = (Long)v.getTag();
        DownloadFacade.remove(activity, downloadItemsHolder.get(itemId));
    }

    final void openFile(View v) {
        Long itemId = (Long)v.getTag();
        Utils.openFile(activity, activity, downloadItemsHolder.get(itemId));
    }

    final void openFileLocation(View v) {
        Long itemId = (Long)v.getTag();
        Utils.openFileLocation(activity, activity, downloadItemsHolder.get(itemId));
    }

    final void pauseDownload(View v) {
        Long itemId = (Long)v.getTag();
        DownloadFacade.pause(downloadItemsHolder.get(itemId));
    }

    final void resumeDownload(View v) {
        Long itemId = (Long)v.getTag();
        DownloadFacade.resume(downloadItemsHolder.get(itemId));
    }

    /**
     * Runs once for each newly inflated row. The listeners capture no item, only methods that read
     * the button's tag when clicked, so they stay correct after getView rebinds the row to another
     * item.
     */
    private void setListeners(final ViewHolder vh) {
        vh.showFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTorrentFiles(v);
            }
        });

        vh.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDownload(v);
            }
        });
        vh.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeDownload(v);
            }
        });
        vh.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload(v);
            }
        });
        vh.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(v);
            }
        });
        vh.openLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileLocation(v);
            }
        });
        vh.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFile(v);
            }
        });
    }

    /**
     * The cast relies on the holder giving this adapter torrent items, the same assumption getItem
     * makes. The button is hidden when the item has no files.
     */
    final void showTorrentFiles(View v) {
        Long itemId = (Long)v.getTag();
        activity.showTorrentFilesSection((TorrentDownloadItem)downloadItemsHolder.get(itemId));
    }

    /**
     * Picks one of three cases from the total size. If the size is above 0, it shows progress
     * text, the total size and the real percentage. If the size is -1, it shows the progress text
     * with no percentage, an empty total and a bar at 0. Any other value, such as 0 from a null
     * total, leaves the strings null, so the whole block is hidden.
     */
    private void updateCurrentProgress(int position, ViewHolder vh, TorrentDownloadItem item) {
        String currentProgress = null;
        String totalSizeText = null;
        int progress = -1;

        TorrentDownload download = item.getTorrentDownload();

        // A null total or a null downloaded count is read as 0. For example, a null total lands in
        // the hidden case.
        long fileSize = download.getTotalSize() == null ? 0 : download.getTotalSize();
        long downloadSize = download.getBytesDownloaded() == null ? 0 : download.getBytesDownloaded();

        if (fileSize > 0) {
            currentProgress = Utils.formatProgress(activity, downloadSize, download.getProgress(), false);
            totalSizeText = Utils.formatSize(activity, fileSize);
            progress = download.getProgress();
        } else if (fileSize==-1) {
            currentProgress = Utils.formatProgress(activity, downloadSize, -1, true);
            totalSizeText = "";
            progress = 0;
        }

        // Long.equals compares values. For example, a total of 500 and 500 bytes downloaded counts
        // as completed even if the item is not flagged completed, while null bytes never match.
        boolean completed = item.isCompleted() || (download.getTotalSize() != null && download.getTotalSize() > 0
                &&  download.getTotalSize().equals(download.getBytesDownloaded()));

        // This test holds only in the first two size cases, since only they set both strings and a
        // progress of 0 or more.
        if ((currentProgress != null) && (totalSizeText != null) && (progress >= 0)) {
            if (item.isPaused()) {
                // The paused note goes on the downloaded-size text only, not on the total size.
                currentProgress += " - " + activity.getString(R.string.msg_paused);
            }

            vh.fileSizeView.setText(totalSizeText);
            vh.downloadedSizeView.setText(currentProgress);
            animateProgress(position, vh.downloadedSizeView, vh.progressBar, progress, item.isRunning());
            // A completed row then swaps the bar and the downloaded text for the path. The total
            // size stays visible.
            vh.showTotalProgress(completed);
        } else {
            vh.hideTotalProgress(completed);
        }
    }

    /**
     * Uses the same completed test as updateCurrentProgress. The two need to agree, or a row could
     * show file controls beside a running progress bar.
     */
    private void updateDownloadControls(ViewHolder vh, TorrentDownloadItem item) {

        TorrentDownload download = item.getTorrentDownload();

        boolean completed = item.isCompleted() || (download.getTotalSize() != null && download.getTotalSize() > 0
                && download.getTotalSize().equals(download.getBytesDownloaded()));

        if (completed) {
            vh.showFileControls();
        } else {
            vh.showDownloadControls();
            vh.showPauseResumeButtons(item.isPaused());
        }

        // A completed, cancelled, failed or paused item shows zero speed and zero seeds rather
        // than its last reported values.
        boolean notActive = completed || item.isCancelled() || item.isFailed() || item.isPaused();

        // Only a speed from 0 up to just below Integer.MAX_VALUE is formatted. Negative or larger
        // values show as a formatted 0.
        if (!notActive && download.getSpeed() >= 0 && download.getSpeed() < Integer.MAX_VALUE) {
            vh.speedView.setText(Utils.formatSpeed(download.getSpeed()));
        } else {
            vh.speedView.setText(Utils.formatSpeed(0L));
        }

        // A negative seed count is shown as "0".
        if (!notActive && download.getSeeds() >= 0) {
            vh.seedsView.setText(String.valueOf(download.getSeeds()));
        } else {
            vh.seedsView.setText("0");
        }

        // A completed item is not in this test, so it keeps the active look. Both branches set
        // both the bar and the background, so a recycled row never keeps the styling of its
        // previous item.
        if (!item.isCancelled() && !item.isFailed() && !item.isPaused()) {
            vh.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.torrents_progress_bg));
            UIUtils.setBackground(vh.rootView, ContextCompat.getDrawable(activity, R.drawable.browser_card));
        } else {
            vh.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.inactive_download_progress_bg));
            UIUtils.setBackground(vh.rootView, ContextCompat.getDrawable(activity, R.drawable.browser_card_disabled));
        }
    }

    private void updateFilesCount(ViewHolder vh, TorrentDownloadItem item) {
        // A null file array counts as 0 files, which hides the button. The count is also the
        // format argument of the button label.
        int filesCount = item.getTorrentFiles() == null ? 0 : item.getTorrentFiles().length;
        String title = activity.getString(R.string.btn_torrent_show_files, filesCount);
        vh.showFilesButton.setText(title);
        vh.showFilesButton.setVisibility(filesCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateTitleAndDescription(ViewHolder vh, TorrentDownloadItem item) {
        vh.setTitleAndDescription(Utils.obtainFileName(item, true, true), item.getDownloadSite());
        vh.pathView.setText(activity.getString(R.string.msg_path, Utils.getFileLocation(item)));
    }

    /**
     * Each step sets the views it owns. updateCurrentProgress and the ViewHolder helpers it calls
     * also decide whether the path line is visible.
     */
    private void updateView(int position, ViewHolder vh, TorrentDownloadItem item) {
        updateTitleAndDescription(vh, item);
        updateCurrentProgress(position, vh, item);
        updateFilesCount(vh, item);
        updateDownloadControls(vh, item);
    }

    /**
     * Serves as the Context for inflating views and reading strings and drawables, and as the
     * target for opening the files section.
     */
    private MainActivity activity;
    /**
     * The same holder gives rows by position (getItem) and items by id (the click handlers).
     */
    private DownloadItemsHolder downloadItemsHolder;

    public TorrentsAdapter(MainActivity activity, DownloadItemsHolder downloadItemsHolder) {
        this.activity = activity;
        this.downloadItemsHolder = downloadItemsHolder;
    }

    @Override
    public int getCount() {
        return downloadItemsHolder.size();
    }

    @Override
    public TorrentDownloadItem getItem(int position) {
        return (TorrentDownloadItem)downloadItemsHolder.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's own id, not the position, so it can be used as a stable button tag.
        return getItem(position).getItemId();
    }

    /**
     * Returns the holder's index for the item, which matches the positions getItem and
     * updateView(View, int) use.
     */
    public int getItemIndex(DownloadItem downloadItem) {
        return downloadItemsHolder.getItemIndex(downloadItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // This long is boxed to a Long when it is passed to setItemId(Object). The click handlers
        // then cast the tag back to Long.
        long itemId = getItemId(position);
        TorrentDownloadItem item = getItem(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.torrents_item, parent, false);
            holder = new ViewHolder(view);
            setListeners(holder);
        } else {
            // A recycled row carries its holder as its tag, put there by the
            // ViewHolder constructor.
            holder = (ViewHolder) view.getTag();
        }

        // Runs on every bind, so a recycled row's buttons point at the item it now shows.
        holder.setItemId(itemId);
        updateView(position, holder, item);

        return view;
    }

    /**
     * Rebinds one row without rebuilding the list. A null view or an out-of-range position is
     * ignored. The view must come from getView, whose tag is a ViewHolder. The button tags are not
     * reset here, so the position must be the one the row already shows.
     */
    public void updateView(View view, int position) {

        if(view!=null){


            ViewHolder vh = (ViewHolder) view.getTag();

            if (position >= 0 && position < getCount()) {
                TorrentDownloadItem item = getItem(position);
                updateView(position, vh, item);
            }
        }
    }

    /**
     * Finds the child views once per inflated row, so rebinding never searches the layout again.
     */
    static class ViewHolder {
        private View downloadControls;
        private View fileControls;
        private TextView titleView;
        private TextView descriptionView;
        TextView pathView;
        TextView downloadedSizeView;
        TextView fileSizeView;
        ProgressBar progressBar;
        TextView showFilesButton;
        TextView speedView;
        TextView seedsView;
        View pauseButton;
        View resumeButton;
        View cancelButton;
        View openButton;
        View openLocationButton;
        View clearButton;
        View rootView;

        public ViewHolder(View view) {
            this.initilizeHolder(view);
            // getView and updateView(View, int) read this tag back to reach the holder.
            view.setTag(this);
        }

        /**
         * Hides the whole progress block. The path is shown only for a completed item.
         */
        public void hideTotalProgress(boolean completed) {
            if(completed) {
                this.pathView.setVisibility(View.VISIBLE);
            } else {
                this.pathView.setVisibility(View.GONE);
            }

            this.downloadedSizeView.setVisibility(View.GONE);
            this.fileSizeView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        }

        public void initilizeHolder(View view) {
            this.titleView = (TextView)view.findViewById(R.id.ti_title);
            this.descriptionView = (TextView)view.findViewById(R.id.ti_description);
            this.pathView = (TextView)view.findViewById(R.id.ti_path);
            this.downloadedSizeView = (TextView)view.findViewById(R.id.ti_downloaded_size);
            this.fileSizeView = (TextView)view.findViewById(R.id.ti_file_size);
            this.progressBar = (ProgressBar)view.findViewById(R.id.ti_progressbar);
            this.showFilesButton = (TextView)view.findViewById(R.id.button_show_files);
            this.downloadControls = view.findViewById(R.id.ti_download_controls);
            this.fileControls = view.findViewById(R.id.ti_file_controls);
            this.pauseButton = view.findViewById(R.id.button_dl_pause);
            this.resumeButton = view.findViewById(R.id.button_dl_resume);
            this.cancelButton = view.findViewById(R.id.button_dl_cancel);
            this.speedView = (TextView)view.findViewById(R.id.ti_speed);
            this.seedsView = (TextView)view.findViewById(R.id.ti_threads);
            this.openButton = view.findViewById(R.id.button_dl_open);
            this.openLocationButton = view.findViewById(R.id.button_dl_open_location);
            this.clearButton = view.findViewById(R.id.button_dl_clear);
            // The row itself, whose background updateDownloadControls swaps between active and
            // disabled.
            this.rootView = view;
        }

        /**
         * Every action button, including the files button, gets the same id, because the handlers
         * look up the item by tag alone.
         */
        public void setItemId(Object itemId) {
            this.showFilesButton.setTag(itemId);
            this.pauseButton.setTag(itemId);
            this.resumeButton.setTag(itemId);
            this.cancelButton.setTag(itemId);
            this.openButton.setTag(itemId);
            this.openLocationButton.setTag(itemId);
            this.clearButton.setTag(itemId);
        }

        public void setTitleAndDescription(String titleText, String descriptionText) {
            this.titleView.setText(titleText);
            this.descriptionView.setText(descriptionText);
        }

        /**
         * The download controls and the file controls are never visible together. showFileControls
         * is the mirror case.
         */
        public void showDownloadControls() {
            this.fileControls.setVisibility(View.GONE);
            this.downloadControls.setVisibility(View.VISIBLE);
        }

        public void showFileControls() {
            this.downloadControls.setVisibility(View.GONE);
            this.fileControls.setVisibility(View.VISIBLE);
        }

        public void showPauseResumeButtons(boolean paused) {
            if(paused) {
                this.pauseButton.setVisibility(View.GONE);
                this.resumeButton.setVisibility(View.VISIBLE);
            } else {
                this.resumeButton.setVisibility(View.GONE);
                this.pauseButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Completed shows the path in place of the downloaded text and the bar. Unlike
         * hideTotalProgress, the file size stays visible in both cases.
         */
        public void showTotalProgress(boolean completed) {
            if(completed) {
                this.downloadedSizeView.setVisibility(View.GONE);
                this.pathView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.downloadedSizeView.setVisibility(View.VISIBLE);
                this.pathView.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
            }

            this.fileSizeView.setVisibility(View.VISIBLE);
        }
    }
}
