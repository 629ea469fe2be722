/*
 * Base list for one module type, with paging, a sort drop box and an empty-state icon chosen by
 * type. The constructor resolves the module type T from the subclass declaration and reads the
 * supported orders from a throwaway instance. onCreate turns those orders into parallel arrays of
 * labels and orders. onViewCreated builds the subclass's request and loads the first page;
 * PaginationHelper calls loadPage for later pages, and onSuccess appends each page to the adapter.
 * Picking a sort order clears the list and restarts the same request with the new order. The sort
 * box stays hidden while loading and appears only once more than one item is listed.
 */
package com.garbetra.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.Constants;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.OrderBy;
import com.garbetra.lib.api.client.model.Article;
import com.garbetra.lib.api.client.model.BaseResult;
import com.garbetra.lib.api.client.model.Classified;
import com.garbetra.lib.api.client.model.Deal;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.ui.adapter.ModuleAdapter;
import com.garbetra.ui.widget.CustomDropBox;
import com.garbetra.util.EmptyViewHandle;
import com.garbetra.util.Logger;
import com.garbetra.util.PaginationHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * A fragment representing a list of Modules.
 * <p>
 * Base list for one Module type T, taken from the subclass's type argument, with paging, a
 * sort drop box and an empty-state icon.
 * <p>
 * Activities implementing the
 * {@link com.garbetra.OnModuleSelectionListener} interface are notified of selections.
 */
