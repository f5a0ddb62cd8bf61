/*
 * Lets the user pick any of four browsing-data kinds, history, cache, cookies and saved passwords,
 * and clears the checked ones when the Clear button is pressed. A tap on each label is turned into
 * a synthetic touch on its checkbox, so the label toggles the box. After clearing, the history
 * section, if the host has one, is refreshed, and the dialog closes. The cancel button keeps
 * CustomDialog's default behaviour.
 */
package com.fenribex.view.dialogs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.master.downloader.allfiles.download.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.util.SupportMethods;

public class ClearBrowsingHistoryDialog extends CustomDialog {
    /**
     * Set in setupViewContent. onButton2Clicked reads them, so the content must be set up before
     * the Clear button can work.
     */
    CheckBox cacheCheckBox;
    CheckBox cookiesCheckBox;
    CheckBox savedPasswordsCheckBox;
    CheckBox historyCheckBox;

    public ClearBrowsingHistoryDialog() {
        super(R.layout.dialog_clear_browsing_history);
        setTitleResource(R.string.ab_clear_browsing_data);
        setButton1TextResource(R.string.btn_cancel);
        setButton2TextResource(R.string.btn_clear);
    }

    public static ClearBrowsingHistoryDialog newInstance() {
        return new ClearBrowsingHistoryDialog();
    }

    // Simulates a tap: press now, release 100 ms later.
    final void touch(final View v) {
        // Both events are queued on the view's message queue instead of being sent inside the
        // label's own click. The release comes as a separate delayed message.
        v.post(new Runnable(){
            public final void run() {
                ClearBrowsingHistoryDialog.this.touch(v, MotionEvent.ACTION_DOWN);
            }
        });
        v.postDelayed(new Runnable(){
            public final void run() {
                ClearBrowsingHistoryDialog.this.touch(v, MotionEvent.ACTION_UP);
            }
        }, 100L);
    }

    final void touch(View v, int action) {
        // The point (20, 20) is in the view's own coordinates, so it has to fall inside the box.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
                action, 20, 20, 0);
        v.dispatchTouchEvent(event);
    }

    @Override
    protected void onButton1Clicked() {
        super.onButton1Clicked();
    }

    @Override
    protected void onButton2Clicked() {
        // Each option is checked on its own, so any combination, including none, is cleared.
        if (historyCheckBox.isChecked()) {
            BrowsingHistoryManager.INSTANCE.clearHistory();
        }
        if (cacheCheckBox.isChecked()) {
            ((MainActivity)getContext()).clearCache();
        }
        if (cookiesCheckBox.isChecked()) {
            SupportMethods.removeCookies(getContext());
        }
        if (savedPasswordsCheckBox.isChecked()) {
            // Clears stored HTTP auth credentials, saved username and password pairs, and form
            // data.
            WebViewDatabase.getInstance(getContext()).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(getContext()).clearUsernamePassword();
            WebViewDatabase.getInstance(getContext()).clearFormData();
        }

        TopAppSectionsSupport activity;
        // If the dialog is detached, the activity is null and the refresh is skipped. The cast
        // assumes the host implements TopAppSectionsSupport.
        activity = (TopAppSectionsSupport)getActivity();
        HistorySection historySection;
        if(activity!=null) {
            historySection = activity.getHistorySection();
            if(historySection!=null) {
                historySection.refresh();
            }
        }
        closeDialog();
    }

    @Override
    protected void setupViewContent(View view) {
        super.setupViewContent(view);

        ((TextView)view.findViewById(R.id.h_clear_browsing_history_label))
                .setOnClickListener(new View.OnClickListener() {
                    // The listeners read the checkbox fields only when clicked, so assigning each
                    // field after its listener is fine.
                    public final void onClick(View v) {
                        touch(historyCheckBox);
                    }
                });
        historyCheckBox = (CheckBox)view.findViewById(R.id.h_clear_browsing_history);
        ((TextView)view.findViewById(R.id.h_clear_cache_label))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        touch(cacheCheckBox);
                    }
                });
        cacheCheckBox = (CheckBox)view.findViewById(R.id.h_clear_cache);
        ((TextView)view.findViewById(R.id.h_clear_cookies_label))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        touch(cookiesCheckBox);
                    }
                });
        cookiesCheckBox = (CheckBox)view.findViewById(R.id.h_clear_cookies);
        ((TextView)view.findViewById(R.id.h_clear_saved_passwords_label))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        touch(savedPasswordsCheckBox);
                    }
                });
        savedPasswordsCheckBox = (CheckBox)view.findViewById(R.id.h_clear_saved_passwords);
    }
}
