/*
 * Supplies GenericResultFragment with the request and adapter for a listing search. Each factory
 * fills one set of arguments: a Location to search within, a keyword with a where text, or a
 * nearby flag; buildRequest reads all of them, and the ones a factory did not set are absent. The
 * subtitle is built from whichever search terms are present.
 */
package com.garbetra.ui.fragment.listing;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.constant.OrderBy;
import com.garbetra.lib.api.client.constant.SearchBy;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.ListingResult;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.ui.adapter.ModuleAdapter;
import com.garbetra.ui.fragment.GenericResultFragment;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Listings in one location, for a keyword and where, or nearest the device first.
 */
public class ListingResultFragment extends GenericResultFragment<Listing> {
	public static final String ARG_BY_LOCATION = "arg:byLocation";
	public static final String ARG_KEYWORD = "arg:keyword";
	public static final String ARG_LOCATION = "arg:location";
	public static final String ARG_NEARBY = "arg:nearby";

	public static ListingResultFragment newInstance(Location location) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_BY_LOCATION, location);
		return newInstance(args);
	}

	public static ListingResultFragment newInstance(String keyword, String location) {
		Bundle args = new Bundle();
		args.putString(ARG_KEYWORD, keyword);
		args.putString(ARG_LOCATION, location);
		return newInstance(args);
	}

	public static ListingResultFragment newNearbyInstance() {
		Bundle args = new Bundle();
		args.putBoolean(ARG_NEARBY, true);
		return newInstance(args);
	}

	/**
	 * Every factory goes through here, so the terms live in the fragment arguments and are there
	 * again after the fragment is recreated.
	 */
	private static ListingResultFragment newInstance(Bundle args) {
		ListingResultFragment f = new ListingResultFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected ClientRequest buildRequest() {
		final ClientRequest.Builder builder = new ClientRequest.Builder(ListingResult.class);
		Location byLocation = getArguments().getParcelable(ARG_BY_LOCATION);
		String keyword = getArguments().getString(ARG_KEYWORD);
		// A Location argument wins over the where text, and its title is sent as the where term.
		String where = byLocation != null ? byLocation.getTitle() : getArguments().getString(ARG_LOCATION);
		List<CharSequence> subtitles = Lists.newArrayList();

		if (!TextUtils.isEmpty(keyword)) {
			builder.searchBy(SearchBy.KEYWORD).keyword(keyword);
			subtitles.add(keyword);
		}
		if (!TextUtils.isEmpty(where)) {
			builder.searchBy(SearchBy.KEYWORD_WHERE).where(where);
			subtitles.add(where);
		}
		// Example: keyword pizza with where Rome calls searchBy twice, ending on KEYWORD_WHERE,
		// and gives the subtitle pizza, the localized in word, Rome; with neither term the
		// subtitle is an empty string.
		setSubtitle(TextUtils.join(" " + getString(R.string.in) + " ", subtitles));

		ClientRequest request = builder.create();
		// The nearby factory sets no keyword or where, so no searchBy is set here and the request
		// asks for listings ordered by distance.
		if (getArguments().getBoolean(ARG_NEARBY)) {
			request.setOrderBy(OrderBy.Distance);
		}
		return request;
	}

	@Override
	protected ModuleAdapter<Listing> getAdapter() {
		return new ModuleAdapter<Listing>(getActivity());
	}
}
