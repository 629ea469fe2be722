/*
 * Lists the categories fetched from the API for one category result class, optionally limited to
 * the children of a parent category, and passes taps to the hosting activity. A newInstance
 * factory stores the result class, the optional parent and the count flag in the arguments bundle,
 * and the getters read them back. onCreate wraps mCategories in an adapter, and onCreateView binds
 * that adapter to the list. onViewCreated then starts an asynchronous request. Its callbacks
 * refill the same list and move the empty-view handle out of its progress state.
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
import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.BaseCategoryResult;
import com.garbetra.lib.api.client.model.BlogCategoryResult;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.ClassifiedCategoryResult;
import com.garbetra.lib.api.client.model.Configuration;
import com.garbetra.lib.api.client.model.DealCategoryResult;
import com.garbetra.lib.api.client.model.EventCategoryResult;
import com.garbetra.lib.api.client.model.ListingCategoryResult;
import com.garbetra.lib.api.client.model.Tab;
import com.garbetra.ui.adapter.CategoryAdapter;
import com.garbetra.util.ConfigurationManager;
import com.garbetra.util.EmptyViewHandle;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class GenericCategoryFragment extends Fragment implements AdapterView.OnItemClickListener, RequestListener<BaseCategoryResult<?>> {

    public static final String ARG_CLASS = "arg:class";
    public static final String ARG_CATEGORY = "arg:category";
    public static final String ARG_SHOULD_SHOW_COUNTS = "arg:should_show_counts";

    private CategoryAdapter mAdapter;
    /**
     * Passed to the adapter in onCreate; onSuccess clears and refills this same list, then calls
     * notifyDataSetChanged, and onItemClick indexes it by list position.
     */
    private final List<Category> mCategories = Lists.newArrayList();
    private OnCategorySelectionListener mListener;
    private EmptyViewHandle mHandler;

    /**
     * Static, so every instance of this class shares one map; getModuleNameByLink fills it from
     * the saved tab configuration the first time it finds it empty.
     */
    private final static Map<String, String> mModuleNameMap = Maps.newHashMap();

    public GenericCategoryFragment() {
    }

    /**
     * Builds a list of the children of the given parent. The parent's id becomes the request's
     * fatherId, and its name replaces a leading "View All" row.
     */
    public static GenericCategoryFragment newInstance(Class<? extends BaseCategoryResult> cls, Category category, boolean showCount) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CLASS, cls);
        args.putParcelable(ARG_CATEGORY, category);
        args.putSerializable(ARG_SHOULD_SHOW_COUNTS, showCount);

        GenericCategoryFragment fragment = new GenericCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GenericCategoryFragment newInstance(Class<? extends BaseCategoryResult> cls) {
        return newInstance(cls, true);
    }

    /**
     * Leaves ARG_CATEGORY unset, so getCategory returns null and the request asks for top-level
     * categories.
     */
    public static GenericCategoryFragment newInstance(Class<? extends BaseCategoryResult> cls, boolean showCount) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CLASS, cls);
        args.putSerializable(ARG_SHOULD_SHOW_COUNTS, showCount);

        GenericCategoryFragment fragment = new GenericCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GenericCategoryFragment newInstance(Class<? extends BaseCategoryResult> cls, Category category) {
        return newInstance(cls, category, true);
    }

    /**
     * Unchecked cast of the stored Serializable; returns null when the fragment has no arguments.
     */
    public Class<? extends BaseCategoryResult> getCls() {
        return getArguments() != null ? (Class<? extends BaseCategoryResult>) getArguments().getSerializable(ARG_CLASS) : null;
    }

    public Category getCategory() {
        return getArguments() != null ? (Category) getArguments().getParcelable(ARG_CATEGORY) : null;
    }

    /**
     * Returns true both when there are no arguments and when the key is missing.
     */
    public boolean shouldShowCounts() {
        return getArguments() != null ? getArguments().getBoolean(ARG_SHOULD_SHOW_COUNTS, true) : true;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // mListener stays null for other activities, and onItemClick then ignores taps.
        if (activity instanceof OnCategorySelectionListener) {
	    	mListener = (OnCategorySelectionListener) activity;
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Must exist before onCreateView, which sets this adapter on the list.
        mAdapter = new CategoryAdapter(getActivity(), mCategories);
        mAdapter.setShowCounts(shouldShowCounts());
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
        // Created here because requestCategories, called from onViewCreated, shows the progress
        // view through it.
        mHandler = new EmptyViewHandle(listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        return rootView;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched on every view creation; results replace those in mCategories.
        requestCategories();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            Class<? extends BaseCategoryResult> cls = getCls();
            // The Resource passed on comes from the @ApiResource annotation on the result class;
            // an unannotated class gives null.
            ApiResource apiResource = cls.getAnnotation(ApiResource.class);
            Resource resource = apiResource != null ? apiResource.value() : null;
            Category cat = mCategories.get(position);
            mListener.onCategorySelected(position, cat, resource);
        }
    }

    private void requestCategories() {
        // The builder is keyed by the result class from the arguments; when a parent is set,
        // fatherId narrows the request to its children.
        final ClientRequest.Builder builder = new ClientRequest.Builder(getCls());
        if (getCategory() != null) {
            builder.fatherId(getCategory().getId());
        }

        ClientRequest request = builder.create();
        request.setRequestListener(this);
        request.asyncGet();

        // The progress view is shown once the request has started; each callback below ends that
        // state with displayEmptyView.
        mHandler.displayProgressView();
    }

    /**
     * Maps the five known category result classes to the label of the tab whose link names that
     * module, such as "listings" for ListingCategoryResult; any other class, or a link with no
     * tab, gives null.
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
    public void onSuccess(BaseCategoryResult result) {
        final List<Category> categories = result.getResults();
        // A null list keeps the categories already shown; an empty list clears them.
        if (categories != null) {
            mCategories.clear();
            mCategories.addAll(categories);
            // With a parent set, a first row named exactly "View All" becomes the parent's own
            // entry: for a parent named "Restaurants" the row is flagged viewAll and renamed
            // "Restaurants".
            if (getCategory() != null && !mCategories.isEmpty()) {
                Category c = mCategories.get(0);
                if ("View All".equals(c.getName())) {
                    c.setViewAll(true);
                    c.setName(getCategory().getName());
                }
            }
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
        mHandler.displayEmptyView();
    }


    public interface OnCategorySelectionListener {
        public void onCategorySelected(int position, Category category, Resource resource);
    }
}
