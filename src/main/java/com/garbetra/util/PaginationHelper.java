package com.garbetra.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Asks for the next page when the list's end shows, until every result is loaded. The next
 * page follows from the rows already loaded, so a list cleared for another order starts again
 * from page 2.
 */
public class PaginationHelper implements AbsListView.OnScrollListener {
	private final ListView mListView;
	private final OnPaginationListener mListener;
	private final View mLoadingView;
	private int mTotalResults, mResultsPerPage;
	private boolean mLoading;

	/** Must be called before the list gets its adapter, since it adds a footer. */
	public PaginationHelper(ListView listView, OnPaginationListener listener) {
		mListView = listView;
		mListener = listener;
		FrameLayout footer = new FrameLayout(listView.getContext());
		mLoadingView = new ProgressBar(listView.getContext());
		footer.addView(mLoadingView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));
		// The footer is not selectable. It counts in getFooterViewsCount, which onScroll
		// subtracts.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
	}

	/**
	 * A resultsPerPage of zero or less, as before the first call, stops paging.
	 */
	public void setResultNumbers(int totalResults, int resultsPerPage) {
		mTotalResults = totalResults;
		mResultsPerPage = resultsPerPage;
	}

	/**
	 * Also the in-flight flag. The listener should call this with true when it starts a page, or
	 * every scroll at the end asks again.
	 */
	public void setLoadingVisibility(boolean visible) {
		mLoading = visible;
		mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		int loaded = mListView.getCount() - mListView.getHeaderViewsCount()
				- mListView.getFooterViewsCount();
		// Paging starts only once the first page is in, and stops when the loaded rows reach the
		// total.
		if (!mLoading && mResultsPerPage > 0 && loaded > 0 && loaded < mTotalResults
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The page follows from the rows loaded: with 20 per page, 40 loaded asks for page 3,
			// and 25 loaded asks for page 2 by integer division.
			mListener.loadPage(loaded / mResultsPerPage + 1);
		}
	}

	public interface OnPaginationListener {
		public void loadPage(int page);
	}
}
