/*
 * Linear layout manager that reports no support for predictive item animations, so RecyclerView
 * skips the pre-layout pass those animations need.
 */
package com.fenribex.view.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list without predictive item animations.
 */
class PADisabledLinearLayoutManager extends LinearLayoutManager {
	PADisabledLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}
}
