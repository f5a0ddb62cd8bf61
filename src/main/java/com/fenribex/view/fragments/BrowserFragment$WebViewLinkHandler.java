package com.fenribex.view.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.master.downloader.allfiles.download.R;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly so a pending link message does not keep a destroyed fragment alive.
 * Messages arriving after it is gone or while it is not visible are dropped.
 */
class BrowserFragment$WebViewLinkHandler extends Handler {
    private WeakReference fragmentRef;

    public BrowserFragment$WebViewLinkHandler(BrowserFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BrowserFragment fragment = (BrowserFragment) fragmentRef.get();
        if (fragment != null) {
            switch (msg.what) {
                case 100:
                    if (fragment.isVisible()) {
                        String url = (String) msg.getData().get("url");
                        String title = (String) msg.getData().get("title");
                        String src = (String) msg.getData().get("src");
                        String href = url;
                        // Image links may carry an empty url. Their src is used instead, and if
                        // both are empty the action is skipped.
                        if (TextUtils.isEmpty(href)) {
                            href = src;
                        }
                        if (!TextUtils.isEmpty(href)) {
                            switch (msg.arg1) {
                                case R.id.cm_open_link:
                                    fragment.openLink(href, false);
                                    break;
                                case R.id.cm_open_link_in_new_tab:
                                    fragment.openLink(href, true);
                                    break;
                                case R.id.cm_copy_link:
                                    fragment.copyToCB(fragment.getContext(), title, href, true);
                                    break;
                                case R.id.cm_save_link:
                                    fragment.saveLink(href);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
