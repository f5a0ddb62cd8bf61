package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the material-design library's CheckBox, which no registry serves: a box that
 * toggles on a tap and answers isChecked() with its checked state.
 */
public class CheckBox extends android.widget.CheckBox {
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
