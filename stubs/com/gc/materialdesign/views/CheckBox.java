package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the material-design library's CheckBox, which no registry serves: a box that
 * toggles on a tap and answers a() with its checked state, the form its callers use.
 */
public class CheckBox extends android.widget.CheckBox {
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean a() {
		return isChecked();
	}
}
