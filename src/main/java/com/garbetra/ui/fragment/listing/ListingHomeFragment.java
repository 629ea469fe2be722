/*
 * Builds the listings home screen from three parts in one list: a fixed header row, featured
 * locations and featured listings, held in a ProductHomeAdapter. onCreate sends two requests, for
 * up to eight featured locations and up to five featured listings, and both report to this
 * fragment. onSuccess stores each result by its type and calls displayData, which fills the lists
 * and binds the adapter only once both results are held. Tapping the header opens a
 * nearby-listings activity; tapping a listing or a location hands it to the host activity's
 * matching listener. Both requests are cancelled in onDestroy.
 */
package com.garbetra.ui.fragment.listing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.OnLocationSelectedListener;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.BaseResult;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.ListingResult;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.LocationResult;
import com.garbetra.ui.activity.NearbyActivity;
import com.garbetra.ui.adapter.listing.ProductHomeAdapter;
import com.garbetra.ui.fragment.SearchFragment;
import com.garbetra.util.EmptyViewHandle;
import com.garbetra.util.Logger;
import com.google.common.collect.Lists;

import java.util.List;

public class ListingHomeFragment extends Fragment implements RequestListener, AdapterView.OnItemClickListener {

    /**
     * Locations at index 5 or later in mLocations are passed on with their id set to "0".
     */
    private static final int NUM_CATEGORIES = 5;
    private static final int NUM_LISTINGS = 5;
    private static final int NUM_LOCATIONS = 8;

    private ClientRequest mLocationRequest;
    private ClientRequest mListingRequest;

    private ListView mListView;
    private View mHeader;
    private ProductHomeAdapter mAdapter;

    private final List<Location> mLocations = Lists.newArrayList();
    private final List<Listing> mListings = Lists.newArrayList();

    /**
     * Latest result of each request; each stays null until its request succeeds, and displayData
     * waits for both.
     */
    private ListingResult mListingResult;
    private LocationResult mLocationResult;

    /**
     * Set only when the host activity implements the interface; otherwise clicks of that kind do
     * nothing.
     */
    private OnModuleSelectionListener mListingListener;
    private OnLocationSelectedListener mLocationListener;
    private EmptyViewHandle mEmptyViewHandle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnModuleSelectionListener) {
            mListingListener = (OnModuleSelectionListener) activity;
        }

        if (activity instanceof OnLocationSelectedListener) {
            mLocationListener = (OnLocationSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // displayData refills these two lists and then notifies the adapter of the change.
        mAdapter = new ProductHomeAdapter(getActivity(), mLocations, mListings, true);


        // Both requests start in onCreate, before any view exists, so their results may already be
        // in when onCreateView runs.
        mLocationRequest = new ClientRequest.Builder(LocationResult.class).limit(NUM_LOCATIONS)
                .type("featured")
                .create();

        mLocationRequest.setRequestListener(this);
        mLocationRequest.asyncGet();

        mListingRequest = new ClientRequest.Builder(ListingResult.class).featured(true)
                .limit(NUM_LISTINGS)
                .create();

        mListingRequest.setRequestListener(this);
        mListingRequest.asyncGet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.generic_list_view, container, false);

        mListView = (ListView) rootView.findViewById(R.id.listView);

        View emptyView = inflater.inflate(R.layout.custom_empty_view, container, false);
        ImageView image = (ImageView) emptyView.findViewById(R.id.image);
        image.setImageResource(R.drawable.ic_business_off);

        // The handle is given the list, this empty view and the layout's progress bar.
        mEmptyViewHandle = new EmptyViewHandle(mListView, emptyView);
        mEmptyViewHandle.setProgressView(rootView.findViewById(R.id.progressBar));

        // The progress view is shown only while a request is still in flight; if both finished
        // earlier, the displayData call below shows their data instead.
        if (mLocationRequest.isRunning() || mListingRequest.isRunning()) {
            mEmptyViewHandle.displayProgressView();
        }

        // Inflated against the list without attaching it; displayData adds it, and onItemClick
        // treats a tap on it as the nearby action.
        mHeader = inflater.inflate(R.layout.featured_header_item_view, mListView, false);
        TextView textView = (TextView) mHeader.findViewById(android.R.id.text1);
        textView.setText(R.string.find_listings_near_me);

        mListView.setDrawSelectorOnTop(true);
        mListView.setOnItemClickListener(this);
        // A view rebuilt after both results arrived shows them again.
        displayData();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.listing_home, menu);
    }

    @Override
    public void onDestroy() {
        mLocationRequest.cancel();
        mListingRequest.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_search:
                SearchFragment fragment = SearchFragment.newInstance(Listing.class);
                getFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void displayData() {
        // Runs after each success and for each new view but does nothing until both results are in
        // and the fragment is attached; the lists are filled anew from the result pair each time.
        if (getActivity() == null || mLocationResult == null || mListingResult == null) {
            return;
        }
        mLocations.clear();
        mListings.clear();

        if (mLocationResult.getResults() != null) {
            mLocations.addAll(mLocationResult.getResults());
        }

        // The featured-listings label is set as the adapter's custom view only when at least one
        // listing came back; with a null or empty list, neither the label nor any listings are
        // added.
        if (mListingResult.getResults() != null && !mListingResult.getResults().isEmpty()) {
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_event_header_label_view, null);
            view.setText(R.string.featured_listings);
            mAdapter.setCustomView(view);

            mListings.addAll(mListingResult.getResults());
        }

        // The header goes in before setAdapter, which older ListView versions require; calling
        // this again on the same list would add a second header.
        mListView.addHeaderView(mHeader, null, true);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mEmptyViewHandle.displayEmptyView();
    }

    @Override
    public void onSuccess(BaseResult result) {
        // A null result is ignored. The result's type decides which field it fills, so the two
        // requests can finish in either order.
        if (result != null) {
            if (result instanceof LocationResult) {
                mLocationResult = (LocationResult) result;

            } else if (result instanceof ListingResult) {
                mListingResult = (ListingResult) result;
            }

            displayData();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        // A failed request leaves its result null, so displayData keeps returning early and the
        // empty view stays in place.
        Logger.e(throwable.getMessage(), throwable);
        mEmptyViewHandle.displayEmptyView();
    }

    @Override
    public void onCancel() {
        mEmptyViewHandle.displayEmptyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Adapter positions exclude header rows, so the header count is subtracted first; with one
        // header, list position 0 becomes -1 and takes the else branch.
        int headerCount = mListView.getHeaderViewsCount();

        if (headerCount > 0) {
            position -= headerCount;
        }

        if (position > -1) {
            final Object itemSelected = mAdapter.getItem(position);

            if (itemSelected instanceof Listing && mListingListener != null) {
                mListingListener.onModuleSelected(position, (Listing) itemSelected);

            } else if (itemSelected instanceof Location && mLocationListener != null) {
                final Location location = (Location) itemSelected;
                // index + 1 > NUM_CATEGORIES holds from index 5 on, so of eight locations the
                // sixth to eighth have their id changed in place before being passed on.
                final int index = mLocations.indexOf(location);

                if (index + 1 > NUM_CATEGORIES) {
                    location.setId("0");
                }

                // The listener gets the header-adjusted position and the listing-category
                // resource.
                mLocationListener.onLocationSelected(position, location, Resource.LISTING_CATEGORY);
            }

        } else {
            // Header tap starts NearbyActivity, passing a title and the Listing class as extras.
            final Intent intent = new Intent(getActivity(), NearbyActivity.class);
            intent.putExtra("title", getString(R.string.listings_nearby));
            intent.putExtra("module", Listing.class);
            startActivity(intent);
        }
    }
}
