/*
 * Creates its own progress bar and puts it and the given empty view, hidden, into the list's
 * parent, then hands one of them to the ListView as its empty view, which the list shows only
 * while its adapter has no rows. Each display call hides the other view first.
 */
package com.garbetra.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Switches what an empty list shows: a progress view while loading, the empty view after.
 * Both are put beside the list in its parent, a FrameLayout.
 */
public class EmptyViewHandle {
	private final ListView mListView;
	private final View mEmptyView;
	private View mProgressView;

	public EmptyViewHandle(ListView listView) {
		this(listView, null);
	}

	public EmptyViewHandle(ListView listView, View emptyView) {
		mListView = listView;
		mEmptyView = emptyView;
		mProgressView = new ProgressBar(listView.getContext());
		attach(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		attach(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void attach(View view, ViewGroup.LayoutParams params) {
		// A null empty view is skipped and a view that already has a parent stays where it is; the
		// list must already sit in a parent when the constructor runs.
		if (view != null && view.getParent() == null) {
			view.setVisibility(View.GONE);
			((ViewGroup) mListView.getParent()).addView(view, params);
		}
	}

	public void setProgressView(View progressView) {
		mProgressView.setVisibility(View.GONE);
		mProgressView = progressView;
	}

	public void displayProgressView() {
		show(mProgressView, mEmptyView);
	}

	public void displayEmptyView() {
		show(mEmptyView, mProgressView);
	}

	private void show(View shown, View hidden) {
		if (hidden != null) {
			hidden.setVisibility(View.GONE);
		}
		mListView.setEmptyView(shown);
	}
}
