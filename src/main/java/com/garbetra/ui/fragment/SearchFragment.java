/*
 * Reads the keyword and where fields when the search button is tapped and routes them by the
 * module class in the arguments. For events an EventResultFragment replaces the container content
 * and goes on the back stack, so Back returns to the form. For any other module
 * ListingResultActivity is started with both terms, and the top back stack entry is popped.
 */
package com.garbetra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.ui.activity.listing.ListingResultActivity;
import com.garbetra.ui.fragment.event.EventResultFragment;

/**
 * A keyword and where form over the screen. Events are searched in place of the form; listings
 * in ListingResultActivity.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
	public static final String ARG_MODULE = "arg:module";

	private EditText mKeyword, mWhere;

	public static SearchFragment newInstance(Class<? extends Module> module) {
		Bundle args = new Bundle();
		// The class object is stored as a Serializable, and onClick compares it with Event.class.
		args.putSerializable(ARG_MODULE, module);

		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		mKeyword = (EditText) rootView.findViewById(R.id.keyword);
		mWhere = (EditText) rootView.findViewById(R.id.where);
		rootView.findViewById(R.id.search).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Both values are trimmed, so a field of spaces becomes an empty string, which is passed
		// on as is.
		String keyword = mKeyword.getText().toString().trim();
		String where = mWhere.getText().toString().trim();
		if (Event.class.equals(getArguments().getSerializable(ARG_MODULE))) {
			getFragmentManager().beginTransaction()
					.replace(R.id.container, EventResultFragment.newInstance(keyword, where))
					.addToBackStack(null)
					.commit();
		} else {
			Intent intent = new Intent(getActivity(), ListingResultActivity.class);
			intent.putExtra(ListingResultActivity.EXTRA_KEYWORD, keyword);
			intent.putExtra(ListingResultActivity.EXTRA_LOCATION, where);
			startActivity(intent);
			getFragmentManager().popBackStack();
		}
	}
}
