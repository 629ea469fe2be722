/*
 * Builds a listing's detail view from the Listing that newInstance parcels into the arguments.
 * Text fields, rating and distance are filled directly; photos go to a paging gallery, and
 * check-ins are laid out as child views of a LinearLayout.
 */
package com.garbetra.ui.fragment.listing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.ui.adapter.CheckInAdapter;
import com.garbetra.ui.adapter.GalleryPagerAdapter;
import com.garbetra.ui.widget.DistanceTextView;

/**
 * A listing's details, its photo gallery and its check-ins.
 */
public class ListingOverviewFragment extends Fragment {
	public static final String ARG_LISTING = "arg:listing";

	public static ListingOverviewFragment newInstance(Listing listing) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_LISTING, listing);

		ListingOverviewFragment f = new ListingOverviewFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listing_overview, container, false);
		Listing listing = getArguments().getParcelable(ARG_LISTING);

		AQuery aq = new AQuery(rootView);
		aq.id(R.id.title).text(listing.getTitle());
		aq.id(R.id.ratingBar).rating(listing.getRating());
		aq.id(R.id.address).text(listing.getAddress());
		aq.id(R.id.phone).text(listing.getPhone());
		aq.id(R.id.description).text(listing.getDescription());
		((DistanceTextView) rootView.findViewById(R.id.distance))
				.init(listing.getLatitude(), listing.getLongitude());

		ViewPager gallery = (ViewPager) rootView.findViewById(R.id.gallery);
		// A null or empty photo list hides the gallery instead of leaving an empty pager.
		if (listing.getPhotos() == null || listing.getPhotos().isEmpty()) {
			gallery.setVisibility(View.GONE);
		} else {
			gallery.setAdapter(new GalleryPagerAdapter(gallery, listing.getPhotos()));
		}

		// A null check-in list adds nothing, and an empty one adds no rows.
		if (listing.getCheckIns() != null) {
			LinearLayout checkIns = (LinearLayout) rootView.findViewById(R.id.checkIns);
			CheckInAdapter adapter = new CheckInAdapter(getActivity(), listing.getCheckIns());
			// The adapter only builds row views here, each with a null convertView, so every
			// check-in row is created at once and none are recycled.
			for (int i = 0; i < adapter.getCount(); i++) {
				checkIns.addView(adapter.getView(i, null, checkIns));
			}
		}
		return rootView;
	}
}
