/*
 * Builds a browser tab's toolbar in code: an address field that takes the spare width, then five
 * compact buttons wired to the tab. Button state is not tracked here; syncState reads it from the
 * tab each time, so it must be called after the tab's navigation state changes. setAddress only
 * shows a URL, while onAddress, run by the editor action, trims the input and opens it in the tab.
 */
package com.fenribex.view.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.view.fragments.BrowserFragment;
import com.fenribex.view.toolbar.adapter.BrowserToolbarAdapter;

/**
 * The browser tab's bar: address field and back, forward, reload or stop, add to favorites and
 * voice input.
 */
public class BrowserToolbar extends SectionToolbar {
	private final BrowserFragment tab;
	private final EditText address;
	private final Button back;
	private final Button forward;
	private final Button reloadStop;
	private final Button favorite;

	public BrowserToolbar(Activity activity, BrowserFragment fragment, BrowserToolbarAdapter adapter) {
		super(activity);
		tab = fragment;
		address = new EditText(activity);
		address.setSingleLine(true);
		// The URI variation gives a keyboard suited to addresses, and Go is the action key shown.
		address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		address.setImeOptions(EditorInfo.IME_ACTION_GO);
		address.setTextColor(Color.WHITE);
		address.setHint(R.string.tb_address);
		// White with an alpha of 0x99, about 60% opacity, so the hint reads dimmer than the white
		// text.
		address.setHintTextColor(0x99FFFFFF);
		address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action opens the text, not only Go. Returning true marks the action
				// handled.
				onAddress(v.getText().toString());
				return true;
			}
		});
		// A width of 0 with weight 1 lets the field take whatever width the buttons leave.
		addView(address, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		back = addButton(R.string.tb_back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab.goBackward();
			}
		});
		forward = addButton(R.string.tb_forward, new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab.goForward();
			}
		});
		// One button both reloads and stops; syncState switches its label.
		reloadStop = addButton(R.string.tb_reload, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tab.canStop()) {
					tab.stop();
				} else {
					tab.reload();
				}
			}
		});
		favorite = addButton(R.string.tb_favorite, new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab.addToFavorites();
			}
		});
		// The voice button is not kept in a field because nothing ever disables it.
		addButton(R.string.tb_voice, new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab.startVoiceInput();
			}
		});
		// The tab starts on its start page, where these have nothing to act on.
		enable(back, false);
		enable(forward, false);
		enable(reloadStop, false);
		enable(favorite, false);
	}

	@Override
	protected Button addButton(int textResId, OnClickListener listener) {
		Button button = super.addButton(textResId, listener);
		// Both minimum widths (TextView's and View's) are cleared so the buttons shrink to their
		// text. The padding is in pixels and the text size in sp.
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setPadding(8, 0, 8, 0);
		button.setTextSize(12);
		return button;
	}

	private static void enable(Button button, boolean enabled) {
		button.setEnabled(enabled);
		// Disabled buttons are dimmed to 40% opacity as well as made inert.
		button.setAlpha(enabled ? 1f : 0.4f);
	}

	/**
	 * The toolbar keeps nothing that Back should close.
	 */
	public boolean back() {
		return false;
	}

	public void setAddress(String url) {
		address.setText(url);
	}

	public void syncState() {
		enable(back, tab.canGoBackward());
		enable(forward, tab.canGoForward());
		reloadStop.setText(tab.canStop() ? R.string.tb_stop : R.string.tb_reload);
		// Enabled if the tab can either stop or reload, matching whichever label was just set.
		enable(reloadStop, tab.canStop() || tab.canReload());
		enable(favorite, tab.canAddToFavorites());
	}

	public void onAddress(String text) {
		// Blank input is ignored. Focus is cleared before opening so the field stops editing.
		text = text.trim();
		if (!text.isEmpty()) {
			address.clearFocus();
			tab.open(text);
		}
	}
}
