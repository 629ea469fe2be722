package com.garbetra.ui.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A detail screen whose action-bar tabs show a text label of their own.
 */
public abstract class BaseDetailActivity extends BaseActivity {

	/**
	 * The label has no layout params yet. Call configureCustomTab once the tab has added it.
	 */
	protected TextView createCustomTab(int textRes) {
		TextView view = new TextView(this);
		view.setText(textRes);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Stretches the label over its tab, once the tab holds it.
	 */
	protected void configureCustomTab(TextView view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Null while the view has no parent, so calling too early changes nothing.
		if (params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			view.setLayoutParams(params);
		}
	}
}
