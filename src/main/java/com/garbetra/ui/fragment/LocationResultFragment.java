/*
 * Lists the locations returned by a LocationResult request and passes taps to the hosting
 * activity. onCreate wraps mLocations in a LocationAdapter. onCreateView binds that adapter to the
 * list and creates the empty-view handle, and onViewCreated starts the request. The callbacks
 * refill mLocations in place and move the handle out of its progress state. A tap is passed on
 * only when the activity implements OnLocationSelectionListener.
 */
package com.garbetra.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.BaseCategoryResult;
import com.garbetra.lib.api.client.model.BlogCategoryResult;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.ClassifiedCategoryResult;
import com.garbetra.lib.api.client.model.Configuration;
import com.garbetra.lib.api.client.model.DealCategoryResult;
import com.garbetra.lib.api.client.model.EventCategoryResult;
import com.garbetra.lib.api.client.model.ListingCategoryResult;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.LocationResult;
import com.garbetra.lib.api.client.model.Tab;
import com.garbetra.ui.adapter.LocationAdapter;
import com.garbetra.util.ConfigurationManager;
import com.garbetra.util.EmptyViewHandle;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class LocationResultFragment extends Fragment implements AdapterView.OnItemClickListener, RequestListener<LocationResult> {

    public static final String ARG_CLASS = "arg:class";
    public static final String ARG_CATEGORY = "arg:category";
    public static final String ARG_SHOULD_SHOW_COUNTS = "arg:should_show_counts";

    private LocationAdapter mAdapter;
    private final List<Category> mCategories = Lists.newArrayList();
    /**
     * Passed to the adapter in onCreate; onSuccess clears and refills this same list, and
     * onItemClick indexes it by list position.
     */
    private final List<Location> mLocations = Lists.newArrayList();
    private OnLocationSelectionListener mListener;
    private EmptyViewHandle mHandler;

    /**
     * Static and shared by all instances; getModuleNameByLink fills it once from the saved
     * configuration's tabs, keyed by tab link with the tab label as value.
     */
    private final static Map<String, String> mModuleNameMap = Maps.newHashMap();

    public LocationResultFragment() {
    }

    /**
     * Unchecked cast of the ARG_CLASS argument; returns null when no arguments were set.
     */
    public Class<? extends BaseCategoryResult> getCls() {
        return getArguments() != null ? (Class<? extends BaseCategoryResult>) getArguments().getSerializable(ARG_CLASS) : null;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // Other activities leave mListener null, and taps are then ignored.
        if (activity instanceof OnLocationSelectionListener) {
	    	mListener = (OnLocationSelectionListener) activity;
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Must exist before onCreateView, which sets it on the list.
        mAdapter = new LocationAdapter(getActivity(), mLocations);
	}

	@Override
	public void onResume() {
		super.onResume();

        ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.generic_list_view, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.app_bg));

        final ListView listView = (ListView) rootView.findViewById(R.id.listView);
        // Must exist before onViewCreated, because requestLocations shows the progress view
        // through it.
        mHandler = new EmptyViewHandle(listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        return rootView;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view creation sends a new request whose results replace mLocations.
        requestLocations();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            Location location = mLocations.get(position);
            // No Resource is worked out for a location, so receivers of this call must accept
            // null.
            mListener.onLocationSelected(position, location, null);
        }
    }

    private void requestLocations() {
        // No builder options are set, so the request carries no parent id or other filter.
        final ClientRequest.Builder builder = new ClientRequest.Builder(LocationResult.class);
        ClientRequest request = builder.create();
        request.setRequestListener(this);
        request.asyncGet();

        // Shown once the request has started; each callback below ends this state with
        // displayEmptyView.
        mHandler.displayProgressView();
    }

    /**
     * Maps the five known category result classes to the label of the tab whose link names that
     * module, such as "events" for EventCategoryResult; any other class, or a missing tab, gives
     * null.
     */
    private String getModuleNameByLink(Class<? extends BaseCategoryResult> result) {
        if (mModuleNameMap.isEmpty()) {
            Configuration config = ConfigurationManager.from(getActivity()).restore();
            for (Tab tab : config.getTabs()) {
                mModuleNameMap.put(tab.getLink(), tab.getLabel());
            }
        }

        return result.equals(ListingCategoryResult.class) ? mModuleNameMap.get("listings") :
                result.equals(ClassifiedCategoryResult.class) ? mModuleNameMap.get("classifieds") :
                        result.equals(EventCategoryResult.class) ? mModuleNameMap.get("events") :
                                result.equals(DealCategoryResult.class) ? mModuleNameMap.get("deals") :
                                        result.equals(BlogCategoryResult.class) ? mModuleNameMap.get("blog") : null;

    }

    @Override
    public void onSuccess(LocationResult result) {
        final List<Location> locations = result.getResults();
        // A null list keeps the locations already shown; an empty list clears them.
        if (locations != null) {
            mLocations.clear();
            mLocations.addAll(locations);
            mAdapter.notifyDataSetChanged();
        }
        mHandler.displayEmptyView();
    }

    @Override
    public void onFail(Throwable throwable) {
        mHandler.displayEmptyView();
    }

    @Override
    public void onCancel() {
        // A cancelled request ends the progress state the same way a failure does.
        mHandler.displayEmptyView();
    }

    public interface OnLocationSelectionListener {
        public void onLocationSelected(int position, Location location, Resource resource);
    }
}
