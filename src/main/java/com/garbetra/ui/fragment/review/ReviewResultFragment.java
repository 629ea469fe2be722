/*
 * Loads the reviews for the module and id given to newInstance in one asynchronous request and
 * shows them in a list. The adapter is created in onCreate around a list field and attached to
 * each new ListView; the request starts once the view exists and is cancelled when the view is
 * destroyed. Every outcome, success, failure or cancel, ends by swapping the progress view for the
 * empty view, which the list shows only while the adapter has no rows.
 */
package com.garbetra.ui.fragment.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.ReviewModule;
import com.garbetra.lib.api.client.model.Review;
import com.garbetra.lib.api.client.model.ReviewResult;
import com.garbetra.ui.adapter.ReviewAdapter;
import com.garbetra.util.EmptyViewHandle;
import com.garbetra.util.Logger;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

/**
 * The reviews of one item of a module.
 */
public class ReviewResultFragment extends Fragment implements RequestListener<ReviewResult> {
	public static final String ARG_MODULE = "arg:module";
	public static final String ARG_ID = "arg:id";

	private final List<Review> mReviews = Lists.newArrayList();
	private ReviewAdapter mAdapter;
	private EmptyViewHandle mHandler;
	private ClientRequest mRequest;

	public static ReviewResultFragment newInstance(ReviewModule module, long id) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_MODULE, module);
		args.putLong(ARG_ID, id);

		ReviewResultFragment f = new ReviewResultFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ReviewAdapter(getActivity(), mReviews);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.generic_list_view, container, false);
		rootView.setBackgroundColor(getResources().getColor(R.color.app_bg));

		// The empty view is handed to EmptyViewHandle, which adds it beside the list in the list's
		// parent.
		View emptyView = inflater.inflate(R.layout.custom_empty_view, container, false);
		((TextView) emptyView.findViewById(R.id.text)).setText(R.string.no_results_found);

		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		mHandler = new EmptyViewHandle(listView, emptyView);
		listView.setAdapter(mAdapter);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ReviewModule module = (ReviewModule) getArguments().getSerializable(ARG_MODULE);
		// The module enum's name is sent as the review type, lower-cased with Locale.US so the
		// result does not depend on the device language.
		mRequest = new ClientRequest.Builder(ReviewResult.class)
				.type(module.name().toLowerCase(Locale.US))
				.id(getArguments().getLong(ARG_ID))
				.create();
		mRequest.setRequestListener(this);
		mRequest.asyncGet();
		mHandler.displayProgressView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here keeps a late response from reaching an adapter and views whose screen is
		// gone.
		mRequest.cancel();
	}

	@Override
	public void onSuccess(ReviewResult result) {
		if (result.getResults() != null) {
			// A null results list adds nothing and leaves the empty view showing.
			mAdapter.addAll(result.getResults());
		}
		mHandler.displayEmptyView();
	}

	@Override
	public void onFail(Throwable cause) {
		Logger.e(cause.getMessage(), cause);
		mHandler.displayEmptyView();
	}

	@Override
	public void onCancel() {
		mHandler.displayEmptyView();
	}
}