public abstract class GenericResultFragment<T extends Module> extends Fragment implements PaginationHelper.OnPaginationListener,
        RequestListener<BaseResult<T>>, AdapterView.OnItemClickListener, CustomDropBox.OnItemSelectionListener {

    private ModuleAdapter<T> mAdapter;
    private OnModuleSelectionListener mListener;
    /**
     * Resolved in the constructor; also the key into mEmptyIconMap.
     */
    private Class<T> mClass;
    private PaginationHelper mHelper;
    private ListView mListView;
    /**
     * The single request for the current view; loadPage, sort changes and onDestroyView all act on
     * this object.
     */
    private ClientRequest mRequest;
    private EmptyViewHandle mEmptyHandler;

    private CustomDropBox mSortDropBox;
    /**
     * Every order the module type supports, including Distance even when no location is known.
     */
    private OrderBy[] mOrderBys;
    // Orders matching the displayed sort labels, index for index
    private OrderBy[] mSortOrderBys;
    private CharSequence[] mSortLabels;
    /**
     * Order last picked in the drop box; it stays null until the user picks one, so the first load
     * uses the request's own order.
     */
    private OrderBy mOrderBy;
    private int mSortIndex = 0;
    /**
     * A field initializer, so it runs before the constructor body that reads it.
     */
    private Map<Class<? extends Module>, Integer> mEmptyIconMap = buildEmpty();

    /**
     * Top margin of the list's parent as laid out, captured in onCreateView so that showSort can
     * restore it after hideSort sets it to 0.
     */
    private int listTopMargin;
    private final int resEmptyId;

    @SuppressWarnings("unchecked")
    public GenericResultFragment() {
        // Retrieve module type based on class declaration
        TypeToken<T> type = new TypeToken<T>(getClass()){};
        // TypeToken resolves T against the runtime subclass: a subclass declared with Listing as T
        // yields Listing.class. The cast relies on T resolving to a plain class.
        mClass = (Class<T>) type.getType();
        // Module types with no entry in the map fall back to the star icon.
        resEmptyId = mEmptyIconMap.containsKey(mClass) ?
                mEmptyIconMap.get(mClass) :
                R.drawable.ic_star_off;
        // If the type cannot be instantiated, the stack trace is printed and mOrderBys stays null,
        // so setUpOrderAdapter builds no sort options.
        try {
            final T instance = mClass.newInstance();
            mOrderBys = instance.getSortSupported();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static Map<Class<? extends Module>, Integer> buildEmpty() {
        final Map<Class<? extends Module>, Integer> map = Maps.newHashMap();

        map.put(Listing.class, R.drawable.ic_business_off);
        map.put(Deal.class, R.drawable.ic_deals_off);
        map.put(Article.class, R.drawable.ic_articles_off);
        map.put(Classified.class, R.drawable.ic_classifieds_off);
        map.put(Event.class, R.drawable.ic_calendar_off);

        return map;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnModuleSelectionListener) {
            mListener = (OnModuleSelectionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = getAdapter();

        setUpOrderAdapter();

    }

    private void setUpOrderAdapter() {
        // Labels and orders are built together so that mSortLabels[i] names mSortOrderBys[i].
        // Distance is dropped while ClientRequest.MY_LOCATION is null: supported orders [A,
        // Distance, B] with no location give two labels and the orders [A, B]. With no supported
        // orders, both arrays stay null.
        final int length = mOrderBys != null ? mOrderBys.length : 0;
        if (length != 0) {
            List<CharSequence> lst = Lists.newArrayList();
            List<OrderBy> orders = Lists.newArrayList();
            for (OrderBy orderBy : mOrderBys) {
                if (OrderBy.Distance.equals(orderBy) && ClientRequest.MY_LOCATION == null) {
                    continue;
                }
                lst.add(Constants.getLabelByOrderBy(getActivity(), orderBy));
                orders.add(orderBy);
            }
            mSortLabels = new CharSequence[lst.size()];

            lst.toArray(mSortLabels);
            mSortOrderBys = orders.toArray(new OrderBy[orders.size()]);
        }
    }

    /**
     * Called once, in onCreate; the adapter it returns is kept for the fragment's life and set on
     * each new list view.
     */
    protected abstract ModuleAdapter<T> getAdapter();

    /**
     * Builds a new {@link com.garbetra.lib.api.client.ClientRequest} object to
     * obtain modules
     *
     * @return a non-null object of ClientRequest
     */
    protected abstract ClientRequest buildRequest();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated builds a new request for each view, so the request belonging to the
        // destroyed view is cancelled here.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result_generic, container, false);
        View emptyView = inflater.inflate(R.layout.custom_empty_view, container, false);


        ImageView icon = (ImageView) emptyView.findViewById(R.id.image);
        // resEmptyId was fixed in the constructor from the module type.
        icon.setImageResource(resEmptyId);

        TextView label = (TextView) emptyView.findViewById(R.id.text);
        label.setText(R.string.no_results_found);

        mListView = (ListView) rootView.findViewById(R.id.listView);

        mEmptyHandler = new EmptyViewHandle(mListView, emptyView);

        mHelper = new PaginationHelper(mListView, this);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Read before onViewCreated calls hideSort, which sets this margin to 0.
        listTopMargin = getListLayoutParams().topMargin;

        mSortDropBox = (CustomDropBox) new AQuery(rootView).id(R.id.orderSelection).getView();
        // mSortIndex outlives view rebuilds, so the drop box reopens on the previous choice.
        mSortDropBox.setItems(mSortLabels, mSortIndex);
        // A module type with no usable sort has no label to show.
        if (mSortLabels != null && mSortLabels.length > 0) {
            mSortDropBox.setLabel(getString(R.string.order_by) + " " + mSortLabels[mSortIndex]);
        }
        mSortDropBox.setLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mSortDropBox.setOnItemSelectionListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRequest = buildRequest();
        mRequest.setRequestListener(this);
        // A rebuilt view loads again from the first page, in the order chosen before.
        if (mOrderBy != null) {
            mRequest.setOrderBy(mOrderBy);
        }
        // Clears rows from an earlier view, so the first page is not appended after them.
        mAdapter.clean();
        mRequest.asyncGet();
        mHelper.setLoadingVisibility(true);
        mEmptyHandler.displayProgressView();
        // The sort box stays hidden until a response shows more than one item.
        hideSort();
    }

    /**
     * Hook for subclasses, called with the tapped module before the listener is told; does nothing
     * by default.
     */
    protected void onItemClick(AdapterView<?> adapterView, View view, int position, T module) {

    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final T module = mAdapter.getItem(position);
        onItemClick(adapterView, view, position, module);
        if (null != mListener && module != null) {
            mListener.onModuleSelected(position, module);
        }
    }

    @Override
    public void loadPage(int page) {
        // Called by PaginationHelper for later pages; it reuses the current request, so the chosen
        // order is kept.
        mRequest.asyncGet(page);
        mHelper.setLoadingVisibility(true);
    }

    @Override
    public void onSuccess(BaseResult<T> result) {
        mEmptyHandler.displayEmptyView();
        // Hands the total result count and the page size to PaginationHelper, which drives later
        // loadPage calls.
        mHelper.setResultNumbers(result.getTotalResults(), result.getResultsPerPage());
        mHelper.setLoadingVisibility(false);

        List<T> modules = result.getResults();
        // Pages are appended; only onViewCreated and onItemSelected clear the adapter.
        mAdapter.addAll(modules);
        // With Distance chosen, the whole adapter is reordered after each append, not only the new
        // page.
        if (OrderBy.Distance.equals(mOrderBy)) {
            mAdapter.orderByDistance();
        }
        mAdapter.notifyDataSetChanged();
        // With one item or none there is nothing to sort, so the box stays hidden.
        if (mAdapter.getCount() > 1) {
            showSort();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        // Rows already loaded are kept. The user sees a dialog, and the sort box follows the same
        // more-than-one rule as onSuccess.
        mEmptyHandler.displayEmptyView();
        Logger.e(throwable.getMessage(), throwable);
        mHelper.setLoadingVisibility(false);

        showError(getString(R.string.something_wrong_happened_try_again_later));
        if (mAdapter.getCount() > 1) {
            showSort();
        }
    }

    private void showError(String msg) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    protected void setTitle(CharSequence title) {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(title);
    }

    protected void setSubtitle(CharSequence subtitle) {
        ActionBar actionBar = getActionBar();
        actionBar.setSubtitle(subtitle);
    }

    protected ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    private void hideSort() {
        // Hiding the box removes the gap above the list by zeroing its parent's top margin;
        // showSort puts listTopMargin back.
        mSortDropBox.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = getListLayoutParams();
        lp.topMargin = 0;
        ((View) mListView.getParent()).setLayoutParams(lp);
    }

    private void showSort() {
        mSortDropBox.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = getListLayoutParams();
        lp.topMargin = listTopMargin;
        ((View) mListView.getParent()).setLayoutParams(lp);
    }

    private FrameLayout.LayoutParams getListLayoutParams() {
        // The cast requires the list's parent to sit inside a FrameLayout.
        return (FrameLayout.LayoutParams) ((View) mListView.getParent()).getLayoutParams();
    }

    @Override
    public void onCancel() {
        // Only the loading indicator is hidden; the rows and the empty or progress state stay as
        // they were.
        mHelper.setLoadingVisibility(false);
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes the labels given to setItems, which are mSortLabels.
        mSortIndex = position;
        mSortDropBox.setLabel(getString(R.string.order_by).trim() + " " + mSortLabels[mSortIndex]);
        // Indexes mSortOrderBys, not mOrderBys, so the chosen label and order stay aligned.
        mOrderBy = mSortOrderBys[mSortIndex];
        mRequest.setOrderBy(mOrderBy);
        // Rows in the old order are dropped before the reload.
        mAdapter.clean();
        mAdapter.notifyDataSetChanged();
        // The running request is cancelled, then the same request object is started again with the
        // new order.
        mRequest.cancel();
        mRequest.asyncGet();
        mEmptyHandler.displayProgressView();
    }

}
