package com.fenribex.view.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;

/**
 * Caches the views of one torrent row. The pathView and progress views take turns depending on
 * whether the download is completed.
 */
class TorrentsAdapter$ViewHolder {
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
    TextView threadsView;
    View pauseButton;
    View resumeButton;
    View cancelButton;
    View openButton;
    View openLocationButton;
    View clearButton;
    View rootView;

    public TorrentsAdapter$ViewHolder(View view) {
        this.initilizeHolder(view);
        // getView reads this tag back when a row is recycled.
        view.setTag(this);
    }

    /**
     * Hides the whole progress block. The path is shown only for a completed item. The value 8
     * used here is View.GONE.
     */
    public void hideTotalProgress(boolean completed) {
        if(completed) {
            this.pathView.setVisibility(View.VISIBLE);
        } else {
            this.pathView.setVisibility(8);
        }

        this.downloadedSizeView.setVisibility(8);
        this.fileSizeView.setVisibility(8);
        this.progressBar.setVisibility(8);
    }

    /**
     * Every id must exist in the row layout; a missing one leaves a null field that the update
     * methods would then use.
     */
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
        this.threadsView = (TextView)view.findViewById(R.id.ti_threads);
        this.openButton = view.findViewById(R.id.button_dl_open);
        this.openLocationButton = view.findViewById(R.id.button_dl_open_location);
        this.clearButton = view.findViewById(R.id.button_dl_clear);
        this.rootView = view;
    }

    /**
     * Every action button gets the same id, so each click handler can find its item from the tag
     * alone.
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
     * The download controls and the file controls are never both visible.
     */
    public void showDownloadControls() {
        this.fileControls.setVisibility(8);
        this.downloadControls.setVisibility(View.VISIBLE);
    }

    public void showFileControls() {
        this.downloadControls.setVisibility(8);
        this.fileControls.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly one of pause or resume is visible: resume while paused, pause otherwise.
     */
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
     * A completed row shows the path in place of the bar and the downloaded size. The file size
     * stays visible in both states.
     */
    public void showTotalProgress(boolean completed) {
        if(completed) {
            this.downloadedSizeView.setVisibility(View.GONE);
            this.pathView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(8);
        } else {
            this.downloadedSizeView.setVisibility(View.VISIBLE);
            this.pathView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        this.fileSizeView.setVisibility(View.VISIBLE);
    }
}
