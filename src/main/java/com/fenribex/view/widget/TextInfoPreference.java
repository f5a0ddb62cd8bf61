package com.fenribex.view.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.master.downloader.allfiles.download.R;

/**
 * A preference that shows a text (such as the free space) at the end of its row.
 */
public class TextInfoPreference extends Preference {
	private String text;

	public TextInfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_text_info);
	}

	public void setText(String text) {
		this.text = text;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.text_info)).setText(text);
	}
}
